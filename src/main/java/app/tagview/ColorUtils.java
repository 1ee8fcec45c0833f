package app.tagview;

import android.content.Context;
import android.util.TypedValue;

public abstract class ColorUtils {

    public static int withLightness(int color, float lightness) {
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);

        // Set the lightness to the desired value
        hsl[2] = lightness;

        // Ensure lightness is within valid range (0.0 to 1.0)
        hsl[2] = Math.min(Math.max(hsl[2], 0), 1);

        return androidx.core.graphics.ColorUtils.HSLToColor(hsl);
    }

    /**
     * Unlike withLightness, the shift is relative to the current lightness. For example, 0.7 plus
     * 0.5 clamps to 1.0, which is white.
     */
    public static int adjustLightness(int color, float increment) {
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);

        // Increment or decrement the lightness
        hsl[2] += increment;

        // Ensure lightness is within valid range (0.0 to 1.0)
        hsl[2] = Math.min(Math.max(hsl[2], 0), 1);

        return androidx.core.graphics.ColorUtils.HSLToColor(hsl);
    }

    public static int dpToPx(Context c, int dp) {
        // The cast truncates toward zero. At density 1.5, 15 dp gives 22.5, which becomes 22 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                c.getResources().getDisplayMetrics());
    }

}
