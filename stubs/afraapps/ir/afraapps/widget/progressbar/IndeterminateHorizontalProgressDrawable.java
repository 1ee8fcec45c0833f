// Stand-in for the ir.afraapps progress bar library's IndeterminateHorizontalProgressDrawable, written from the app's calls.
package ir.afraapps.widget.progressbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/** A faint horizontal track with a segment sliding along it from start to end while running. */
public class IndeterminateHorizontalProgressDrawable extends Drawable implements Animatable {
    private static final long CYCLE_MS = 2000;
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int defaultColor;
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

    public IndeterminateHorizontalProgressDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlActivated});
        defaultColor = a.getColor(0, 0xFF009688);
        a.recycle();
        paint.setStyle(Paint.Style.FILL);
    }

    public void setUseIntrinsicPadding(boolean useIntrinsicPadding) {
        this.useIntrinsicPadding = useIntrinsicPadding;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        // 4dp of track inside 16dp when padded, as the bar's own height otherwise.
        return Math.round((useIntrinsicPadding ? 16 : 4) * density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.width() <= 0 || b.height() <= 0) return;
        float top = b.top, bottom = b.bottom;
        if (useIntrinsicPadding) {
            float h = Math.min(4 * density, b.height());
            top = b.exactCenterY() - h / 2f;
            bottom = top + h;
        }
        int color = tint != null ? tint.getColorForState(getState(), defaultColor) : defaultColor;
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(Math.round(0.3f * alpha * Color.alpha(color) / 255f));
        canvas.drawRect(b.left, top, b.right, bottom, paint);
        long t = running ? SystemClock.uptimeMillis() - startTime : 0;
        float phase = (t % CYCLE_MS) / (float) CYCLE_MS;
        float w = b.width(), seg = 0.4f * w;
        float left = b.left - seg + phase * (w + seg);
        paint.setColor(color);
        paint.setAlpha(Math.round(alpha * Color.alpha(color) / 255f));
        boolean rtl = getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
        if (rtl) left = b.right - (left - b.left) - seg;
        canvas.drawRect(Math.max(b.left, left), top, Math.min(b.right, left + seg), bottom, paint);
        paint.setAlpha(alpha);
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
