/*
 * Builds rounded, ripple-style drawables around RoundedDrawable. buildDrawable takes a View or
 * Context and calls RippleDrawablesKt.createRippleDrawable$default. It passes a block that runs
 * the caller's init, then gives the drawable the ColorRes.colorLj fill state list if init left no
 * fill. newRippleBuilder makes a RoundedDrawable with preset corner radius, stroke width and
 * stroke color, then runs the caller's init. Each $default variant swaps in a do-nothing init when
 * bit 0 of its mask is set.
 */
package app.ui;

import dsl.DimensionUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import extensions.ContextColorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ui.ripple.RippleDrawablesKt;
import ui.ripple.RoundedDrawable;

public abstract class DrawableBuilderKt {
    /**
     * The do-nothing init that buildDrawable$default uses when the caller gives none.
     */
    private static final Unit noOpRipple(RoundedDrawable $this$noOpRipple) {
        return Unit.INSTANCE;
    }

    /**
     * The caller's block runs first, so the fallback fill is added only when it set neither a
     * colour nor a state list. A fill colour of 0 counts as unset, so a caller that sets 0
     * explicitly still gets the colorLj list.
     */
    private static final Unit configureRipple(Function1<? super RoundedDrawable, Unit> block, RoundedDrawable $this$rippleDrawable) {
        block.invoke($this$rippleDrawable);
        RoundedDrawable load = $this$rippleDrawable;
        if (!(load.getFillColor() != 0) && load.getFillColorStateList() == null) {
            load.setFillColorStateListRes(ColorRes.colorLj);
        }
        return Unit.INSTANCE;
    }

    /**
     * The do-nothing init that newRippleBuilder$default uses when the caller gives none.
     */
    private static final Unit noOpBuilder(RoundedDrawable $this$notInit) {
        return Unit.INSTANCE;
    }

    public static /* synthetic */ Drawable buildDrawable$default(View view, Function1 init, int i, Object obj) {
        // Bit 0 of i marks init as omitted. Any value passed for init is then ignored.
        if ((i & 1) != 0) {
            init = (builder)->{
                return noOpRipple((RoundedDrawable) builder);
            };
        }
        return buildDrawable(view, init);
    }

    public static final Drawable buildDrawable(View $this$buildDrawable, Function1<? super RoundedDrawable, Unit> init) {
        View view = $this$buildDrawable;
        // The View overload just uses the view's context, so both overloads produce the same
        // drawable.
        Context ctx = view.getContext();
        return buildDrawable(ctx, init);
    }

    public static final Drawable buildDrawable(Context $this$buildDrawable, Function1<? super RoundedDrawable, Unit> init) {
        // Under the Kotlin $default convention, mask 3 marks the first two arguments as omitted,
        // so the callee's own defaults replace false and null.
        return RippleDrawablesKt.createRippleDrawable$default($this$buildDrawable, false, null, (builder)->{
            return configureRipple(init, (RoundedDrawable) builder);
        }, 3, null);
    }

    public static /* synthetic */ RoundedDrawable newRippleBuilder$default(Context context, Function1 init, int i, Object obj) {
        if ((i & 1) != 0) {
            init = (builder)->{
                return noOpBuilder((RoundedDrawable) builder);
            };
        }
        return newRippleBuilder(context, init);
    }

    /**
     * The defaults are set before init runs, so the caller's block can override the corners,
     * stroke width or stroke color.
     */
    public static final RoundedDrawable newRippleBuilder(Context $this$newRippleBuilder, Function1<? super RoundedDrawable, Unit> init) {
        RoundedDrawable load = new RoundedDrawable($this$newRippleBuilder);
        RoundedDrawable drawable = load;
        // The dp sizes go through dpToPx with the drawable's context, so the pixel radius and
        // stroke follow that context's display.
        drawable.setCornerRadius(DimensionUtils.dpToPx(drawable.getContext(), 40.0f));
        drawable.setStrokeWidth(DimensionUtils.dpToPx(drawable.getContext(), 1.5f));
        drawable.setStrokeColor(ContextColorKt.getColor(drawable.getContext(), ColorRes.colorLo1));
        init.invoke(load);
        return load;
    }
}
