/*
 * An image view that clips its drawable to a circle or a rounded rectangle. onSizeChanged stores
 * the padded bounds, and onDraw rebuilds the clip path on every frame from those bounds or from
 * the circle. Because of this, setCircle and the radius setters only need to invalidate. A view
 * without a size or a drawable is drawn without clipping.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;

public final class RoundedImageView extends AppCompatImageView {
    private boolean circle;
    private float radius;
    private final RectF bounds = new RectF();
    private final Path clipPath = new Path();
    private float[] radii = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    public final float getRadius() {
        return this.radius;
    }

    public final float[] getRadiuses() {
        return this.radii;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Clipping is used only when the view has a positive size and a drawable is set.
        if (width > 0 && height > 0 && getDrawable() != null) {
            this.clipPath.reset();
            if (this.circle) {
                float contentWidth = (width - getPaddingLeft()) - getPaddingRight();
                float contentHeight = (height - getPaddingTop()) - getPaddingBottom();
                // The circle uses half the smaller padded side as its radius. For example, a 120
                // by 80 view with no padding gets a circle of radius 40 centred at (60, 40).
                this.clipPath.addCircle((contentWidth / 2.0f) + getPaddingLeft(), (contentHeight / 2.0f) + getPaddingTop(), Math.min(contentWidth / 2.0f, contentHeight / 2.0f), Path.Direction.CW);
            } else {
                // The bounds are set only in onSizeChanged. They therefore reflect the padding as
                // it was at the last size change.
                this.clipPath.addRoundRect(this.bounds, this.radii, Path.Direction.CW);
            }
            Path path = this.clipPath;
            int saveCount = canvas.save();
            canvas.clipPath(path);
            try {
                super.onDraw(canvas);
                // The return inside try skips the unclipped draw below, while finally still
                // restores the canvas.
                return;
            } finally {
                canvas.restoreToCount(saveCount);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding changes made later do not reach the bounds until the size changes again.
        this.bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    /**
     * Both this method and isCircle return the same field.
     */
    public final boolean getCircle() {
        return this.circle;
    }

    public final boolean isCircle() {
        return this.circle;
    }

    public final void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    public final void setRadius(float value) {
        this.radius = value;
        setRadiuses(new float[]{value, value, value, value, value, value, value, value});
    }

    public final void setRadiuses(float[] value) {
        this.radii = value;
        invalidate();
    }

    public RoundedImageView(Context context) {
        super(context);
    }
}
