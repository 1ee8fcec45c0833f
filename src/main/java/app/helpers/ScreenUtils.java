/*
 * Estimates the physical screen diagonal in whole inches from the display metrics.
 */
package app.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenUtils {
    public static final ScreenUtils instance = new ScreenUtils();

    private ScreenUtils() {
    }

    public final int getScreenDiagonalInches(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Intrinsics.checkNotNullExpressionValue(displayMetrics, "getDisplayMetrics(...)");
        // Divides pixels by dots per inch for each side, applies Pythagoras and truncates:
        // 1080×2400 px at 400 dpi gives 2.7 and 6.0, about 6.58, returned as 6.
        return (int) Math.sqrt(Math.pow((double) displayMetrics.widthPixels / displayMetrics.xdpi, 2.0d) + Math.pow((double) displayMetrics.heightPixels / displayMetrics.ydpi, 2.0d));
    }
}
