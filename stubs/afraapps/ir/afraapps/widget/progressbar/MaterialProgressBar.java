// Stand-in for the ir.afraapps progress bar library's MaterialProgressBar, written from the app's calls.
package ir.afraapps.widget.progressbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ProgressBar whose drawables may be drawn with or without their intrinsic padding, and whose
 * circular drawable can switch between spinning and showing a fraction (setProgress(float)).
 */
public class MaterialProgressBar extends ProgressBar {
    private boolean useIntrinsicPadding = true;

    public MaterialProgressBar(Context context) {
        super(context);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getUseIntrinsicPadding() {
        return useIntrinsicPadding;
    }

    public void setUseIntrinsicPadding(boolean useIntrinsicPadding) {
        this.useIntrinsicPadding = useIntrinsicPadding;
        applyPadding(getIndeterminateDrawable());
        applyPadding(getProgressDrawable());
        invalidate();
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        applyPadding(d);
        super.setIndeterminateDrawable(d);
    }

    private void applyPadding(Drawable d) {
        if (d instanceof IndeterminateProgressDrawable) {
            ((IndeterminateProgressDrawable) d).setUseIntrinsicPadding(useIntrinsicPadding);
        } else if (d instanceof IndeterminateHorizontalProgressDrawable) {
            ((IndeterminateHorizontalProgressDrawable) d).setUseIntrinsicPadding(useIntrinsicPadding);
        }
    }

    /** True while the circular drawable spins rather than showing a fraction. */
    public boolean isMaterialIndeterminate() {
        Drawable d = getIndeterminateDrawable();
        return d instanceof IndeterminateProgressDrawable
                ? ((IndeterminateProgressDrawable) d).isAnimated() : isIndeterminate();
    }

    public void setMaterialIndeterminate(boolean indeterminate) {
        Drawable d = getIndeterminateDrawable();
        if (d instanceof IndeterminateProgressDrawable) {
            ((IndeterminateProgressDrawable) d).setAnimated(indeterminate);
            invalidate();
        } else {
            setIndeterminate(indeterminate);
        }
    }

    /** Shows a fraction (0..1) of the ring; the integer progress follows it on a 0..max scale. */
    public void setProgress(float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        Drawable d = getIndeterminateDrawable();
        if (d instanceof IndeterminateProgressDrawable) {
            ((IndeterminateProgressDrawable) d).setProgress(f);
        }
        setProgress(Math.round(f * getMax()));
        invalidate();
    }
}
