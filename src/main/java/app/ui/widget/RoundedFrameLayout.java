/*
 * A FrameLayout that clips its children to a rounded rectangle or a circle, fills that shape with
 * its own colour and strokes a border over it. XML attributes are read once, in the three-argument
 * constructor. The radius, corner and border setters rebuild the clip path and invalidate, and
 * onSizeChanged rebuilds the path for each new size. dispatchDraw draws children plainly when the
 * path is empty. Otherwise drawClipped paints the fill, then the children inside the clip, then
 * the border. setBackgroundColor is routed to the fill paint.
 */
package app.ui.widget;

import kotlin.Unit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class RoundedFrameLayout extends FrameLayout {
    /**
     * When true, updatePath builds a circle and ignores radii. setCircle does not rebuild the
     * path, so a change shows only after the next size change or the next radius or border setter.
     */
    private boolean circle;
    /**
     * This keeps the last value given to setRadius. The corner values actually drawn live in
     * radii.
     */
    private float radius;
    /**
     * This path is rebuilt by updatePath. An empty path means children are drawn without clipping,
     * fill or border.
     */
    private Path clipPath = new Path();
    private Paint borderPaint = new Paint();
    private Paint fillPaint = new Paint();
    private float borderSize;
    private int borderColor = -2039326;
    private int frameBackgroundColor;
    /**
     * These are eight floats, an x and a y radius for each corner, in the order Path.addRoundRect
     * uses: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] radii = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    public RoundedFrameLayout(Context context) {
        this(context, null, 0);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Bit 2 of mask means the attribute set was omitted and becomes null. Bit 4 means defStyleAttr
     * was omitted and becomes 0. For example, mask 6 gives (context, null, 0).
     */
    public RoundedFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    // Fills the shape, runs the drawing inside it, then strokes the border on top
    private final void drawClipped(Canvas canvas, final Function0<Unit> block) {
        // The fill is drawn on the path before clipping, so it covers exactly the shape.
        canvas.drawPath(this.clipPath, this.fillPaint);
        Path path = this.clipPath;
        // The saved count lets restoreToCount remove the clip even if the child drawing throws.
        int saveCount = canvas.save();
        canvas.clipPath(path);
        try {
            block.invoke();
        } finally {
            canvas.restoreToCount(saveCount);
        }
        // The stroke is drawn after the clip is removed, so it is not cut. Because updatePath
        // insets the shape by borderSize, a stroke of that width centred on the path stays inside
        // the padding.
        if (this.borderSize > 0.0f) {
            canvas.drawPath(this.clipPath, this.borderPaint);
        }
    }

    /**
     * The paints are set up first so they are ready whether or not XML attributes exist. With no
     * attribute set, the field defaults are copied into the paints and nothing is read.
     */
    private final void readAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        if (attributeSet == null) {
            this.borderPaint.setColor(this.borderColor);
            this.borderPaint.setStrokeWidth(this.borderSize);
            this.fillPaint.setColor(this.frameBackgroundColor);
            return;
        }
        // Each lookup below uses the current field as its default, so a missing attribute keeps
        // that default.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, AttrIds.roundedLayoutAttrs, defStyleAttr, 0);
        try {
            // This runs during construction, when the width and height are still 0. The path built
            // here is replaced when onSizeChanged first runs.
            setRadius(attributes.getDimension(AttrIds.radiusIndex, this.radius));
            this.circle = attributes.getBoolean(AttrIds.circleIndex, this.circle);
            setBorderSize(attributes.getDimension(AttrIds.borderSizeIndex, this.borderSize));
            setBorderColor(attributes.getColor(AttrIds.borderColorIndex, this.borderColor));
            setFrameBackgroundColor(attributes.getColor(AttrIds.frameBackgroundIndex, this.frameBackgroundColor));
        } finally {
            // The recycle call is in finally so the TypedArray is released even if a lookup
            // throws.
            attributes.recycle();
        }
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStrokeWidth(this.borderSize);
        this.fillPaint.setColor(this.frameBackgroundColor);
    }

    private final void setFrameBackgroundColor(int frameColor) {
        this.frameBackgroundColor = frameColor;
        this.fillPaint.setColor(frameColor);
    }

    /**
     * borderWidth is twice borderSize because the border is taken from both sides. For example,
     * with width 100, height 80, no padding and a border of 2, the content is 96 by 76. The circle
     * then has radius 38 and is centred at (50, 40).
     */
    private final void updatePath(int width, int height) {
        this.clipPath.reset();
        float borderWidth = this.borderSize * 2.0f;
        if (this.circle) {
            float contentWidth = ((width - getPaddingLeft()) - getPaddingRight()) - borderWidth;
            float contentHeight = ((height - getPaddingBottom()) - getPaddingTop()) - borderWidth;
            // The centre is the middle of the area inside the padding.
            this.clipPath.addCircle(((width - getPaddingLeft() - getPaddingRight()) / 2.0f) + getPaddingLeft(), ((height - getPaddingTop() - getPaddingBottom()) / 2.0f) + getPaddingTop(), Math.min(contentWidth / 2.0f, contentHeight / 2.0f), Path.Direction.CW);
            return;
        }
        // Without a border or a rounded corner the path stays empty and nothing is clipped
        boolean hasShape = this.borderSize > 0.0f;
        // The corners are checked only when there is no border. Any positive entry in radii is
        // enough to clip.
        if (!hasShape) {
            float[] radiiValues = this.radii;
            int length = radiiValues.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                }
                if (!(radiiValues[index] > 0.0f)) {
                    index++;
                } else {
                    hasShape = true;
                    break;
                }
            }
        }
        if (hasShape) {
            // The rectangle is inset by the padding plus borderSize on every side.
            this.clipPath.addRoundRect(getPaddingLeft() + this.borderSize, getPaddingTop() + this.borderSize, (width - getPaddingRight()) - this.borderSize, (height - getPaddingBottom()) - this.borderSize, this.radii, Path.Direction.CW);
        }
    }

    /**
     * This sets FrameLayout params of the given size and returns the same view, so calls can be
     * chained.
     */
    public final <T extends View> T applyLayoutSize(T view, int width, int height) {
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        return view;
    }

    public final int getBorderColor() {
        return this.borderColor;
    }

    public final float getBorderSize() {
        return this.borderSize;
    }

    public final float getRadius() {
        return this.radius;
    }

    /**
     * This returns the live array. Writing into it changes nothing on screen until a setter or a
     * size change rebuilds the path.
     */
    public final float[] getRadiuses() {
        return this.radii;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path depends on the size, so it is rebuilt for every new size.
        updatePath(w, h);
    }

    @Override
    public void setBackgroundColor(int color) {
        setFrameBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(int resid) {
    }

    public final void setBorderColor(int color) {
        this.borderColor = color;
        this.borderPaint.setColor(color);
    }

    /**
     * The path is rebuilt because its inset depends on the border size.
     */
    public final void setBorderSize(float size) {
        this.borderSize = size;
        this.borderPaint.setStrokeWidth(size);
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    public final void setCircle(boolean circle) {
        this.circle = circle;
    }

    public final void setRadius(float value) {
        this.radius = value;
        // The value is copied eight times, once for the x and once for the y radius of each of the
        // four corners.
        setRadiuses(new float[]{value, value, value, value, value, value, value, value});
    }

    public final void setRadiuses(float[] value) {
        this.radii = value;
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    public final void setTopRadius(float radius) {
        // The first four entries are the x and y radii of the top-left and top-right corners. The
        // bottom corners stay square. For example, setTopRadius(12) gives {12, 12, 12, 12, 0, 0,
        // 0, 0}.
        setRadiuses(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // The path is empty when the view is not a circle, has no border and has no positive
        // corner. In that case no fill is drawn either.
        if (this.clipPath.isEmpty()) {
            super.dispatchDraw(canvas);
        } else {
            drawClipped(canvas, () -> {
                super.dispatchDraw(canvas);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * readAttributes must run after super, because it calls setters that read the size and
     * invalidate the view.
     */
    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }
}
