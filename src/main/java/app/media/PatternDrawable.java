/*
 * Layer drawable that draws a bitmap pattern repeated in both directions, optionally above a solid
 * color layer. The int constructor treats color 0 as no color, so the drawable then holds only the
 * pattern layer.
 */
package app.media;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class PatternDrawable extends LayerDrawable {
    public PatternDrawable(BitmapDrawable pattern, ColorDrawable colorOverlay) {
        super(PatternDrawable.layers(pattern, colorOverlay));
    }

    public PatternDrawable(BitmapDrawable pattern, int color) {
        // Color 0 gives a null overlay and one layer; any non-zero color gives two.
        this(pattern, color == 0 ? null : new ColorDrawable(color));
    }

    // Optional color below, the pattern tiled over it.
    private static Drawable[] layers(BitmapDrawable pattern, ColorDrawable colorOverlay) {
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        ArrayList<Drawable> layers = new ArrayList<>();
        if (colorOverlay != null) {
            layers.add(colorOverlay);
        }

        Shader.TileMode mode = Shader.TileMode.REPEAT;
        // The tile mode is set on the caller's own BitmapDrawable, so that object is changed as
        // well.
        pattern.setTileModeXY(mode, mode);
        layers.add(pattern);
        // When the color is present it was added first, so it sits at index 0 under the pattern.
        return layers.toArray(new Drawable[0]);
    }
}
