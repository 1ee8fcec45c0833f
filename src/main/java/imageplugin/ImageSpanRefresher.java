/*
 * Keeps image spans in a TextView redrawn as their drawables load. attachImages runs after text is
 * set: it gives each ImageTitleSpan's drawable a SpanDrawableCallback bound to the view and adds
 * one AttachListener per view. detachImages runs before the text changes and removes those
 * callbacks. When a drawable invalidates, a bounds change triggers a full re-layout through
 * TextViewInvalidator, while an unchanged size only redraws. Both methods share the hash of the
 * last attached text, stored as a view tag, to skip repeated work.
 */
package imageplugin;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.widget.TextView;

import io.noties.markwon.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import io.noties.markwon.image.AsyncDrawable;

public abstract  class ImageSpanRefresher {
    public static final  Refresher refresher = new Refresher(null);

    private static final class SpanDrawableCallback implements Drawable.Callback {
        private final TextView textView;
        private final Invalidator invalidator;
        /**
         * Holds the last bounds seen, as a copy, so later changes to the drawable's own Rect do
         * not alter it.
         */
        private Rect bounds;

        public SpanDrawableCallback(TextView textView, Invalidator invalidator, Rect initialBounds) {
            Intrinsics.checkNotNullParameter(textView, "view");
            Intrinsics.checkNotNullParameter(invalidator, "invalidator");

            this.textView = textView;
            this.invalidator = invalidator;
            this.bounds = new Rect(initialBounds);
        }

        public void invalidateDrawable(final Drawable who) {
            Intrinsics.checkNotNullParameter(who, "who");
            // Invalidation may arrive on any thread; off the main thread, the call is posted to
            // the view and repeated on the main thread.
            if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                this.textView.post(new Runnable() {
                    public final void run() {
                        invalidateFrom(SpanDrawableCallback.this,who);
                    }
                });
            } else {
                Rect newBounds = who.getBounds();
                Intrinsics.checkNotNullExpressionValue(newBounds, "getBounds(...)");
                // A size change needs a new layout. For example, bounds going from 0x0 to 300x200
                // rebuild the text, and a later invalidation still at 300x200 only redraws.
                if (!Intrinsics.areEqual(this.bounds, newBounds)) {
                    this.invalidator.invalidate();
                    this.bounds = new Rect(newBounds);
                } else {
                    // postInvalidate only schedules a redraw, so same-size updates cause no
                    // re-layout.
                    this.textView.postInvalidate();
                }
            }

        }

        private static final void invalidateFrom(SpanDrawableCallback spanDrawableCallback,Drawable who) {
            spanDrawableCallback.invalidateDrawable(who);
        }

        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            Intrinsics.checkNotNullParameter(who, "who");
            Intrinsics.checkNotNullParameter(what, "what");
            // The callback receives an absolute uptime; for example, when 1500 at uptime 1000
            // posts the runnable 500 ms later.
            long delay = when - SystemClock.uptimeMillis();
            this.textView.postDelayed(what, delay);
        }

        public void unscheduleDrawable(Drawable who, Runnable what) {
            Intrinsics.checkNotNullParameter(who, "who");
            Intrinsics.checkNotNullParameter(what, "what");
            // Removes only the given runnable; who is not used to filter.
            this.textView.removeCallbacks(what);
        }

        public interface Invalidator {
            void invalidate();
        }
    }

    /**
     * One instance is shared by all callbacks created in one attachImages pass.
     */
    private static final class TextViewInvalidator implements SpanDrawableCallback.Invalidator, Runnable {
            private final TextView textView;

            public TextViewInvalidator(TextView textView) {
                Intrinsics.checkNotNullParameter(textView, "textView");
                this.textView = textView;
            }

            public void invalidate() {
                // Removing first collapses repeated invalidations into a single pending run.
                this.textView.removeCallbacks(this);
                this.textView.post( this);
            }

            public void run() {
                // Setting the same text again makes the TextView measure its spans again, so
                // getSize picks up new drawable bounds.
                this.textView.setText(this.textView.getText());
            }
        }

    public static final class Refresher {

            public Refresher(DefaultConstructorMarker marker) {
                this();
            }

            private Refresher() {
            }

            /**
             * Returns null rather than an empty array when the text is null, empty or not Spanned,
             * so callers check for both.
             */
            private final ImageTitleSpan[] getImageSpans(TextView textView) {
                ImageTitleSpan[] spans;
                CharSequence sequence = textView.getText();
                int len = sequence != null ? sequence.length() : 0;
                if (len != 0 && sequence instanceof Spanned) {
                    spans = (ImageTitleSpan[])((Spanned)sequence).getSpans(0, len, ImageTitleSpan.class);
                } else {
                    spans = null;
                }

                return spans;
            }

            public final void attachImages(TextView textView) {
                Intrinsics.checkNotNullParameter(textView, "textView");
                // The tag under markwon_drawables_scheduler_last_text_hashcode holds the hash of the text that was last attached.
                Integer hashcode = (Integer)textView.getTag(R.id.markwon_drawables_scheduler_last_text_hashcode);
                // The current text's hash is compared with the stored tag; attaching twice to
                // unchanged text does nothing the second time.
                int h = textView.getText().hashCode();
                // Skip when the same text was already processed.
                if (hashcode == null || hashcode != h) {
                    textView.setTag(R.id.markwon_drawables_scheduler_last_text_hashcode, h);
                    final ImageTitleSpan[] spans = this.getImageSpans(textView);
                    if (spans != null && spans.length != 0) {
                        // The tag under markwon_drawables_scheduler stops a second AttachListener from being added to
                        // the same view.
                        if (textView.getTag(R.id.markwon_drawables_scheduler) == null) {
                            AttachListener attachListener = new AttachListener(textView);
                            textView.addOnAttachStateChangeListener(attachListener);
                            textView.setTag(R.id.markwon_drawables_scheduler, attachListener);
                        }

                        final SpanDrawableCallback.Invalidator invalidator = new TextViewInvalidator(textView);

                        for (ImageTitleSpan span : spans) {
                            AsyncDrawable drawable = span.getDrawable();
                            // Each drawable gets its own callback, seeded with its current bounds,
                            // so a first invalidation at the same size only redraws.
                            drawable.setCallback2(new SpanDrawableCallback(textView, invalidator, drawable.getBounds()));
                        }
                    }
                }

            }

            public final void detachImages(TextView view) {
                Intrinsics.checkNotNullParameter(view, "view");
                // Acts only if attachImages stored a hash since the last detach. Clearing the hash
                // lets the next attachImages run again even for equal text.
                if (view.getTag(R.id.markwon_drawables_scheduler_last_text_hashcode) != null) {
                    view.setTag(R.id.markwon_drawables_scheduler_last_text_hashcode, null);
                    ImageTitleSpan[] spans = this.getImageSpans(view);
                    if (spans != null && spans.length > 0) {
                        for (ImageTitleSpan span : spans) {
                            // Drops the link from drawable to view that attachImages set.
                            span.getDrawable().setCallback2(null);
                        }
                    }
                }

            }
        }

}
