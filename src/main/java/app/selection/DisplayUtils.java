/*
 * Reads the display density scale factor from a context's resources.
 */
package app.selection;

import android.content.Context;

public abstract class DisplayUtils {

    public static final float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
