/*
 * Fades a view in or out over 100 ms and remembers the last requested state, so repeated calls
 * with the same value start no new animation.
 */
package app.helpers;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FadeHelper {
    /**
     * Starts false, so a first hide request does nothing even if the view is currently opaque.
     */
    private boolean visible;
    private final View view;

    public FadeHelper(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }

    public final void setVisibleAnimated(boolean show) {
        if (show) {
            if (this.visible) {
                return;
            }
            this.visible = true;
            this.view.animate().alpha(1.0f).setDuration(100L).start();
            return;
        }
        if (this.visible) {
            this.visible = false;
            this.view.animate().alpha(0.0f).setDuration(100L).start();
        }
    }
}
