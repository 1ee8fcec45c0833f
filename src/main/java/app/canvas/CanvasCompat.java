/*
 * Offers a version-aware wrapper for Canvas.saveLayerAlpha and a single-method Drawer interface
 * for code that draws into a canvas.
 */
package app.canvas;

import android.graphics.Canvas;
import android.os.Build;

public abstract class CanvasCompat {

    /**
     * Functional interface for drawing into a canvas.
     */
    public interface Drawer {

        void draw(Canvas canvas);
    }

    public static int saveLayerAlphaCompat(Canvas canvas,
                                           float left,
                                           float top,
                                           float right,
                                           float bottom,
                                           int alpha) {
        // Releases above SDK 21 use the overload without flags, while SDK 21 and lower pass
        // ALL_SAVE_FLAG; either way the canvas's save count is returned for a later
        // restoreToCount.
        return Build.VERSION.SDK_INT > 21 ? canvas.saveLayerAlpha(left, top, right, bottom, alpha)
                : canvas.saveLayerAlpha(left, top, right, bottom, alpha, Canvas.ALL_SAVE_FLAG);
    }

}
