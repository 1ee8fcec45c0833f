/*
 * A thumb view for a range slider. It uses its drawable as its background, measures to a fixed
 * width and the parent's height, and accepts touches within an area enlarged on every side. Its
 * position and pressed flag are plain stored values for callers to read back.
 */
package com.norletor.mahak.module.widget.rangeslider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

class SliderThumb extends View {
    private boolean pressed;
    // Extra touch area around the thumb on each side.
    private final int hitSlop;
    private Drawable drawable;
    private int size;
    private int position;

    public SliderThumb(Context context, int size, Drawable drawable) {
        super(context);
        this.size = size;
        this.drawable = drawable;
        final Resources r = context.getResources();
        // Converts 15dp to pixels and truncates the result; at density 2.0 this gives 30px.
        hitSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, r.getDisplayMetrics());
        setBackground(this.drawable);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Widens the hit rect, which is in parent coordinates, by hitSlop on each side. For a thumb
     * spanning 100 to 140 with a hitSlop of 30, x from 70 to 169 matches, because Rect.contains
     * excludes the right and bottom edges.
     */
    public boolean containsPoint(int x, int y) {
        Rect r = new Rect();
        getHitRect(r);
        r.left -= hitSlop;
        r.right += hitSlop;
        r.top -= hitSlop;
        r.bottom += hitSlop;
        return r.contains(x, y);
    }

    public void setDrawable(Drawable d) {
        drawable = d;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns the flag stored by setPressed, not View's built-in pressed state.
     */
    @Override
    public boolean isPressed() {
        return pressed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to exactly size, and height takes the parent spec's size whatever its
        // mode. With size 48 and a height spec of at most 60, the thumb measures 48 by 60.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
        // Bounds are reset on every measure, so the drawable always covers the measured area.
        drawable.setBounds(0, 0, size, getMeasuredHeight());
    }

    @Override
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
