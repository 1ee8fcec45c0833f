/*
 * Shrinks ViewPager3 pages as they move away from the centre position and shifts them sideways so
 * that neighbours close the gap left by the shrinking, mirroring the shift in right-to-left
 * layouts.
 */
package app.pager.transform;

import app.ui.base.ViewExtensions;

import android.view.View;

import com.norletor.mahak.module.widget.viewpager3.ViewPager3;

import kotlin.jvm.internal.Intrinsics;

/**
 * An ViewPager3.PageTransformer which scales and translates a view.
 *
 */

public final class ScalePageTransformer implements ViewPager3.PageTransformer {

    private static final float MIN_SCALE = 0.8f;
    private static final float SCALE_FACTOR = 1 - MIN_SCALE;
    /**
     * Defaults has only a private constructor and no fields, so this instance carries no settings.
     */
    public static final Defaults DEFAULTS = new Defaults();
    private final int margin;

    public ScalePageTransformer(int marginStartPx, int marginEndPx) {
        margin = marginStartPx + marginEndPx;
    }

    @Override
    public void transformPage(View page, float position) {
        Intrinsics.checkNotNullParameter(page, "page");
        // Scale falls by 0.2 per unit of distance: position 0.5 gives 0.9, and position 2 gives
        // 0.6, which is clamped up to 0.8.
        float scale = 1 - Math.abs(position) * SCALE_FACTOR;
        if (scale > 1) scale = 1.0F;
        if (scale < MIN_SCALE) scale = MIN_SCALE;
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Half of the width lost to scaling, plus both margins: with width 1000, margin 40 and
        // scale 0.9 this is 40 + 50 = 90, so position 0.5 translates by -45.
        float shift = margin + page.getWidth() * (1 - scale) / 2;
        float translation = -shift * position;
        // Right-to-left layouts order pages the other way, so the shift direction is reversed.
        if (ViewExtensions.isRtl(page)) translation *= -1;
        page.setTranslationX(translation);
    }

    public static final class Defaults {

        private Defaults() {
        }
    }
}
