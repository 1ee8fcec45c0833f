/*
 * Gives hand-written view-building code two holders of static helpers: LayoutSizes for
 * layout-param sizes and margins, and DimensionUtils for dp-to-pixel conversion through Anko's dip
 * and dipF on the context's display density. The many same-bodied names in each object all lead to
 * a few calls, so a change to a conversion or margin rule belongs in dip, dipFloat or the setter
 * itself. The typealiases at the end only give other names to these objects and to Anko's layout
 * classes.
 */
package dsl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.dip as ankoDip
import org.jetbrains.anko.dipF as ankoDipF

/** Layout-param sizes and margin setters for code that builds views by hand. */
object LayoutSizes {
    const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
    const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * fillWidth and wrapSize hand back the same platform values as matchParent (-1) and
     * wrapContent (-2).
     */
    @JvmStatic fun matchParent(): Int = MATCH_PARENT
    @JvmStatic fun wrapContent(): Int = WRAP_CONTENT
    @JvmStatic fun fillWidth(): Int = MATCH_PARENT
    @JvmStatic fun wrapSize(): Int = WRAP_CONTENT

    @JvmStatic fun setMargin(params: ViewGroup.MarginLayoutParams, value: Int) = params.setMargins(value, value, value, value)
    /**
     * Writes the absolute left and right margins, so they do not swap in a right-to-left layout;
     * setStartMargin below writes the relative start margin instead.
     */
    @JvmStatic fun setHorizontalMargin(params: ViewGroup.MarginLayoutParams, value: Int) {
        params.leftMargin = value
        params.rightMargin = value
    }
    @JvmStatic fun setTopMargin(params: ViewGroup.MarginLayoutParams, value: Int) { params.topMargin = value }
    @JvmStatic fun setBottomMargin(params: ViewGroup.MarginLayoutParams, value: Int) { params.bottomMargin = value }
    @JvmStatic fun setStartMargin(params: ViewGroup.MarginLayoutParams, value: Int) { params.marginStart = value }
}

/**
 * Another name for LayoutSizes; code using either name reaches the same object.
 */
typealias LayoutParamSizes = LayoutSizes

/** dp to px for a context or a view (whole pixels, or exact for the Float ones). */
object DimensionUtils {
    /**
     * Whole pixels by truncating value times density: 3 dp at density 2.625 gives 7.875, returned
     * as 7. The Float overloads also return whole pixels this way.
     */
    @JvmStatic fun dip(context: Context, value: Int): Int = context.ankoDip(value)
    @JvmStatic fun dip(context: Context, value: Float): Int = context.ankoDip(value)
    @JvmStatic fun dip(view: View, value: Int): Int = view.context.ankoDip(value)
    @JvmStatic fun dip(view: View, value: Float): Int = view.context.ankoDip(value)
    /**
     * Every dp, dpToPx, dipToPx, toPx and Float-named Int function below ends in one of the four
     * dip overloads above.
     */
    @JvmStatic fun dp(context: Context, value: Int): Int = dip(context, value)
    @JvmStatic fun dp(context: Context, value: Float): Int = dip(context, value)
    @JvmStatic fun dp(view: View, value: Int): Int = dip(view, value)
    @JvmStatic fun dp(view: View, value: Float): Int = dip(view, value)
    @JvmStatic fun dpToPx(context: Context, value: Int): Int = dip(context, value)
    @JvmStatic fun dpToPx(context: Context, value: Float): Int = dip(context, value)
    @JvmStatic fun dpToPx(view: View, value: Int): Int = dip(view, value)
    @JvmStatic fun dpToPx(view: View, value: Float): Int = dip(view, value)
    @JvmStatic fun dipToPx(context: Context, value: Int): Int = dip(context, value)
    @JvmStatic fun dipToPx(context: Context, value: Float): Int = dip(context, value)
    @JvmStatic fun dipToPx(view: View, value: Int): Int = dip(view, value)
    @JvmStatic fun dipToPx(view: View, value: Float): Int = dip(view, value)
    @JvmStatic fun toPx(context: Context, value: Int): Int = dip(context, value)
    @JvmStatic fun dipFromFloat(context: Context, value: Float): Int = dip(context, value)
    @JvmStatic fun fractionalDpToPx(context: Context, value: Float): Int = dip(context, value)
    @JvmStatic fun dpFloatToPx(context: Context, value: Float): Int = dip(context, value)

    /**
     * Keeps the fraction: 3f dp at density 2.625 gives 7.875f.
     */
    @JvmStatic fun dipFloat(context: Context, value: Float): Float = context.ankoDipF(value)
    @JvmStatic fun dipFloat(view: View, value: Float): Float = view.context.ankoDipF(value)
    @JvmStatic fun dpFloat(context: Context, value: Float): Float = dipFloat(context, value)
    @JvmStatic fun dpFloat(view: View, value: Float): Float = dipFloat(view, value)
    @JvmStatic fun dipToPxFloat(context: Context, value: Float): Float = dipFloat(context, value)
    @JvmStatic fun dipToPxFloat(view: View, value: Float): Float = dipFloat(view, value)
    @JvmStatic fun dpToPxFloat(context: Context, value: Float): Float = dipFloat(context, value)
    @JvmStatic fun dpToPxFloat(view: View, value: Float): Float = dipFloat(view, value)
    @JvmStatic fun dpToPxF(context: Context, value: Float): Float = dipFloat(context, value)
    @JvmStatic fun dpToPxF(view: View, value: Float): Float = dipFloat(view, value)
}

typealias DimenUtils = DimensionUtils

/**
 * Alias names only; no new types are made here.
 */
typealias LinearContainer = org.jetbrains.anko._LinearLayout
typealias FrameContainer = org.jetbrains.anko._FrameLayout
typealias ViewInternals = internals.ViewInternals
