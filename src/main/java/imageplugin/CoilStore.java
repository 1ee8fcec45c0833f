package imageplugin;

import android.content.Context;

import fg.Intrinsics;
import nf.AsyncDrawable;

/**
 * Each createRequest call builds a fresh request for the given drawable, using the stored context.
 */
public final class CoilStore implements ImagePlugin.RequestStore {
    final Context context;

    CoilStore(Context context) {
        this.context = context;
    }

    public void dispose(o5.d_2 disposable) {
        Intrinsics.i(disposable, "disposable");
        disposable.b();
    }


    public o5.g_2 createRequest(AsyncDrawable drawable) {
        Intrinsics.i(drawable, "drawable");
        return (new o5.g_2.a_2(this.context)).d(drawable.a()).b();
    }
}
