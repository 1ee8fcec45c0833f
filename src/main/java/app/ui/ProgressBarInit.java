/*
 * A function object that builds a MaterialProgressBar for a given Context. Each bar gets a new
 * IndeterminateProgressDrawable made from the four settings fixed at construction.
 */
package app.ui;

import android.content.Context;

import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable;
import ir.afraapps.widget.progressbar.MaterialProgressBar;

import kotlin.jvm.functions.Function1;

public final class ProgressBarInit implements Function1<Context, MaterialProgressBar> {
    /**
     * The four settings are stored once and passed unchanged to every drawable that invoke
     * creates.
     */
    final float size;
    final boolean animated;
    final float speed;
    final boolean circular;
    public ProgressBarInit(float size, boolean animated, float speed, boolean circular) {
        this.size = size;
        this.animated = animated;
        this.speed = speed;
        this.circular = circular;
    }

    @Override
    public MaterialProgressBar invoke(Context ctx) {
        MaterialProgressBar progressBar = new MaterialProgressBar(ctx);
        IndeterminateProgressDrawable progressDrawable = new IndeterminateProgressDrawable(ctx, size, animated, speed, circular);
        progressBar.setIndeterminateDrawable(progressDrawable);
        // Turns off the bar's intrinsic padding, so the widget adds no padding of its own around
        // the drawable.
        progressBar.setUseIntrinsicPadding(false);
        return progressBar;
    }
}
