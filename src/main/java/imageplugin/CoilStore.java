package imageplugin;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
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
        Intrinsics.checkNotNullParameter(disposable, "disposable");
        disposable.b();
    }


    public o5.g_2 createRequest(AsyncDrawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        return (new o5.g_2.a_2(this.context)).d(drawable.a()).b();
    }
}
