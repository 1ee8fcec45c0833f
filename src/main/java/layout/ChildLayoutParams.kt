package layout

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import org.jetbrains.anko.AnkoLayout

// The layout-param and spacing helpers of the hand-expanded view builders, written from their callers.

/** Gives [view], a child of this layout, layout params of this layout's own kind; returns the view. */
fun <T : View> ViewGroup.lparams(view: T, width: Int, height: Int): T {
    view.layoutParams = when (this) {
        is AnkoLayout<*> -> newLayoutParams(width, height)
        is LinearLayout -> LinearLayout.LayoutParams(width, height)
        is FrameLayout -> FrameLayout.LayoutParams(width, height)
        is RelativeLayout -> RelativeLayout.LayoutParams(width, height)
        else -> ViewGroup.MarginLayoutParams(width, height)
    }
    return view
}

/** [lparams] under the name the hand-expanded row builders call. */
fun <T : View> ViewGroup.applyLayoutParams(view: T, width: Int, height: Int): T = lparams(view, width, height)

/** Gives [view], a child of this row, row params that share the free space by [weight]. */
fun <T : View> LinearLayout.applyWeightedLayoutParams(view: T, width: Int, height: Int, weight: Float): T {
    view.layoutParams = LinearLayout.LayoutParams(width, height, weight)
    return view
}

/** [applyWeightedLayoutParams] under the name the profile rows call. */
fun <T : View> LinearLayout.weightedLparams(view: T, width: Int, height: Int, weight: Float): T = applyWeightedLayoutParams(view, width, height, weight)

/** Leaves [space] pixels between the children of [layout]. */
fun setSpacing(layout: LinearLayout, space: Int) {
    layout.dividerDrawable = GradientDrawable().apply { setSize(space, space) }
    layout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
}

/** Colours [view] with the colour resource: its background's tint, or a plain background of that colour. */
fun setTintColorRes(view: View, colorRes: Int) {
    val color = ContextCompat.getColor(view.context, colorRes)
    if (view.background == null) view.setBackgroundColor(color) else view.backgroundTintList = ColorStateList.valueOf(color)
}

typealias PlainViews = dsl.ViewBuilders

/** [value] dp as exact pixels, for the row builders that pass the context. */
@JvmName("dpFloatOf")
fun dpFloat(context: Context, value: Number): Float = context.dpFloat(value)
