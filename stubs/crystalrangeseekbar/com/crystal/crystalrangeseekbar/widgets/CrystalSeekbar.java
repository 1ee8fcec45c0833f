// Stand-in for com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar (not served), written from the app's calls: a
// seek bar from 0 to a maximum value whose thumb is dragged along a track; the listener hears the value where it is
// let go. Values set with setMinStartValue/setMaxValue take effect on apply().
package com.crystal.crystalrangeseekbar.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;

public class CrystalSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float maxValue = 100f;
    private float pendingMax = 100f;
    private float value;
    private float pendingValue;
    private OnSeekbarFinalValueListener finalValueListener;

    /**
     * The XML attributes reach only View here, unlike the library's widget, which reads its own
     * attributes such as its minimum and maximum values and its bar and thumb colours; this stub
     * starts at 0..100 and always draws a gray track with a white fill and thumb.
     */
    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMinStartValue() {
        return value;
    }

    public CrystalSeekbar setMinStartValue(float minStartValue) {
        pendingValue = minStartValue;
        return this;
    }

    public CrystalSeekbar setMaxValue(float maxValue) {
        pendingMax = maxValue;
        return this;
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    /** Takes the values set since the last apply, the thumb kept within 0..max. */
    public void apply() {
        maxValue = Math.max(0f, pendingMax);
        value = Math.max(0f, Math.min(maxValue, pendingValue));
        pendingValue = value;
        invalidate();
    }

    private float thumbRadius() {
        return 8 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius() * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + thumbRadius();
        float right = getWidth() - getPaddingRight() - thumbRadius();
        float y = getHeight() / 2f;
        float x = left + (maxValue > 0 ? value / maxValue : 0f) * (right - left);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, thumbRadius(), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float left = getPaddingLeft() + thumbRadius();
        float right = getWidth() - getPaddingRight() - thumbRadius();
        float fraction = right > left ? (event.getX() - left) / (right - left) : 0f;
        value = Math.max(0f, Math.min(1f, fraction)) * maxValue;
        pendingValue = value;
        invalidate();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
            if (finalValueListener != null) {
                finalValueListener.finalValue(value);
            }
        }
        return true;
    }
}
