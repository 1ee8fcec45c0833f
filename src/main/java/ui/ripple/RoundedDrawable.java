/*
 * Paints a rounded rectangle or circle in up to three passes with one shared Paint: an offset
 * shadow, the fill, then an optional stroke. onBoundsChange shrinks the bounds by half the stroke
 * width and by room for the shadow, clamps the result into the bounds and rebuilds the corner
 * path. draw and getOutline both read that rectangle, and getPadding reports the same shadow room,
 * so all three agree on where the shape sits. Fill and stroke colours come from plain ints or from
 * ColorStateLists matched against the current state. getConstantState copies the settings into a
 * RoundedDrawableState, whose newDrawable rebuilds an equivalent drawable through the setters.
 */
package ui.ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

import compat.ColorResolver;

import kotlin.jvm.functions.Function1;

/**
 * A drawable with rounded corners and optional stroke and shadow.
 * May be used as shape for ripple drawable.
 */
public final class RoundedDrawable extends Drawable {

    /**
     * Used to resolve colour resources and the layout direction, and handed on to each drawable
     * built from the constant state.
     */
    private final Context context;

    /**
     * Snapshot of the drawable's settings. RoundedDrawable.getConstantState writes these fields,
     * and newDrawable reads them back.
     */
    public static final class RoundedDrawableState extends ConstantState {
        public void setChangingConfigurations(int configurations) { changingConfigurations = configurations; }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }

        /**
         * Only changingConfigurations is carried over from a previous state; the other fields keep
         * their initial values until getConstantState writes them.
         */
        public RoundedDrawableState(Context context, RoundedDrawableState other) {
            this.context = context;
            if (other != null) {
                changingConfigurations = other.changingConfigurations;
            }
        }

        private final Context context;

        private int changingConfigurations;

        private float strokeWidth;

        private int strokeColor;

        private ColorStateList strokeColorStateList;

        private int fillColor;

        private ColorStateList fillColorStateList;

        private float[] cornerRadii = new float[]{0.0f, 0.0f, 0.0f, 0.0f};

        private int shadowType = 1;

        private int shadowColor = 805306368;

        private float shadowRadius;

        private float shadowDx = 2.0f;

        private float shadowDy = 5.0f;

        private int paddingLeft;

        private int paddingTop;

        private int paddingRight;

        private int paddingBottom;

        private boolean circle;

        /**
         * Builds a fresh drawable with the stored context and applies each stored value through
         * its setter. The init-less constructor is used, so no init function runs again.
         */
        @Override
        public Drawable newDrawable() {
            RoundedDrawable drawable = new RoundedDrawable(context);
            drawable.setStrokeWidth(this.strokeWidth);
            drawable.setStrokeColor(this.strokeColor);
            drawable.setStrokeColorStateList(this.strokeColorStateList);
            drawable.setFillColor(this.fillColor);
            drawable.setFillColorStateList(this.fillColorStateList);
            drawable.setCircle(this.circle);
            drawable.setCornerRadii(this.cornerRadii);
            drawable.setShadowRadius(this.shadowRadius);
            drawable.setShadowType(this.shadowType);
            drawable.setShadowColor(this.shadowColor);
            drawable.setShadowDx(this.shadowDx);
            drawable.setShadowDy(this.shadowDy);
            drawable.setPaddingLeft(this.paddingLeft);
            drawable.setPaddingTop(this.paddingTop);
            drawable.setPaddingRight(this.paddingRight);
            drawable.setPaddingBottom(this.paddingBottom);
            return drawable;
        }

        /**
         * Resources and theme are not consulted: the state already holds resolved colour ints and
         * colour lists.
         */
        @Override
        public Drawable newDrawable(Resources res) {
            return newDrawable();
        }

        @Override
        public Drawable newDrawable(Resources res, Resources.Theme theme) {
            return newDrawable();
        }

        public void setStrokeWidth(float width) {
            this.strokeWidth = width;
        }

        public void setStrokeColor(int color) {
            this.strokeColor = color;
        }

        public void setStrokeColorStateList(ColorStateList colorStateList) {
            this.strokeColorStateList = colorStateList;
        }

        public void setFillColor(int color) {
            this.fillColor = color;
        }

        public void setFillColorStateList(ColorStateList colorStateList) {
            this.fillColorStateList = colorStateList;
        }

        public void setCornerRadii(float[] radii) {
            this.cornerRadii = radii;
        }

        public void setShadowType(int type) {
            this.shadowType = type;
        }

        public void setShadowColor(int color) {
            this.shadowColor = color;
        }

        public void setShadowRadius(float radius) {
            this.shadowRadius = radius;
        }

        public void setShadowDx(float offset) {
            this.shadowDx = offset;
        }

        public void setShadowDy(float offset) {
            this.shadowDy = offset;
        }

        public void setPaddingBottom(int padding) {
            this.paddingBottom = padding;
        }

        public void setPaddingLeft(int padding) {
            this.paddingLeft = padding;
        }

        public void setPaddingRight(int padding) {
            this.paddingRight = padding;
        }

        public void setPaddingTop(int padding) {
            this.paddingTop = padding;
        }
    }

    /**
     * Set once mutate has given this drawable its own state object, so later mutate calls change
     * nothing.
     */
    private boolean mutated;

    /**
     * -1 means no alpha was set. Any other value replaces the alpha channel of whatever colour the
     * paint holds, for the shadow, fill and stroke passes alike.
     */
    private int alpha;

    private RoundedDrawableState constantState;

    /**
     * One Paint is reused for every pass. draw sets style, colour and mask filter before each
     * pass, so a pass must not rely on settings left by the one before.
     */
    private final Paint paint;

    /**
     * Shape area after the stroke and shadow insets, in bounds coordinates. updateBounds writes
     * it; drawShape and getOutline read it.
     */
    private final RectF rect;

    /**
     * Rounded-rect outline of rect, rebuilt by updatePath. drawShape ignores it while circle is
     * set.
     */
    private final Path path;

    /**
     * Any value of 0 or less defers to Drawable's own intrinsic size.
     */
    private int intrinsicWidth;

    private int intrinsicHeight;

    private boolean circle;

    private float strokeWidth;

    private int strokeColor;

    private ColorStateList strokeColorStateList;

    private int fillColor;

    private ColorStateList fillColorStateList;

    /**
     * Last value accepted by setCornerRadius; the per-corner setters leave it as it was.
     */
    private float cornerRadius;

    /**
     * Four radii in the order top-left, top-right, bottom-right, bottom-left, expanded to eight
     * values before they reach the Path.
     */
    private float[] cornerRadii;

    /**
     * A value of 0 or less turns off the shadow pass, the shadow insets and the shadow padding.
     */
    private float shadowRadius;

    // 1: blurred shadow, 2: unblurred offset shadow
    private int shadowType;

    private int shadowColor;

    /**
     * Shadow offset: draw applies it as a canvas translation, and updateBounds and getPadding use
     * it to make room for the shadow.
     */
    private float shadowDx;

    private float shadowDy;

    /**
     * Extra padding added on top of the shadow room in getPadding. It does not inset the drawn
     * shape.
     */
    private int paddingLeft;

    private int paddingTop;

    private int paddingRight;

    private int paddingBottom;

    /**
     * cornerRadius is still 0 when cornerRadii is built, so the radii start as four zeros.
     * shadowDx and shadowDy start at 0, so a shadow turned on only through shadowRadius sits
     * centred under the shape.
     */
    public RoundedDrawable(Context context) {
        this.context = context;
        this.alpha = -1;
        // Created before the fields below are assigned; it holds only changingConfigurations until
        // getConstantState fills it.
        this.constantState = createConstantState();
        // Anti-aliasing keeps curved edges smooth.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rect = new RectF();
        this.path = new Path();
        this.intrinsicWidth = -1;
        this.intrinsicHeight = -1;
        this.cornerRadii = new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius};
        this.shadowType = 1;
        this.shadowColor = 805306368;
    }

    /**
     * init runs last, after every default is in place, so its setter calls override the defaults.
     * Its return value is ignored.
     */
    public RoundedDrawable(Context context, Function1 init) {
        this(context);
        init.invoke(this);
    }

    /**
     * Draws with whatever colour, style and mask filter draw has put on the paint. In circle mode
     * the path is ignored and the largest circle centred in rect is drawn: a 100 by 60 rect gives
     * radius 30.
     */
    private void drawShape(Canvas canvas) {
        int alpha = this.alpha;
        // Applied on each pass, because the setColor call in draw replaces the paint's alpha with
        // the colour's own alpha.
        if (alpha > -1) {
            this.paint.setAlpha(alpha);
        }
        if (this.circle) {
            float min = Math.min(this.rect.height(), this.rect.width()) / 2.0f;
            canvas.drawCircle(this.rect.centerX(), this.rect.centerY(), min, this.paint);
            return;
        }
        canvas.drawPath(this.path, this.paint);
    }

    /**
     * Resetting first keeps an earlier shape from staying in the path. An empty rect leaves the
     * path empty, so drawPath draws nothing.
     */
    private void updatePath(RectF rectF) {
        this.path.reset();
        if (!rectF.isEmpty()) {
            this.path.addRoundRect(rectF, getExpandedCornerRadii(), Path.Direction.CW);
        }
    }

    // Expands the four corner radii to the eight values of a round rect, negatives becoming 0.
    private float[] getExpandedCornerRadii() {
        Float topLeft = Float.valueOf(this.cornerRadii[0]);
        // Because the test is negated, NaN also becomes null here, so a NaN radius turns into 0
        // just like a negative one.
        if (!(topLeft.floatValue() >= 0.0f)) {
            topLeft = null;
        }
        float topLeftRadius = topLeft != null ? topLeft.floatValue() : 0.0f;
        Float topRight = Float.valueOf(this.cornerRadii[1]);
        if (!(topRight.floatValue() >= 0.0f)) {
            topRight = null;
        }
        float topRightRadius = topRight != null ? topRight.floatValue() : 0.0f;
        Float bottomRight = Float.valueOf(this.cornerRadii[2]);
        if (!(bottomRight.floatValue() >= 0.0f)) {
            bottomRight = null;
        }
        float bottomRightRadius = bottomRight != null ? bottomRight.floatValue() : 0.0f;
        Float bottomLeft = Float.valueOf(this.cornerRadii[3]);
        Float bottomLeftOrNull = bottomLeft.floatValue() >= 0.0f ? bottomLeft : null;
        float bottomLeftRadius = bottomLeftOrNull != null ? bottomLeftOrNull.floatValue() : 0.0f;
        // Each radius is repeated as its x and y value, in the top-left, top-right, bottom-right,
        // bottom-left order that Path.addRoundRect expects. For example, {8, 0, -1, 8} gives {8,
        // 8, 0, 0, 0, 0, 8, 8}.
        return new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
    }

    /**
     * Only positive sides count here, but once any side is positive, getPadding adds all four as
     * they stand.
     */
    private boolean hasPadding() {
        return this.paddingLeft > 0 || this.paddingTop > 0 || this.paddingRight > 0 || this.paddingBottom > 0;
    }

    /**
     * Passing the current state carries its changingConfigurations into the new one.
     */
    private RoundedDrawableState createConstantState() {
        return new RoundedDrawableState(this.context, this.constantState);
    }

    /**
     * Shrinks the bounds to the shape area and rebuilds the path. It reads strokeWidth and the
     * shadow fields at the moment it runs, so changing those later moves nothing until the bounds
     * change again.
     */
    private void updateBounds(Rect rect) {
        this.rect.set(rect);
        if (this.strokeWidth > 0.0f) {
            // The stroke is centred on the shape's edge, so insetting by half its width keeps it
            // inside the bounds: a width of 4 insets each side by 2.
            float halfStroke = this.strokeWidth / 2.0f;
            RectF shapeRect = this.rect;
            shapeRect.left += halfStroke;
            shapeRect.top += halfStroke;
            shapeRect.right -= halfStroke;
            shapeRect.bottom -= halfStroke;
        }
        if (this.shadowRadius > 0.0f) {
            int type = this.shadowType;
            if (type != 1) {
                if (type == 2) {
                    // Unblurred shadow: the shape shrinks by the offset on both opposite sides,
                    // which leaves room for the shifted copy.
                    RectF shapeRect = this.rect;
                    shapeRect.left += this.shadowDx;
                    shapeRect.top += this.shadowDy;
                    shapeRect.right -= this.shadowDx;
                    shapeRect.bottom -= this.shadowDy;
                }
            } else {
                // Blurred shadow: room for the blur radius, less the offset on the left and top
                // sides and plus the offset on the right and bottom. With bounds 0 to 100, radius
                // 4, dx 2 and dy 5, this gives left 2, top -1, right 94 and bottom 91.
                RectF shapeRect = this.rect;
                float left = shapeRect.left;
                float radius = this.shadowRadius;
                shapeRect.left = left + (radius - this.shadowDx);
                shapeRect.top += radius - this.shadowDy;
                shapeRect.right -= this.shadowDx + radius;
                shapeRect.bottom -= radius + this.shadowDy;
            }
        }
        // Clamps the shape rect into the edges of the incoming bounds.
        RectF shapeRect = this.rect;
        // In the example above, the top of -1 is raised to 0 here.
        if (shapeRect.left < rect.left) {
            shapeRect.left = rect.left;
        }
        if (shapeRect.top < rect.top) {
            shapeRect.top = rect.top;
        }
        if (shapeRect.right > rect.right) {
            shapeRect.right = rect.right;
        }
        if (shapeRect.bottom > rect.bottom) {
            shapeRect.bottom = rect.bottom;
        }
        // The path is rebuilt from the clamped rect, so it matches the rect that drawShape and
        // getOutline use.
        updatePath(shapeRect);
    }

    /**
     * The shadow and stroke setters only store values and invalidate nothing. Those that change
     * the shape's size take effect at the next bounds change.
     */
    public final void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public final void setShadowRadius(float radius) {
        this.shadowRadius = radius;
    }

    public final void setShadowType(int type) {
        this.shadowType = type;
    }

    public final void setShadowDx(float offset) {
        this.shadowDx = offset;
    }

    public final void setShadowDy(float offset) {
        this.shadowDy = offset;
    }

    public final void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    /**
     * Resolves the resource once through ColorResolver with this drawable's context and records
     * the id for getStrokeColorRes. When strokeColorStateList is set, draw still prefers it.
     */
    public final void setStrokeColorRes(int colorRes) {
        this.strokeColorRes = colorRes;
        this.strokeColor = ColorResolver.getColor(this.context, colorRes);
    }

    public final void setStrokeColorStateList(ColorStateList colorStateList) {
        this.strokeColorStateList = colorStateList;
    }

    /**
     * The list is looked up once; strokeColor stays as the fallback for states the list does not
     * match.
     */
    public final void setStrokeColorStateListRes(int colorRes) {
        this.strokeColorStateListRes = colorRes;
        this.strokeColorStateList = ColorResolver.getColorStateList(this.context, colorRes);
    }

    public final void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    /**
     * Start is the left side in a left-to-right layout and the right side in a right-to-left one.
     * The other side's corners are reset to 0.
     */
    public final void setStartCornerRadius(float value, boolean isLayoutRtl) {
        if (isLayoutRtl) {
            setRightCornerRadius(value);
        } else {
            setLeftCornerRadius(value);
        }
    }

    /**
     * Sets the top-left and top-right corners and resets both bottom corners to 0.
     */
    public final void setTopCornerRadius(float value) {
        setCornerRadii(new float[]{value, value, 0.0f, 0.0f});
    }

    /**
     * Sets bottom-right and bottom-left (indices 2 and 3) and resets the top corners to 0.
     */
    public final void setBottomCornerRadius(float value) {
        setCornerRadii(new float[]{0.0f, 0.0f, value, value});
    }

    public final void setEndCornerRadius(float value, boolean isLayoutRtl) {
        if (isLayoutRtl) {
            setLeftCornerRadius(value);
        } else {
            setRightCornerRadius(value);
        }
    }

    /**
     * Draws up to three passes over the same shape: shadow, fill, then stroke. When there is a
     * stroke, the shadow pass uses FILL_AND_STROKE so the shadow also covers the outer half of the
     * stroke.
     */
    @Override
    public void draw(Canvas canvas) {
        Paint paint = this.paint;
        paint.setStrokeWidth(this.strokeWidth);
        paint.setStyle(this.strokeWidth > 0.0f ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
        if (this.shadowRadius > 0.0f) {
            this.paint.setColor(this.shadowColor);
            boolean blurred = this.shadowType == 1;
            if (blurred) {
                // The blur belongs to the shadow pass only and is removed again below, before the
                // fill pass.
                this.paint.setMaskFilter(new BlurMaskFilter(this.shadowRadius, BlurMaskFilter.Blur.NORMAL));
            }
            float dx = this.shadowDx;
            float dy = this.shadowDy;
            // Saving here and restoring in finally keeps the translation from shifting the fill
            // and stroke, even if drawing throws.
            int saveCount = canvas.save();
            canvas.translate(dx, dy);
            try {
                drawShape(canvas);
            } finally {
                canvas.restoreToCount(saveCount);
            }
            if (blurred) {
                this.paint.setMaskFilter(null);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        ColorStateList fillColors = this.fillColorStateList;
        // The colour for the current state wins. fillColor is used when there is no list, or when
        // the list has no match for the state.
        paint.setColor(fillColors != null ? fillColors.getColorForState(getState(), this.fillColor) : this.fillColor);
        drawShape(canvas);
        // Without a stroke, the fill pass is the last one.
        if (this.strokeWidth <= 0.0f) {
            return;
        }
        // STROKE style draws only the outline centred on the shape's edge, which updateBounds made
        // room for.
        this.paint.setStyle(Paint.Style.STROKE);
        ColorStateList strokeColors = this.strokeColorStateList;
        paint.setColor(strokeColors != null ? strokeColors.getColorForState(getState(), this.strokeColor) : this.strokeColor);
        drawShape(canvas);
    }

    public final Context getContext() {
        return this.context;
    }

    public final int getFillColor() {
        return this.fillColor;
    }

    /**
     * Reads the paint, so the value reflects the alpha from the last colour or alpha applied
     * during drawing, not a value just passed to setAlpha.
     */
    @Override
    public int getAlpha() {
        return this.paint.getAlpha();
    }

    /**
     * Copies every current setting into the state object before returning it, so the state shows
     * the drawable as it was at this call. The radii array is shared with the state, not copied.
     */
    @Override
    public Drawable.ConstantState getConstantState() {
        RoundedDrawableState state = this.constantState;
        if (state != null) {
            state.setChangingConfigurations(getChangingConfigurations());
            state.setStrokeWidth(this.strokeWidth);
            state.setStrokeColor(this.strokeColor);
            state.setStrokeColorStateList(this.strokeColorStateList);
            state.setFillColor(this.fillColor);
            state.setFillColorStateList(this.fillColorStateList);
            state.circle = this.circle;
            state.setCornerRadii(this.cornerRadii);
            state.setShadowType(this.shadowType);
            state.setShadowColor(this.shadowColor);
            state.setShadowRadius(this.shadowRadius);
            state.setShadowDx(this.shadowDx);
            state.setShadowDy(this.shadowDy);
            state.setPaddingLeft(this.paddingLeft);
            state.setPaddingTop(this.paddingTop);
            state.setPaddingRight(this.paddingRight);
            state.setPaddingBottom(this.paddingBottom);
            return state;
        }
        return null;
    }

    @Override
    public int getIntrinsicHeight() {
        int height = this.intrinsicHeight;
        return height > 0 ? height : super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        int width = this.intrinsicWidth;
        return width > 0 ? width : super.getIntrinsicWidth();
    }

    /**
     * Reported as translucent whatever the colours, so the bounds are never taken as fully
     * covered.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Outline for shadows and clipping, built from the same rect and path that draw uses.
     */
    @Override
    public void getOutline(Outline outline) {
        if (this.circle) {
            // rect was inset by half the stroke, so that much is added back to reach the stroke's
            // outer edge. The float edges are truncated to int.
            float halfStroke = this.strokeWidth / 2.0f;
            RectF shapeRect = this.rect;
            outline.setOval((int) (shapeRect.left - halfStroke), (int) (shapeRect.top - halfStroke), (int) (shapeRect.right + halfStroke), (int) (shapeRect.bottom + halfStroke));
        } else if (!RippleDrawablesKt.isUniform(this.cornerRadii)) {
            // Differing radii need the path itself. Outline.setPath exists from API 30; earlier
            // releases accept only a convex path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                outline.setPath(this.path);
            } else {
                outline.setConvexPath(this.path);
            }
        } else {
            RectF shapeRect = this.rect;
            // Equal radii fit a single-radius round rect, and the expanded value turns a negative
            // radius into 0.
            outline.setRoundRect((int) shapeRect.left, (int) shapeRect.top, (int) shapeRect.right, (int) shapeRect.bottom, getExpandedCornerRadii()[0]);
        }
        // Paint alpha in 0..255 becomes 0..1: 128 gives about 0.5.
        outline.setAlpha(getAlpha() / 255.0f);
    }

    /**
     * The shadow amounts match the insets updateBounds applies, so content placed inside the
     * padding lines up with the shape. Explicit padding is then added on top, and the method
     * returns true when either one applies.
     */
    @Override
    public boolean getPadding(Rect padding) {
        boolean hasShadow = false;
        padding.set(0, 0, 0, 0);
        if (this.shadowRadius > 0.0f) {
            hasShadow = true;
            int type = this.shadowType;
            if (type != 1) {
                if (type == 2) {
                    // A negative offset adds nothing, and fractions are truncated toward zero.
                    padding.left += (int) Math.max(this.shadowDx, 0.0f);
                    padding.right += (int) Math.max(this.shadowDx, 0.0f);
                    padding.top += (int) Math.max(this.shadowDy, 0.0f);
                    padding.bottom += (int) Math.max(this.shadowDy, 0.0f);
                }
            } else {
                // The left and top sides need the radius less the offset, floored at 0; the right
                // and bottom sides need radius plus offset. With radius 4, dx 2 and dy 5, this
                // gives left 2, top 0, right 6 and bottom 9.
                padding.left += (int) Math.max(this.shadowRadius - this.shadowDx, 0.0f);
                padding.right += (int) (this.shadowDx + this.shadowRadius);
                padding.top += (int) Math.max(this.shadowRadius - this.shadowDy, 0.0f);
                padding.bottom += (int) (this.shadowRadius + this.shadowDy);
            }
        }
        if (hasPadding()) {
            padding.left += this.paddingLeft;
            padding.right += this.paddingRight;
            padding.top += this.paddingTop;
            padding.bottom += this.paddingBottom;
            return true;
        }
        // A shadow on its own still makes this return true, even when every explicit side is 0.
        return hasShadow;
    }

    public final ColorStateList getFillColorStateList() {
        return this.fillColorStateList;
    }

    /**
     * Stateful, so the framework reports every state change; onStateChange then decides whether a
     * redraw is needed.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * The left corners are top-left (index 0) and bottom-left (index 3); both right corners are
     * reset to 0.
     */
    public final void setLeftCornerRadius(float radius) {
        float[] radii = new float[4];
        radii[0] = radius;
        radii[1] = 0.0f;
        radii[2] = 0.0f;
        radii[3] = radius;
        setCornerRadii(radii);
    }

    /**
     * The right corners are top-right (index 1) and bottom-right (index 2); both left corners are
     * reset to 0.
     */
    public final void setRightCornerRadius(float radius) {
        float[] radii = new float[4];
        radii[0] = 0.0f;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = 0.0f;
        setCornerRadii(radii);
    }

    /**
     * After the first mutate, getConstantState fills a new state object, so a state returned
     * earlier keeps the values it last received. The switch happens only when super.mutate returns
     * this drawable.
     */
    @Override
    public Drawable mutate() {
        if (!this.mutated && super.mutate() == this) {
            this.constantState = createConstantState();
            this.mutated = true;
        }
        return this;
    }

    /**
     * Only the flag changes; drawShape and getOutline read it on their next call, and the path is
     * left as it is.
     */
    public final void setCircle(boolean circle) {
        this.circle = circle;
    }

    public final void setFillColor(int color) {
        this.fillColor = color;
    }

    /**
     * Every bounds change recomputes rect and the path.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        updateBounds(bounds);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Only colour lists depend on state, so plain colours need no redraw.
        if (this.strokeColorStateList != null || this.fillColorStateList != null) {
            invalidateSelf();
            return true;
        }
        return false;
    }

    /**
     * Clears the fill colour list, so draw uses this plain colour.
     */
    public final void setFillColorRes(int colorRes) {
        this.fillColorRes = colorRes;
        this.fillColor = ColorResolver.getColor(this.context, colorRes);
        this.fillColorStateList = null;
    }

    public final void setFillColorStateList(ColorStateList colorStateList) {
        this.fillColorStateList = colorStateList;
    }

    /**
     * fillColor is kept as the fallback for states the list does not match.
     */
    public final void setFillColorStateListRes(int colorRes) {
        this.fillColorStateListRes = colorRes;
        this.fillColorStateList = ColorResolver.getColorStateList(this.context, colorRes);
    }

    public final void setIntrinsicHeight(int height) {
        this.intrinsicHeight = height;
    }

    /**
     * Stored rather than set on the paint, because each setColor call in draw would overwrite it.
     * drawShape applies it on every pass.
     */
    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    /**
     * The filter stays on the shared paint and so affects all three passes.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    /**
     * Puts the same value on all four sides; getPadding adds it to the shadow room.
     */
    public final void setPadding(int padding) {
        this.paddingLeft = padding;
        this.paddingTop = padding;
        this.paddingRight = padding;
        this.paddingBottom = padding;
    }

    public final void setPaddingBottom(int padding) {
        this.paddingBottom = padding;
    }

    public final void setPaddingLeft(int padding) {
        this.paddingLeft = padding;
    }

    public final void setPaddingRight(int padding) {
        this.paddingRight = padding;
    }

    public final void setPaddingTop(int padding) {
        this.paddingTop = padding;
    }

    /**
     * Negative and NaN values are ignored, which leaves both the single value and the radii
     * unchanged.
     */
    public final void setCornerRadius(float radius) {
        if (radius >= 0.0f) {
            this.cornerRadius = radius;
            setCornerRadii(new float[]{radius, radius, radius, radius});
        }
    }

    /**
     * Returns the array itself. Writing into it changes the shape only once updatePath runs again.
     */
    public final float[] getCornerRadii() {
        return this.cornerRadii;
    }

    /**
     * Stores the array as given and rebuilds the path at once against the current rect, so new
     * radii show without a bounds change. It needs at least four entries, because
     * getExpandedCornerRadii reads indices 0 to 3.
     */
    public final void setCornerRadii(float[] value) {
        this.cornerRadii = value;
        updatePath(this.rect);
    }

    // Kotlin callers set these sizes as properties, from Int pixels (dip) or Float values alike.
    public final Number getCornerRadius() { return this.cornerRadius; }
    /**
     * As with the float overload, a negative value is ignored.
     */
    public final void setCornerRadius(Number value) { setCornerRadius(value.floatValue()); }
    /**
     * getRadius and getCorner also return the single value from setCornerRadius, not the
     * per-corner radii.
     */
    public final Number getRadius() { return this.cornerRadius; }
    public final Number getCorner() { return this.cornerRadius; }
    public final void setCorner(Number value) { setCornerRadius(value.floatValue()); }
    public final void setRadius(Number value) { setCornerRadius(value.floatValue()); }
    /**
     * The float is boxed as a Float, so reading it back gives a Float whatever Number type was
     * passed in.
     */
    public final Number getStrokeWidth() { return this.strokeWidth; }
    public final void setStrokeWidth(Number value) { setStrokeWidth(value.floatValue()); }
    public final Number getShadowRadius() { return this.shadowRadius; }
    public final void setShadowRadius(Number value) { setShadowRadius(value.floatValue()); }
    public final Number getShadowDx() { return this.shadowDx; }
    public final void setShadowDx(Number value) { setShadowDx(value.floatValue()); }
    public final Number getShadowDy() { return this.shadowDy; }
    public final void setShadowDy(Number value) { setShadowDy(value.floatValue()); }
    public final int getStrokeColor() { return this.strokeColor; }
    public final int getShadowColor() { return this.shadowColor; }
    public final int getShadowType() { return this.shadowType; }
    public final boolean getCircle() { return this.circle; }

    // The colour resources last set, so Kotlin callers can set them as properties.
    private int strokeColorRes;
    private int strokeColorStateListRes;
    private int fillColorRes;
    private int fillColorStateListRes;
    /**
     * Each resource id is only recorded, and 0 is returned until the matching Res setter has run.
     */
    public final int getStrokeColorRes() { return this.strokeColorRes; }
    public final int getStrokeColorStateListRes() { return this.strokeColorStateListRes; }
    public final int getFillColorRes() { return this.fillColorRes; }
    public final int getFillColorStateListRes() { return this.fillColorStateListRes; }
    /**
     * Setting the resource resolves the colour at once, through the same path as
     * setStrokeColorRes.
     */
    public final int getStrokeColorResource() { return this.strokeColorRes; }
    public final void setStrokeColorResource(int colorRes) { setStrokeColorRes(colorRes); }
    public final int getFillColorResource() { return this.fillColorRes; }
    public final void setFillColorResource(int colorRes) { setFillColorRes(colorRes); }
    /**
     * The top getter reads the top-left radius and the bottom getter the bottom-right radius, each
     * a corner that the matching setter writes.
     */
    public final Number getTopCornerRadius() { return this.cornerRadii[0]; }
    public final void setTopCornerRadius(Number value) { setTopCornerRadius(value.floatValue()); }
    public final Number getBottomCornerRadius() { return this.cornerRadii[2]; }
    public final void setBottomCornerRadius(Number value) { setBottomCornerRadius(value.floatValue()); }
    // Builder-style setters that Kotlin callers use inside roundDrawable { }.
    public final void cornerRadius(float value) { setCornerRadius(value); }
    /**
     * The int is turned into float pixels as it is, with no density scaling.
     */
    public final void radius(int value) { setCornerRadius((float) value); }
    public final void color(int color) { setFillColor(color); }
    /**
     * Replaces any fill colour list, just as setFillColorRes does.
     */
    public final void colorRes(int colorRes) { setFillColorRes(colorRes); }
    // The same fill colour as a property, for callers that write `color = ...` / `colorRes = ...`.
    public final int getColor() { return getFillColor(); }
    public final void setColor(int color) { setFillColor(color); }
    /**
     * Returns the last fill resource id, the same value as getFillColorRes.
     */
    public final int getColorRes() { return this.fillColorRes; }
    public final void setColorRes(int colorRes) { setFillColorRes(colorRes); }
    /**
     * The caller's array becomes the drawable's own, as with setCornerRadii.
     */
    public final void corners(float[] radii) { setCornerRadii(radii); }
    public final void circle(boolean value) { setCircle(value); }
    // Kotlin callers' other names: shadowMode is the shadow type, shadowAlpha the opacity of the
    // shadow colour, inset the same padding on all four sides.
    public final int getShadowMode() { return this.shadowType; }
    public final void setShadowMode(int mode) { setShadowType(mode); }
    /**
     * The unsigned shift reads the top byte as 0..255 even when the colour's sign bit is set: an
     * alpha byte of 0x80 gives 128 / 255, about 0.5.
     */
    public final float getShadowAlpha() { return (this.shadowColor >>> 24) / 255f; }
    public final void setShadowAlpha(float alpha) {
        // Replaces only the top byte and keeps the colour bits. The fraction is scaled by 255, so
        // 0.5 rounds to 128.
        setShadowColor((Math.round(alpha * 255) << 24) | (this.shadowColor & 0x00FFFFFF));
    }
    /**
     * Reads only the left side, which matches the others only after setInset or setPadding.
     */
    public final int getInset() { return this.paddingLeft; }
    public final void setInset(int inset) {
        setPaddingLeft(inset);
        setPaddingTop(inset);
        setPaddingRight(inset);
        setPaddingBottom(inset);
    }
    /**
     * Sets the fill colour list from a resource; fillColor stays as the fallback.
     */
    public final void backgroundColorStateListRes(int colorRes) { setFillColorStateListRes(colorRes); }
    public final void shadowRadius(float value) { setShadowRadius(value); }
    public final void shadowDx(float value) { setShadowDx(value); }
    public final void shadowDy(float value) { setShadowDy(value); }
    public final void strokeWidth(float value) { setStrokeWidth(value); }
    // The drawable's height above its surface: its shadow falls that far below it.
    public final void elevation(float value) { setShadowDy(value); }
    // The end side follows the layout direction of the context's configuration.
    public final Number getEndCornerRadius() { return this.cornerRadii[this.context.getResources().getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL ? 0 : 1]; }
    /**
     * Reads the layout direction on each call, so it follows the configuration in force at that
     * moment; in a right-to-left layout it writes the left corners.
     */
    public final void setEndCornerRadius(Number value) {
        setEndCornerRadius(value.floatValue(), this.context.getResources().getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL);
    }
}
