// Stand-in for the ir.afraapps number picker library's NumberPicker, written from the app's calls.
package ir.afraapps.view.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A wheel of values from minValue to maxValue (shown through displayedValues when given), built on
 * the platform picker, with its own text colours, typeface and divider lines.
 */
public class NumberPicker extends FrameLayout {
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final android.widget.NumberPicker wheel;
    private final Paint dividerPaint = new Paint();
    private int dividerThickness = 2;
    private Integer selectedTextColor;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheel = new android.widget.NumberPicker(context);
        wheel.setSelectionDividerHeight(0);
        addView(wheel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        dividerPaint.setColor(0xFF9E9E9E);
        setWillNotDraw(false);
    }

    public int getValue() {
        return wheel.getValue();
    }

    public void setValue(int value) {
        wheel.setValue(value);
    }

    public int getMinValue() {
        return wheel.getMinValue();
    }

    public void setMinValue(int minValue) {
        wheel.setMinValue(minValue);
    }

    public int getMaxValue() {
        return wheel.getMaxValue();
    }

    public void setMaxValue(int maxValue) {
        wheel.setMaxValue(maxValue);
    }

    /** Values must cover maxValue - minValue + 1 items; null shows the numbers themselves. */
    public void setDisplayedValues(String[] displayedValues) {
        wheel.setDisplayedValues(displayedValues);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        wheel.setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }

    public void setTextSize(float px) {
        wheel.setTextSize(px);
    }

    public void setTextColor(int color) {
        wheel.setTextColor(color);
        if (selectedTextColor != null) setSelectedTextColor(selectedTextColor);
    }

    /** Colour of the value in the middle row. */
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        EditText input = input();
        if (input != null) input.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        EditText input = input();
        if (input != null) input.setTypeface(typeface);
    }

    public void setDividerThickness(int px) {
        dividerThickness = px;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    private EditText input() {
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View child = wheel.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The wheel shows three rows; the lines frame the middle one.
        float row = wheel.getHeight() / 3f;
        float top = wheel.getTop() + row, bottom = wheel.getTop() + 2 * row;
        canvas.drawRect(wheel.getLeft(), top - dividerThickness, wheel.getRight(), top, dividerPaint);
        canvas.drawRect(wheel.getLeft(), bottom, wheel.getRight(), bottom + dividerThickness, dividerPaint);
    }
}
