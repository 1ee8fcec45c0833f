/*
 * Factory functions that build RoundedDrawable shapes and can wrap them in a RippleDrawable,
 * starting from either a Context or a View whose context is used. Each init function runs inside
 * the RoundedDrawable constructor, so it configures the shape before circle mode or ripple
 * wrapping is applied. The $default variants fill in omitted Kotlin default arguments from a bit
 * mask and then call the full method. When no colour list is passed, the ripple colour is read
 * from the theme's rippleColor attribute and shows only while pressed.
 */
package ui.ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.View;

import theme.AttrIds;

import kotlin.jvm.functions.Function1;

public abstract class RippleDrawablesKt {
    /**
     * Compares every element with the first, so it needs at least one element: an empty array
     * throws on values[0]. Any NaN makes the result false, because NaN never equals itself.
     */
    private static final boolean allEqual(float[] values) {
        float first = values[0];
        int i = 0;
        int length = values.length;
        while (i < length) {
            float value = values[i];
            i++;
            if (value != first) {
                return false;
            }
        }
        return true;
    }

    /**
     * RoundedDrawable.getOutline calls this to decide whether a single-radius round rect can stand
     * for the shape.
     */
    public static final boolean isUniform(float[] values) {
        return allEqual(values);
    }

    /**
     * init runs inside the constructor, before setCircle(true), so an init that turns circle off
     * is overridden here.
     */
    public static final RoundedDrawable createCircleDrawable(Context context, Function1 init) {
        RoundedDrawable roundedDrawable = new RoundedDrawable(context, init);
        roundedDrawable.setCircle(true);
        return roundedDrawable;
    }

    /**
     * Kotlin default-argument bridge: bit 1 of mask marks init as omitted and swaps in the no-op
     * CircleDrawableInit.
     */
    public static RoundedDrawable createCircleDrawable$default(Context context, Function1 init, int mask, Object obj) {
        if ((mask & 1) != 0) {
            init = CircleDrawableInit.INSTANCE;
        }
        return createCircleDrawable(context, init);
    }

    /**
     * resolveRefs is true, so references are followed to their final value. Only colour-int types
     * are accepted; any other value type throws, and so does an attribute the theme cannot
     * resolve. Each exception message carries the attribute id.
     */
    private static final int resolveThemeColor(Resources.Theme theme, int attr) {
        TypedValue typedValue = new TypedValue();
        if (theme.resolveAttribute(attr, typedValue, true)) {
            int type = typedValue.type;
            if (TypedValue.TYPE_FIRST_COLOR_INT <= type && type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return typedValue.data;
            }
            throw new IllegalArgumentException("Attribute value type is not color: " + attr);
        }
        throw new IllegalArgumentException("Failed to resolve attribute: " + attr);
    }

    /**
     * The circle shape is built even when borderless, but only a bounded ripple uses it.
     */
    public static final Drawable createCircleRippleDrawable(Context context, boolean borderless, ColorStateList colorStateList, Function1 init) {
        RoundedDrawable circleDrawable = createCircleDrawable(context, init);
        if (colorStateList == null) {
            // Specs are matched in order, so the pressed spec has to come first. The empty spec
            // after it matches every other state and gives 0, a transparent colour, so the ripple
            // shows only while pressed.
            colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{resolveThemeColor(context.getTheme(), AttrIds.rippleColor), 0});
        }
        // As mask, the shape limits the ripple to its circle; as content, it is also drawn beneath
        // the ripple. null for both leaves the ripple unbounded by any shape.
        return new RippleDrawable(colorStateList, borderless ? null : circleDrawable, borderless ? null : circleDrawable);
    }

    /**
     * Same steps as createCircleRippleDrawable, except the shape stays in whatever form init gives
     * it: a plain rounded rect unless init changes it.
     */
    public static final Drawable createRippleDrawable(Context context, boolean borderless, ColorStateList colorStateList, Function1 init) {
        RoundedDrawable roundedDrawable = new RoundedDrawable(context, init);
        if (colorStateList == null) {
            colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{resolveThemeColor(context.getTheme(), AttrIds.rippleColor), 0});
        }
        return new RippleDrawable(colorStateList, borderless ? null : roundedDrawable, borderless ? null : roundedDrawable);
    }

    /**
     * Mask bits 1, 2 and 4 stand for an omitted borderless, colorStateList and init. For example,
     * mask 6 keeps the passed borderless, uses the theme ripple colour and takes the no-op
     * RippleInit.
     */
    public static Drawable createRippleDrawable$default(Context context, boolean borderless, ColorStateList colorStateList, Function1 init, int mask, Object obj) {
        if ((mask & 1) != 0) {
            borderless = false;
        }
        if ((mask & 2) != 0) {
            colorStateList = null;
        }
        if ((mask & 4) != 0) {
            init = RippleInit.INSTANCE;
        }
        return createRippleDrawable(context, borderless, colorStateList, init);
    }

    public static final RoundedDrawable createRoundedDrawable(Context context, Function1 init) {
        return new RoundedDrawable(context, init);
    }

    public static RoundedDrawable createRoundedDrawable$default(Context context, Function1 init, int mask, Object obj) {
        if ((mask & 1) != 0) {
            init = RoundedInit.INSTANCE;
        }
        return createRoundedDrawable(context, init);
    }

    /**
     * The View variants take the view's context, so colour resources and theme attributes resolve
     * against the view's theme.
     */
    public static final RoundedDrawable createCircleDrawableOf(View view, Function1 init) {
        Context context = view.getContext();
        return createCircleDrawable(context, init);
    }

    public static final Drawable createCircleRippleDrawableOf(View view, boolean borderless, ColorStateList colorStateList, Function1 init) {
        Context context = view.getContext();
        return createCircleRippleDrawable(context, borderless, colorStateList, init);
    }

    /**
     * Same bit meanings as createRippleDrawable$default, with CircleRippleInit as the no-op init.
     */
    public static Drawable createCircleRippleDrawableOf$default(View view, boolean borderless, ColorStateList colorStateList, Function1 init, int mask, Object obj) {
        if ((mask & 1) != 0) {
            borderless = false;
        }
        if ((mask & 2) != 0) {
            colorStateList = null;
        }
        if ((mask & 4) != 0) {
            init = CircleRippleInit.INSTANCE;
        }
        return createCircleRippleDrawableOf(view, borderless, colorStateList, init);
    }

    public static final Drawable createRippleDrawableOf(View view, boolean borderless, ColorStateList colorStateList, Function1 init) {
        Context context = view.getContext();
        return createRippleDrawable(context, borderless, colorStateList, init);
    }

    /**
     * Same bit meanings again, with RippleViewInit as the no-op init.
     */
    public static Drawable createRippleDrawableOf$default(View view, boolean borderless, ColorStateList colorStateList, Function1 init, int mask, Object obj) {
        if ((mask & 1) != 0) {
            borderless = false;
        }
        if ((mask & 2) != 0) {
            colorStateList = null;
        }
        if ((mask & 4) != 0) {
            init = RippleViewInit.INSTANCE;
        }
        return createRippleDrawableOf(view, borderless, colorStateList, init);
    }

    public static final RoundedDrawable createRoundedDrawableOf(View view, Function1 init) {
        Context context = view.getContext();
        return createRoundedDrawable(context, init);
    }
}
