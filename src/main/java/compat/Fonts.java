package compat;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Font lookup under the name the tag views call: the app font of the given resource id.
 */
public abstract class Fonts {
    public static Typeface getFont(Context context, int fontRes) {
        return extensions.ContextKt.getFont(context, fontRes);
    }
}
