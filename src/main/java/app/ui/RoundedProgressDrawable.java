/*
 * Three-layer progress drawable whose whole output can be clipped to a shape from a PathProvider.
 * The clip path is rebuilt on each bounds change, and also when a provider is set while the bounds
 * are non-empty. It is then applied on every draw, and an empty path means no clipping. The layer
 * ids let a ProgressBar find the background, secondary and primary progress layers.
 */
package app.ui;

import ui.ripple.RippleDrawablesKt;
import ui.ripple.RoundedDrawable;

import kotlin.Unit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import kotlin.jvm.internal.Intrinsics;

public final class RoundedProgressDrawable extends LayerDrawable {
    private final Path clipPath;
    private PathProvider pathProvider;

    public RoundedProgressDrawable(Drawable background, Drawable secondaryProgress, Drawable progress) {
        // Primary progress is wrapped in a horizontal ClipDrawable (orientation 1) anchored at the
        // end gravity, so its visible width follows the drawable level.
        super(new Drawable[]{background, secondaryProgress, new ClipDrawable(progress, Gravity.END, 1)});
        Intrinsics.checkNotNullParameter(background, "background");
        Intrinsics.checkNotNullParameter(secondaryProgress, "secondaryProgress");
        Intrinsics.checkNotNullParameter(progress, "progress");
        this.clipPath = new Path();
        setId(0, android.R.id.background);
        setId(1, android.R.id.secondaryProgress);
        setId(2, android.R.id.progress);
    }

    private static final Unit applyRoundStart(int color, RoundedDrawable roundDrawable) {
        Intrinsics.checkNotNullParameter(roundDrawable, "$this$roundDrawable");
        roundDrawable.setFillColor(color);
        return Unit.INSTANCE;
    }

    private static final Unit applyRoundEnd(int color, RoundedDrawable roundDrawable) {
        Intrinsics.checkNotNullParameter(roundDrawable, "$this$roundDrawable");
        roundDrawable.setFillColor(color);
        return Unit.INSTANCE;
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // An empty path covers both the no-provider case and a provider that produced nothing; in
        // either case drawing is unclipped.
        if (this.clipPath.isEmpty()) {
            super.draw(canvas);
            return;
        }
        // The save count is restored in finally, so a throwing layer cannot leave the canvas
        // clipped.
        int restoreTo = canvas.save();
        canvas.clipPath(this.clipPath);
        try {
            super.draw(canvas);
        } finally {
            canvas.restoreToCount(restoreTo);
        }
    }

    public final void setPathProvider(PathProvider pathProvider) {
        this.pathProvider = pathProvider;
        // Passing null only clears the provider; the current clip path stays until the next bounds
        // change.
        if (pathProvider != null) {
            Rect bounds = getBounds();
            if (!bounds.isEmpty()) {
                Path path = this.clipPath;
                Intrinsics.checkNotNull(bounds);
                path.set(pathProvider.toPath(bounds));
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        super.onBoundsChange(bounds);
        // Reset comes first so that a provider removed since the last layout no longer clips.
        this.clipPath.reset();
        PathProvider pathProvider = this.pathProvider;
        if (pathProvider != null) {
            Path it = pathProvider.toPath(bounds);
            if (it != null) {
                this.clipPath.set(it);
            }
        }
    }

    public RoundedProgressDrawable(Context context, int startColor, int endColor) {
        // The background is a rounded drawable filled with endColor, and secondary progress is a
        // ripple drawable. Progress is a rounded drawable filled with startColor.
        this(RippleDrawablesKt.createRoundedDrawable(context, (v0) -> applyRoundStart(endColor, (RoundedDrawable) v0)), RippleDrawablesKt.createRippleDrawable$default(context, false, null, null, 7, null), RippleDrawablesKt.createRoundedDrawable(context, (v0) -> applyRoundEnd(startColor, (RoundedDrawable) v0)));
    }
}
