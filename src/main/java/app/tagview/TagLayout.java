/*
 * Lays out tags in wrapping rows and styles each one as it is added. addTag copies the group's
 * current text, border, background, padding and click listener onto the new TagView, so a setter
 * only affects tags added after it is called. onMeasure and onLayout use the same wrap test and
 * spacing, so whenever the width is bounded the measured height matches the rows that are laid
 * out. Each tag's view tag holds its position, and notifyTagPressed compares that position with
 * the child index.
 */
package app.tagview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

/**
 * A group of TagViews laid out in rows that wrap (in the layout direction), each tag styled with
 * this group's text, border, background and padding, and tagged with its position. It has no
 * drag mode, so its tag view state stays 0 (idle) and a long press always reaches the listener.
 */
public class TagLayout extends ViewGroup {
    /**
     * Gap in pixels between tags in a row and between rows: 8dp, e.g. 16px at density 2.
     */
    private final int spacing;
    private Typeface typeface;
    private int tagBorderColor;
    private float tagBorderWidth;
    /**
     * Held in pixels: the constructor and setTextSize both scale sp by scaledDensity, so
     * getTextSize returns pixels, and passing that value back to setTextSize would scale it twice.
     */
    private float textSize;
    private int textColor;
    private ColorStateList tagBackgroundColorStateList;
    private int tagVerticalPadding;
    private int tagHorizontalPadding;
    private TagView.OnTagClickListener onTagClickListener;
    /**
     * Nothing here writes it, so getTagViewState always returns 0.
     */
    private int tagViewState = 0;

    public TagLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        spacing = (int) (8 * density);
        textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public void addTag(TagData tagData) {
        TagView tagView = new TagView(getContext(), tagData);
        // The position is the child count before adding, e.g. the third tag gets 2. It equals the
        // child index only because tags are always appended and removeAllTags clears them all
        // together.
        tagView.setTag(getChildCount());
        tagView.setNotification(this);
        // before any text is measured: TagView cuts a longer text to this length (its own default, 40)
        tagView.setTagMaxLength(40);
        if (typeface != null) tagView.setTypeface(typeface);
        tagView.setTextSize(textSize);
        tagView.setTagTextColor(textColor);
        tagView.setTagBorderColor(tagBorderColor);
        tagView.setBorderWidth(tagBorderWidth);
        if (tagBackgroundColorStateList != null) tagView.setBackgroundColorStateList(tagBackgroundColorStateList);
        tagView.setVerticalPadding(tagVerticalPadding);
        tagView.setHorizontalPadding(tagHorizontalPadding);
        // The listener is captured now, so setOnTagClickListener after this point does not reach
        // tags that already exist.
        tagView.setOnTagClickListener(onTagClickListener);
        addView(tagView);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    public int getTagViewState() {
        return tagViewState;
    }

    /** The tag at [position] was tapped: it shows as selected, the others not. */
    public void notifyTagPressed(int position) {
        // A position outside 0..childCount-1 deselects every tag.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width, as inside a horizontal scroll, measurement never wraps and
        // reports a single row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each tag gets its natural size; a tag wider than maxWidth still takes a row alone
            // and overflows.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // E.g. maxWidth 300, spacing 16, widths 120, 120, 100: the second tag fits
            // (120+16+120=256), but the third does not (256+16+100=372), so it starts a new row.
            if (bounded && lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Adds in the last row; with no visible tags, the size is just the padding.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int x = 0, y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // x already includes the spacing after the previous tag, so this is the same test as
            // onMeasure's lineWidth + spacing + w > maxWidth.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // RTL mirrors from the right padding edge in this view's own coordinates, e.g. width
            // 400, right padding 10, x 0, w 120 gives left 270.
            int left = rtl ? r - l - getPaddingRight() - x - w : getPaddingLeft() + x;
            child.layout(left, y, left + w, y + h);
            x += w + spacing;
            // Tags are top-aligned within a row; the tallest tag sets where the next row starts.
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public Typeface getTypeface() { return typeface; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public int getTagBorderColor() { return tagBorderColor; }
    public void setTagBorderColor(int color) { this.tagBorderColor = color; }
    public float getTagBorderWidth() { return tagBorderWidth; }
    public void setTagBorderWidth(float width) { this.tagBorderWidth = width; }
    public float getTextSize() { return textSize; }
    /** The tags' text size in sp. */
    public void setTextSize(float sp) { this.textSize = sp * getResources().getDisplayMetrics().scaledDensity; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { this.textColor = color; }
    public ColorStateList getTagBackgroundColorStateList() { return tagBackgroundColorStateList; }
    public void setTagBackgroundColorStateList(ColorStateList list) { this.tagBackgroundColorStateList = list; }
    public int getTagVerticalPadding() { return tagVerticalPadding; }
    public void setTagVerticalPadding(int padding) { this.tagVerticalPadding = padding; }
    public int getTagHorizontalPadding() { return tagHorizontalPadding; }
    public void setTagHorizontalPadding(int padding) { this.tagHorizontalPadding = padding; }
    public void setOnTagClickListener(TagView.OnTagClickListener listener) { this.onTagClickListener = listener; }
}
