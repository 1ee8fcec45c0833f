/*
 * Gives this package Anko's view helpers under its own names: dp conversions, layout-size
 * constants, padding, margin, background and text properties, and ways to put a BaseAnkoView's UI
 * into a layout. Each property reads and writes through the aliased Anko property. Each function
 * calls Anko or the extensions add helpers, so the behaviour is theirs.
 */
package viewdsl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import app.ui.base.BaseAnkoView
import extensions.addToFrameLayout
import extensions.addToLinearLayout
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundColor as ankoBackgroundColor
import org.jetbrains.anko.backgroundColorResource as ankoBackgroundColorResource
import org.jetbrains.anko.backgroundResource as ankoBackgroundResource
import org.jetbrains.anko.bottomPadding as ankoBottomPadding
import org.jetbrains.anko.dip as ankoDip
import org.jetbrains.anko.dipF as ankoDipF
import org.jetbrains.anko.horizontalMargin as ankoHorizontalMargin
import org.jetbrains.anko.horizontalPadding as ankoHorizontalPadding
import org.jetbrains.anko.imageResource as ankoImageResource
import org.jetbrains.anko.padding as ankoPadding
import org.jetbrains.anko.textAppearance as ankoTextAppearance
import org.jetbrains.anko.textColor as ankoTextColor
import org.jetbrains.anko.textColorResource as ankoTextColorResource
import org.jetbrains.anko.textResource as ankoTextResource
import org.jetbrains.anko.verticalMargin as ankoVerticalMargin
import org.jetbrains.anko.verticalPadding as ankoVerticalPadding

// The view DSL helpers this package's callers use: Anko's, under the names they call.

typealias DimensionUtils = dsl.DimensionUtils

typealias LayoutSizes = dsl.LayoutSizes

/**
 * addUI and includeUI below do the same thing. They hand ui to addToFrameLayout or
 * addToLinearLayout, so params works on that layout's own LayoutParams type, and they return ui
 * for the caller to keep.
 */
fun <T : BaseAnkoView> FrameLayout.addUI(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)
fun <T : BaseAnkoView> LinearLayout.addUI(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)

var View.backgroundColor: Int
    get() = ankoBackgroundColor
    set(value) { ankoBackgroundColor = value }

var View.backgroundColorResource: Int
    get() = ankoBackgroundColorResource
    set(value) { ankoBackgroundColorResource = value }

var View.backgroundResource: Int
    get() = ankoBackgroundResource
    set(value) { ankoBackgroundResource = value }

var View.bottomPadding: Int
    get() = ankoBottomPadding
    set(value) { ankoBottomPadding = value }

/**
 * Anko converts with the context's display density and returns whole pixels. The Float overloads
 * accept fractional dp such as 0.5f.
 */
fun Context.dip(value: Int): Int = ankoDip(value)
fun Context.dip(value: Float): Int = ankoDip(value)
fun View.dip(value: Int): Int = context.ankoDip(value)
fun View.dip(value: Float): Int = context.ankoDip(value)
/**
 * The JvmName is needed because Context.dip(Int) compiles to the same static signature,
 * dip(Context, int).
 */
@JvmName("dipOf")
fun dip(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * Takes any Number and converts it to Float first, so 12, 12L and 1.5 are all accepted. The result
 * stays a Float instead of whole pixels.
 */
fun Context.dipFloat(value: Number): Float = ankoDipF(value.toFloat())
fun View.dipFloat(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * dp repeats dip under a second name, with the same overloads and the same Anko conversion.
 */
fun Context.dp(value: Int): Int = ankoDip(value)
fun Context.dp(value: Float): Int = ankoDip(value)
fun View.dp(value: Int): Int = context.ankoDip(value)
fun View.dp(value: Float): Int = context.ankoDip(value)
/**
 * Renamed on the JVM for the same signature clash as dipOf.
 */
@JvmName("dpOf")
fun dp(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * floatDip repeats dipFloat under another name.
 */
fun Context.floatDip(value: Number): Float = ankoDipF(value.toFloat())
fun View.floatDip(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * Anko's horizontalMargin stands for the left and right margins together.
 */
var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = ankoHorizontalMargin
    set(value) { ankoHorizontalMargin = value }

/**
 * Sets the left and right padding together, through Anko.
 */
var View.horizontalPadding: Int
    get() = ankoHorizontalPadding
    set(value) { ankoHorizontalPadding = value }

var ImageView.imageResource: Int
    get() = ankoImageResource
    set(value) { ankoImageResource = value }

/**
 * Identical to addUI above, kept for callers that use this name.
 */
fun <T : BaseAnkoView> FrameLayout.includeUI(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)
fun <T : BaseAnkoView> LinearLayout.includeUI(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)

/**
 * Read from Anko on each access; Anko defines it as ViewGroup.LayoutParams.MATCH_PARENT.
 */
val matchParent: Int get() = org.jetbrains.anko.matchParent

/**
 * Anko's padding sets all four sides to the one value.
 */
var View.padding: Int
    get() = ankoPadding
    set(value) { ankoPadding = value }

/**
 * Anko's ankoView creates the Space, applies theme when it is not 0, runs init on it and adds it
 * to this manager.
 */
inline fun ViewManager.space(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, theme, init)

var TextView.textAppearance: Int
    get() = ankoTextAppearance
    set(value) { ankoTextAppearance = value }

var TextView.textColor: Int
    get() = ankoTextColor
    set(value) { ankoTextColor = value }

var TextView.textColorResource: Int
    get() = ankoTextColorResource
    set(value) { ankoTextColorResource = value }

var TextView.textResource: Int
    get() = ankoTextResource
    set(value) { ankoTextResource = value }

/**
 * Anko's verticalMargin stands for the top and bottom margins together.
 */
var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = ankoVerticalMargin
    set(value) { ankoVerticalMargin = value }

var View.verticalPadding: Int
    get() = ankoVerticalPadding
    set(value) { ankoVerticalPadding = value }

/**
 * Anko defines it as ViewGroup.LayoutParams.WRAP_CONTENT.
 */
val wrapContent: Int get() = org.jetbrains.anko.wrapContent
