/*
 * Supplies the image handler in ImagePlugin with Coil requests and their disposal. createRequest
 * builds a request that loads the drawable's destination using the stored context and sets no
 * target, because the handler adds its own target before it enqueues the request.
 */
package imageplugin;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import io.noties.markwon.image.AsyncDrawable;

public final class CoilStore implements ImagePlugin.RequestStore {
    final Context context;

    CoilStore(Context context) {
        this.context = context;
    }

    public void dispose(coil3.request.Disposable disposable) {
        Intrinsics.checkNotNullParameter(disposable, "disposable");
        disposable.dispose();
    }


    public coil3.request.ImageRequest createRequest(AsyncDrawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        return (new coil3.request.ImageRequest.Builder(this.context)).data(drawable.getDestination()).build();
    }
}
