/*
 * Draws one tag as a rounded rectangle with an optional border, an optional icon at the right and
 * one line of text cut to a maximum length, and reports taps and long presses to an
 * OnTagClickListener. Several setters only store values; updateTextBounds measures the text for
 * onMeasure, onSizeChanged places the background and icon rectangles, and onDraw paints from that
 * state. dispatchTouchEvent and onTouchEvent share the down point and the moved, released and
 * longPressed flags with a delayed long-press runnable. The view expects a TagLayout parent and an
 * Integer position set with setTag.
 */
package app.tagview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public class TagView extends View {
    // Constants
    private static final int DEFAULT_MAX_TAG_LENGTH = 40;
    /**
     * Movement threshold in raw pixels for dispatchTouchEvent, not scaled by density.
     */
    private static final int DEFAULT_TOUCH_SLOP = 4;
    /**
     * Milliseconds from ACTION_DOWN until the long-press runnable runs.
     */
    private static final int LONG_PRESS_DELAY = 900;

    /**
     * flag_on picks the flag variant of the icon and presetIconFlag picks the preset set; onDraw
     * combines the two to choose one of four drawables.
     */
    private boolean flag_on;
    private boolean presetIconFlag;
    private Drawable iconDrawable, flagIconDrawable, fallbackIconDrawable,
            presetIconDrawable, flagPresetIconDrawable, presetFallbackIconDrawable;
    /**
     * Set true by setIcons or setPresetIcons when given a non-null icon, and not reset by any code
     * here; while it is true, applyColors changes only the text colour.
     */
    private boolean customIconFlag;

    private float textSize, textCenterY, textHeight, textWidth, borderWidth = 0f, borderRadius;
    private Typeface typeface;
    private TagData tagData;
    private RectF backgroundRect, iconRect;
    private Paint textPaint;
    private Rect textBounds;
    /**
     * moved means the finger passed the slop, released means ACTION_UP arrived, and longPressed
     * holds the listener's long-click answer.
     */
    private boolean released, moved, viewClickable, longPressed;
    private int downX, downY, touchSlop = DEFAULT_TOUCH_SLOP,
            tagBackgroundColor, tagBorderColor, tagTextColor, horizontalPadding,
            verticalPadding, iconSize, iconMargin, longPressDelay = LONG_PRESS_DELAY,
            maxTagLength, defaultMaxLength = DEFAULT_MAX_TAG_LENGTH;
    private String text, displayText;
    private long lastPressTime;
    private TagMode mode = TagMode.DEFAULT;
    private ColorStateList backgroundColorStateList;
    /**
     * Must be set through setNotification before a tap completes, since ACTION_UP calls it without
     * a null check.
     */
    private TagLayout tagLayout;
    private OnTagClickListener tagClickListener;

    public TagView(Context context, TagData tagData) {
        super(context);
        init(context, tagData);
    }

    private Runnable longPressRunnable;

    {
        // Acts only if the finger stayed inside the slop, has not lifted, and the parent TagLayout
        // reports state 0; the listener's answer goes into longPressed so that ACTION_UP can skip
        // the click.
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                if (!moved && !released && (((TagLayout)getParent()).getTagViewState() == 0)) {
                    longPressed = tagClickListener.onTagLongClick(getPosition(), tagData);
                    if (longPressed) {
                        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
                    }
                }
            }
        };
    }

    // Public Methods

    public ColorStateList getBackgroundColorStateList() {
        return backgroundColorStateList;
    }

    public boolean getIsViewClickable() {
        return viewClickable;
    }

    public TagData getTagObject() {
        return tagData;
    }

    public String getText() {
        return text;
    }

    /**
     * colors needs at least three entries: index 0 is the border, 1 the background and 2 the text.
     * With a custom icon set, only index 2 is applied.
     */
    public void applyColors(int[] colors) {
        setTagTextColor(colors[2]);
        if (!customIconFlag) {
            setTagBackgroundColor(colors[1]);
            setTagBorderColor(colors[0]);
        }
    }

    public boolean isFlagOn() {
        return flag_on;
    }

    public boolean isPresetFlag() {
        return presetIconFlag;
    }

    /**
     * Returning true from onTagLongClick marks the press as long, so the following ACTION_UP does
     * not call onTagClick.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, TagData tagData);

        boolean onTagLongClick(int position, TagData tagData);
    }

    /**
     * With a non-null icon and no flag icon, the icon fills both the flag and fallback slots; a
     * flag icon that is passed in leaves fallbackIcon as given. A null icon stores all three as
     * given and leaves customIconFlag unchanged.
     */
    public void setIcons(Drawable icon, Drawable flagIcon, Drawable fallbackIcon) {
        this.iconDrawable = icon;
        this.flagIconDrawable = flagIcon;
        this.fallbackIconDrawable = fallbackIcon;
        if (this.iconDrawable != null) {
            customIconFlag = true;
            if (flagIcon == null) this.flagIconDrawable = icon;
            if (flagIcon == null) this.fallbackIconDrawable = icon;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // Draw background and border
        textPaint.setStyle(Paint.Style.FILL);
        // Looked up with the current drawable state, such as pressed; tagBackgroundColor is the
        // fallback when no entry matches.
        if (backgroundColorStateList != null) {
            int[] states = getDrawableState();
            int currentColor = backgroundColorStateList.getColorForState(states, tagBackgroundColor);
            textPaint.setColor(currentColor);
        } else {
            textPaint.setColor(tagBackgroundColor);
        }
        canvas.drawRoundRect(backgroundRect, borderRadius, borderRadius, textPaint);
        if (borderWidth > 0) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(borderWidth);
            textPaint.setColor(tagBorderColor);
            canvas.drawRoundRect(backgroundRect, borderRadius, borderRadius, textPaint);
        }

        // Draw icon
        if (isFlagOn()) {
            if (isPresetFlag()) drawIcon(flagPresetIconDrawable, canvas, iconRect);
            else drawIcon(flagIconDrawable, canvas, iconRect);
        } else {
            if (isPresetFlag()) drawIcon(presetIconDrawable, canvas, iconRect);
            else drawIcon(iconDrawable, canvas, iconRect);
        }

        // Draw text
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(tagTextColor);
        // The icon the preset flag picks (preset or own) decides the alignment. With an icon,
        // the text's right edge ends iconMargin left of the icon.
        if ((isPresetFlag() ? presetIconDrawable : iconDrawable) == null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Subtracting textCenterY, the bounds' centre relative to the baseline, centres the
            // glyph box: height 30 with bounds from -11 to 3 gives a centre of -4 and a baseline
            // at 19, so the glyphs span 8 to 22.
            canvas.drawText(displayText, getWidth() / 2f, getHeight() / 2f - textCenterY, textPaint);
        } else {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(displayText, iconRect.left - iconMargin, getHeight() / 2f - textCenterY, textPaint);
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the content size below is kept; the measure specs are not consulted, so a parent's
        // limits do not shrink the tag.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Calculate dimensions
        int iconWidth = (isPresetFlag() ? presetIconDrawable : iconDrawable) == null ? 0 : iconMargin + iconSize;
        // Example at density 1: padding 12, border 2, text width 80 and an icon of 4 + 15 give 24
        // + 2 + 80 + 19 = 125.
        int w = 0; // frame
        w += (2 * horizontalPadding) + (int) borderWidth;
        w += (int) textWidth;
        w += iconWidth;
        int h = 0; // frame
        h += (2 * verticalPadding) + (int) borderWidth;
        h += (int) Math.max(textHeight, iconSize);

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Update background and icon rectangles
        backgroundRect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);

        layoutIconRect(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewClickable && tagClickListener != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    longPressed = false;
                    downY = y;
                    downX = x;
                    moved = false;
                    released = false;
                    // Removing any earlier post first keeps at most one long-press check pending;
                    // nothing removes it on release, where the released flag stops it instead.
                    removeCallbacks(longPressRunnable);
                    postDelayed(longPressRunnable, longPressDelay);
                    lastPressTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moved) {
                        if (Math.abs(downX - x) > getX() + getWidth() ||
                                Math.abs(downY - y) > getY() + getHeight()) {
                            moved = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    released = true;
                    // A tap counts only if neither the slop check in dispatchTouchEvent nor the
                    // long-press runnable has fired; the layout is notified before the click sound
                    // and the listener call.
                    if (!(moved || longPressed)) {
                        tagLayout.notifyTagPressed(getPosition());
                        playSoundEffect(SoundEffectConstants.CLICK);
                        tagClickListener.onTagClick(getPosition(), tagData);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
            }
        }
        // Returning true for every event, clickable or not, keeps the whole gesture coming to this
        // view.
        return true;
    }

    /**
     * A non-null preset icon with no flag variant serves as its own flag variant; the fallback
     * preset icon is stored as passed.
     */
    public void setPresetIcons(Drawable presetIcon, Drawable flagPresetIcon, Drawable fallbackPresetIcon) {
        this.presetIconDrawable = presetIcon;
        this.flagPresetIconDrawable = flagPresetIcon;
        this.presetFallbackIconDrawable = fallbackPresetIcon;
        if (presetIcon != null) {
            customIconFlag = true;
            if (flagPresetIcon == null) this.presetIconDrawable = presetIcon;
            if (flagPresetIcon == null) this.flagPresetIconDrawable = presetIcon;
        }
    }

    public void setBackgroundColorStateList(ColorStateList colorStateList) {
        backgroundColorStateList = colorStateList;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setFlag_on(boolean flag_on) {
        this.flag_on = flag_on;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        // Stored only: padding and border width take effect at the next measure and size change,
        // since nothing here requests layout.
        this.horizontalPadding = horizontalPadding;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        // Places iconRect again with the current size; before the first layout, width and height
        // are 0, and onSizeChanged places it again later.
        layoutIconRect(getWidth(), getHeight());
        invalidate(); // Trigger a redraw of the tag view
    }

    public void setMode(TagMode mode) {
        this.mode = mode;
    }

    public void setNotification(TagLayout tagLayout) {
        this.tagLayout = tagLayout;
    }

    /**
     * A non-null listener turns clicking on; passing null clears the listener but leaves
     * viewClickable as it was.
     */
    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
        if (listener != null) {
            viewClickable = true;
        }
    }

    public void setPresetFlag(boolean presetIconFlag) {
        this.presetIconFlag = presetIconFlag;
    }

    public void setTagBackgroundColor(int tagBackgroundColor) {
        this.tagBackgroundColor = tagBackgroundColor;
    }

    public void setTagBorderColor(int tagBorderColor) {
        this.tagBorderColor = tagBorderColor;
    }

    /**
     * updateTextBounds runs at once, so the new limit applies to the stored text immediately.
     */
    public void setTagMaxLength(int tagMaxLength) {
        maxTagLength = tagMaxLength;
        updateTextBounds();
    }

    public void setTagTextColor(int tagTextColor) {
        this.tagTextColor = tagTextColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        updateTextBounds();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = (typeface);
        updateTextBounds();
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    /**
     * The tag must be an Integer; a null tag throws on unboxing, and any other type throws on the
     * cast.
     */
    private int getPosition() {
        return (int) getTag();
    }

    private void layoutIconRect(int w, int h) {
        // Integer halving centres the icon: h 30 and icon 15 give y 7 and a rectangle from 7 to
        // 23, 16 px tall, because the bottom is h - y.
        int y = (h - iconSize) / 2;
        float x = w - horizontalPadding - iconSize;
        iconRect.set(x, y, x + iconSize, h - y);
    }

    private void init(Context context, TagData tag) {
        tagData = tag;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Drawing areas
        backgroundRect = new RectF();
        iconRect = new RectF();

        // Set text data
        textBounds = new Rect();
        text = tag == null ? "" : tag.getText();
        viewClickable = false;
        flag_on = false;
        presetIconFlag = false;

        // Converted to whole pixels, for example 22 and 6 at density 1.5.
        iconSize = ColorUtils.dpToPx(context, 15);
        iconMargin = ColorUtils.dpToPx(context, 4);
    }

    private void updateTextBounds() {
        // Set the text to display
        if (!TextUtils.isEmpty(text)) {
            displayText = text;
            // maxTagLength starts at 0, and substring needs maxTagLength - 3 to be at least 0, so
            // with non-empty text setTagMaxLength must run before setTextSize or setTypeface.
            // Example: a limit of 10 and the 16-char "Photography Club" give "Photogr...", exactly
            // 10 chars.
            if (displayText.length() > maxTagLength) {
                // Cut off part of the text and add an ellipsis
                displayText = displayText.substring(0, maxTagLength - 3) + "...";
            }
        } else {
            displayText = "";
        }

        // Prepare the paint for measurement of the text
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(displayText, 0, displayText.length(), textBounds);

        // Store for later access
        textHeight = textBounds.height();
        textWidth = textBounds.width();
        textCenterY = textBounds.exactCenterY();
    }

    private void drawIcon(Drawable icon, Canvas canvas, RectF iconRect) {
        if (icon != null) {
            icon.setBounds((int) iconRect.left, (int) iconRect.top, (int) iconRect.right, (int) iconRect.bottom);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Request parent views not to intercept events for certain actions
        if (viewClickable) {
            int y = (int) event.getY();
            int x = (int) event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Claims the gesture from scrolling parents at once; the claim is released
                    // below once the finger passes touchSlop.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    downY = y;
                    downX = x;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean moveY = Math.abs(downY - y) > touchSlop;
                    boolean moveX = Math.abs(downX - x) > touchSlop;
                    if (moveY || moveX) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        moved = true;
                        // Returning false without calling super keeps this move from onTouchEvent;
                        // moved stays true, so the later ACTION_UP does not count as a tap.
                        return false;
                    }
                    break;
            }
        }

        // Forward the event
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void drawableStateChanged() {
        // invalidate makes onDraw read backgroundColorStateList again for the new state, such as
        // the pressed state set in onTouchEvent.
        super.drawableStateChanged();

        // The state has changed
        invalidate();
    }


}
