/*
 * Plugs Coil-based image loading and titled image spans into Markwon. At build time the plugin
 * hooks register the async loader, the span factory and the node renderer. Around each setText,
 * they detach drawable callbacks from the old text and then attach them to the new text's spans.
 * Loading runs through CoilDrawableHandler, where pendingRequests maps each drawable to its
 * in-flight Disposable. The target listener and cancel both remove from that map, so only one of
 * them acts on a tracked request.
 */
package imageplugin;

import org.commonmark.node.Image;

import coil3.ImageLoader;
import coil3.Image_androidKt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.widget.TextView;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.DrawableUtils;

public final class ImagePlugin extends AbstractMarkwonPlugin {

    /**
     * The marker is ignored; this constructor only delegates to the private one, and
     * Factory.create reaches the private one through it.
     */
    public ImagePlugin(CoilDrawableHandler drawableHandler, ImageTheme imageTheme, DefaultConstructorMarker marker) {
        this(drawableHandler, imageTheme);
    }

    private ImagePlugin(CoilDrawableHandler drawableHandler, ImageTheme imageTheme) {
        this.drawableHandler = drawableHandler;
        this.imageTheme = imageTheme;
    }

    private final CoilDrawableHandler drawableHandler;
    private final ImageTheme imageTheme;

    @Override
    public void configureConfiguration(MarkwonConfiguration.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        // Every AsyncDrawable built from this configuration loads, cancels and gets its
        // placeholder through this handler.
        builder.asyncDrawableLoader(this.drawableHandler);
    }

    @Override
    public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        // ImageTitleFactory then builds the ImageTitleSpan that ImageNodeRenderer places over each
        // image.
        builder.setFactory(Image.class, new ImageTitleFactory(this.imageTheme));
    }

    @Override
    public void configureVisitor(MarkwonVisitor.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        addImageVisitor(builder);
    }

    @Override
    public void afterSetText(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        ImageSpanRefresher.refresher.attachImages(textView);
    }

    @Override
    public void beforeSetText(TextView textView, Spanned markdown) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(markdown, "markdown");
        // This runs before the old text is replaced, while its spans are still reachable through
        // getText(), so their callbacks can be cleared.
        ImageSpanRefresher.refresher.detachImages(textView);
    }

    private final void addImageVisitor(MarkwonVisitor.Builder builder) {
        builder.on(Image.class, ImageNodeRenderer.instance);
    }

    // Companion object
    public static final Factory factory = new Factory(null);

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final ImagePlugin create(Context context, ImageTheme imageTheme) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(imageTheme, "imageTheme");
            // Each created plugin gets its own store and handler, so pendingRequests is not shared
            // between plugins. The Coil loader, by contrast, is the singleton for the context.
            CoilStore coilStore = new CoilStore(context);
            CoilDrawableHandler drawableHandler = new CoilDrawableHandler(
                    context, coilStore, coil3.SingletonImageLoader.get(context));
            return new ImagePlugin(drawableHandler, imageTheme, null);
        }

        private Factory() {
        }
    }

    private static final class CoilDrawableHandler extends AsyncDrawableLoader {
            private final Context context;
            private final RequestStore coilStore;
            private final ImageLoader imageLoader;
            /**
             * Maps each drawable to the Disposable of a request that load enqueued and that no
             * callback or cancel has removed yet. A present entry means the request's result may
             * still be applied.
             */
            private final HashMap<AsyncDrawable, coil3.request.Disposable> pendingRequests;

            public CoilDrawableHandler(Context context, RequestStore coilStore, ImageLoader imageLoader) {
                super();
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(coilStore, "coilStore");
                Intrinsics.checkNotNullParameter(imageLoader, "imageLoader");
                this.context = context;
                this.coilStore = coilStore;
                this.imageLoader = imageLoader;
                this.pendingRequests = new HashMap(2);
            }

            // Cancels the pending request of the drawable, if any.
            @Override
            public void cancel(AsyncDrawable drawable) {
                Intrinsics.checkNotNullParameter(drawable, "drawable");
                // After removal, a late success callback is ignored, because load() set loaded to
                // true when it tracked the request.
                coil3.request.Disposable request = (coil3.request.Disposable) this.pendingRequests.remove(drawable);
                // Nothing happens for a drawable that was never tracked or whose request already
                // finished.
                if (request != null) {
                    this.coilStore.dispose(request);
                }
            }

            // Enqueues a request for the drawable; it is only tracked if it did not complete synchronously.
            @Override
            public void load(final AsyncDrawable drawable) {
                Intrinsics.checkNotNullParameter(drawable, "drawable");
                // The listener can run inside imageLoader.enqueue; if it does, loaded is already true on
                // return and nothing is tracked.
                final AtomicBoolean requestLoaded = new AtomicBoolean(false);
                // The same flag object is shared with the listener; as an AtomicBoolean, writes on
                // either side are visible to the other.
                ImageRequestListener listener = new ImageRequestListener(this.context, drawable, requestLoaded);
                // Starts from the store's request for the destination and adds the listener as
                // target, so results come back through ImageRequestListener.
                coil3.request.ImageRequest request = this.coilStore.createRequest(drawable).newBuilder().target(listener).build();
                coil3.request.Disposable disposable = this.imageLoader.enqueue(request);
                // In the async case, enqueue returns with the flag still false, so the flag
                // becomes true and the drawable is tracked. A later onSuccess then finds the
                // entry, removes it and applies the image.
                if (!requestLoaded.get()) {
                    requestLoaded.set(true);
                    // A second load for the same drawable replaces the earlier entry, so only the
                    // newest Disposable can be cancelled.
                    this.pendingRequests.put(drawable, disposable);
                }

            }

            // Placeholder shown while loading.
            @Override
            public Drawable placeholder(AsyncDrawable drawable) {
                Intrinsics.checkNotNullParameter(drawable, "drawable");
                // The ColorDrawable is made without a color. Copying the async drawable's bounds
                // makes it take the image's space while loading.
                Drawable placeholder = (Drawable) (new ColorDrawable());
                placeholder.setBounds(drawable.getBounds());
                return placeholder;
            }

            /**
             * Coil target for one drawable. It holds the flag shared with load, so it can tell a
             * tracked request from one that finishes inside enqueue.
             */
            private final class ImageRequestListener implements coil3.target.Target {
                private final Context context;
                private final AsyncDrawable drawable;
                private final AtomicBoolean loaded;

                public ImageRequestListener(Context context, AsyncDrawable drawable, AtomicBoolean loaded) {
                    Intrinsics.checkNotNullParameter(context, "context");
                    Intrinsics.checkNotNullParameter(drawable, "drawable");
                    Intrinsics.checkNotNullParameter(loaded, "loaded");
                    this.context = context;
                    this.drawable = drawable;
                    this.loaded = loaded;
                }


                /**
                 * Shows the error image, if Coil supplied one, only while the request is still
                 * tracked and the drawable is attached. It checks pendingRequests alone, not the
                 * loaded flag.
                 */
                public void onError(final coil3.Image result) {
                    Drawable drawable =null;
                    if(result != null){
                        Resources res = this.context.getResources();
                        Intrinsics.checkNotNullExpressionValue(res, "getResources(...)");
                        drawable = Image_androidKt.asDrawable(result, res);
                    }
                    // The remove is evaluated first, so the entry is dropped even when there is no
                    // image to show or the drawable is detached.
                    if ((CoilDrawableHandler.this.pendingRequests.remove(this.drawable) != null) && drawable != null && this.drawable.isAttached()) {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable);
                        this.drawable.setResult(drawable);
                    }

                }

                @Override
                public void onSuccess(coil3.Image result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    Resources res = this.context.getResources();
                    Intrinsics.checkNotNullExpressionValue(res, "getResources(...)");
                    Drawable drawable = Image_androidKt.asDrawable(result, res);
                    // Either the request was tracked and not cancelled, or it completed
                    // synchronously before load() could track it.
                    if (CoilDrawableHandler.this.pendingRequests.remove(this.drawable) != null || !loaded.get()) {
                        // Marks the request as done, so that load, if it is still inside enqueue,
                        // skips tracking it.
                        loaded.set(true);
                        // A detached drawable gets no result, although its entry has already been
                        // removed.
                        if (this.drawable.isAttached()) {
                            DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable);
                            this.drawable.setResult(drawable);
                        }
                    }

                }

                /**
                 * Shows the start image Coil passes, when there is one, without touching
                 * pendingRequests or the flag, so a later success or error still applies.
                 */
                public void onStart(final coil3.Image result) {
                    Drawable drawable =null;
                    if(result != null){
                        Resources res = this.context.getResources();
                        Intrinsics.checkNotNullExpressionValue(res, "getResources(...)");
                        drawable = Image_androidKt.asDrawable(result, res);
                    }
                    if (drawable != null && this.drawable.isAttached()) {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable);
                        this.drawable.setResult(drawable);
                    }
                }
            }

    }

    /**
     * Separates request creation and disposal from the handler; Factory.create passes a CoilStore
     * as the implementation.
     */
    public interface RequestStore {


         coil3.request.ImageRequest createRequest(AsyncDrawable drawable);
         void dispose(final coil3.request.Disposable disposable);
    }
}
