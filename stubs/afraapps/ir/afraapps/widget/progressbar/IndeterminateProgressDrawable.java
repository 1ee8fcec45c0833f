// Stand-in for the ir.afraapps progress bar library's IndeterminateProgressDrawable, written from the app's calls.
package ir.afraapps.widget.progressbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A ring drawn with a stroke of strokeWidthDp. While animated it spins an arc that grows and
 * shrinks; otherwise it draws the arc of the current progress fraction (0..1) from the top.
 * reverse turns it the other way.
 */
public class IndeterminateProgressDrawable extends Drawable implements Animatable {
    private static final long CYCLE_MS = 1333;
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final float density;
    private final float strokeWidth;
    private final boolean reverse;
    private final int defaultColor;
    private boolean animated;
    private float progress;
    private boolean useIntrinsicPadding = true;
    private ColorStateList tint;
    private boolean running;
    private long startTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (running) {
                invalidateSelf();
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
            }
        }
    };

    public IndeterminateProgressDrawable(Context context, float strokeWidthDp, boolean animated, float progress,
                                         boolean reverse) {
        density = context.getResources().getDisplayMetrics().density;
        strokeWidth = strokeWidthDp * density;
        this.animated = animated;
        this.progress = progress;
        this.reverse = reverse;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlActivated});
        defaultColor = a.getColor(0, 0xFF009688);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setUseIntrinsicPadding(boolean useIntrinsicPadding) {
        this.useIntrinsicPadding = useIntrinsicPadding;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(48 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(48 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height());
        if (size <= 0) return;
        // The intrinsic padding is 4dp of the 48dp intrinsic size, scaled to the bounds.
        float inset = strokeWidth / 2f + (useIntrinsicPadding ? size * 4f / 48f : 0f);
        float cx = b.exactCenterX(), cy = b.exactCenterY(), r = size / 2f - inset;
        if (r <= 0) return;
        arc.set(cx - r, cy - r, cx + r, cy + r);
        paint.setColor(tint != null ? tint.getColorForState(getState(), defaultColor) : defaultColor);
        float start, sweep;
        if (animated) {
            long t = running ? SystemClock.uptimeMillis() - startTime : 0;
            float phase = (t % CYCLE_MS) / (float) CYCLE_MS;
            start = -90f + 360f * (t % (CYCLE_MS * 2)) / (CYCLE_MS * 2f) + 270f * phase;
            sweep = 20f + 250f * (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * phase));
        } else {
            start = -90f;
            sweep = 360f * Math.max(0f, Math.min(1f, progress));
        }
        if (reverse) {
            start = -180f - start;
            sweep = -sweep;
        }
        canvas.drawArc(arc, start, sweep, false, paint);
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        startTime = SystemClock.uptimeMillis();
        scheduleSelf(frame, startTime + FRAME_MS);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(frame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return tint != null && tint.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        invalidateSelf();
        return tint != null;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
