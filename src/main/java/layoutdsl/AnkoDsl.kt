/*
 * Wraps Anko's view DSL for the layoutdsl package, with more builders and setters than the layout
 * package's version. Each wrapper forwards to an Anko function imported under an anko- alias. Many
 * pairs are one function under two names, such as backgroundRes and backgroundResource, imageRes
 * and imageResource, and textRes and textResource. The builders take an optional theme and init
 * block and attach the new view to the parent they are called on.
 */
package layoutdsl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundColorResource as ankoBackgroundColorResource
import org.jetbrains.anko.backgroundResource as ankoBackgroundResource
import org.jetbrains.anko.bottomPadding as ankoBottomPadding
import org.jetbrains.anko.dip as ankoDip
import org.jetbrains.anko.dipF as ankoDipF
import org.jetbrains.anko.frameLayout as ankoFrameLayout
import org.jetbrains.anko.horizontalMargin as ankoHorizontalMargin
import org.jetbrains.anko.horizontalPadding as ankoHorizontalPadding
import org.jetbrains.anko.imageResource as ankoImageResource
import org.jetbrains.anko.linearLayout as ankoLinearLayout
import org.jetbrains.anko.margin as ankoMargin
import org.jetbrains.anko.padding as ankoPadding
import org.jetbrains.anko.singleLine as ankoSingleLine
import org.jetbrains.anko.textAppearance as ankoTextAppearance
import org.jetbrains.anko.textColor as ankoTextColor
import org.jetbrains.anko.textColorResource as ankoTextColorResource
import org.jetbrains.anko.textResource as ankoTextResource
import org.jetbrains.anko.verticalLayout as ankoVerticalLayout
import org.jetbrains.anko.verticalMargin as ankoVerticalMargin

// The view DSL helpers this package's callers use: Anko's, under the names they call.

typealias DimenUtils = dsl.DimenUtils

typealias DimensionUtils = dsl.DimensionUtils

typealias LayoutParamSizes = dsl.LayoutParamSizes

typealias LayoutSizes = dsl.LayoutSizes

typealias LinearContainer = dsl.LinearContainer

/**
 * Built by Anko's ankoView. The factory makes the view in the parent's context, wrapped with theme
 * unless it is 0, then init runs and the view is added to the parent.
 */
inline fun ViewManager.appCompatImageView(theme: Int = 0, init: AppCompatImageView.() -> Unit = {}): AppCompatImageView = ankoView({ AppCompatImageView(it) }, theme, init)

inline fun ViewManager.appCompatTextView(theme: Int = 0, init: AppCompatTextView.() -> Unit = {}): AppCompatTextView = ankoView({ AppCompatTextView(it) }, theme, init)

var View.backgroundColorResource: Int
    get() = ankoBackgroundColorResource
    set(value) { ankoBackgroundColorResource = value }

/**
 * Sets the background from a drawable resource id; backgroundColorResource above takes a colour
 * resource instead.
 */
var View.backgroundRes: Int
    get() = ankoBackgroundResource
    set(value) { ankoBackgroundResource = value }

var View.backgroundResource: Int
    get() = ankoBackgroundResource
    set(value) { ankoBackgroundResource = value }

var View.bottomPadding: Int
    get() = ankoBottomPadding
    set(value) { ankoBottomPadding = value }

/**
 * Value times density, truncated: 3 dp at density 1.5 gives 4 px (4.5 truncated), while
 * dpToPxFloat keeps 4.5f.
 */
fun Context.dip(value: Int): Int = ankoDip(value)
fun Context.dip(value: Float): Int = ankoDip(value)
fun View.dip(value: Int): Int = context.ankoDip(value)
fun View.dip(value: Float): Int = context.ankoDip(value)
/**
 * The JvmName avoids a clash with Context.dip(Int), which also compiles to a static dip(Context,
 * int) here. dpToPxOf below has its JvmName for the same reason.
 */
@JvmName("dipOf")
fun dip(context: Context, value: Int): Int = context.ankoDip(value)

fun Context.dpToPx(value: Int): Int = ankoDip(value)
fun Context.dpToPx(value: Float): Int = ankoDip(value)
fun View.dpToPx(value: Int): Int = context.ankoDip(value)
fun View.dpToPx(value: Float): Int = context.ankoDip(value)
@JvmName("dpToPxOf")
fun dpToPx(context: Context, value: Int): Int = context.ankoDip(value)

fun Context.dpToPxFloat(value: Number): Float = ankoDipF(value.toFloat())
fun View.dpToPxFloat(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * Each builder has a ViewManager form, which adds the new layout to that parent, and a Context
 * form.
 */
inline fun ViewManager.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoFrameLayout(theme, init)
inline fun Context.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoFrameLayout(theme, init)

/**
 * Setting it writes the left and right margins. verticalMargin below writes the top and bottom
 * margins, and margin writes all four.
 */
var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = ankoHorizontalMargin
    set(value) { ankoHorizontalMargin = value }

/**
 * Setting it pads the left and right sides only.
 */
var View.horizontalPadding: Int
    get() = ankoHorizontalPadding
    set(value) { ankoHorizontalPadding = value }

var ImageView.imageRes: Int
    get() = ankoImageResource
    set(value) { ankoImageResource = value }

var ImageView.imageResource: Int
    get() = ankoImageResource
    set(value) { ankoImageResource = value }

inline fun ViewManager.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)
inline fun Context.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)

var ViewGroup.MarginLayoutParams.margin: Int
    get() = ankoMargin
    set(value) { ankoMargin = value }

/**
 * The property and the function both give MATCH_PARENT (-1); wrapContent below gives WRAP_CONTENT
 * (-2).
 */
val matchParent: Int get() = org.jetbrains.anko.matchParent
fun matchParent(): Int = org.jetbrains.anko.matchParent

var View.padding: Int
    get() = ankoPadding
    set(value) { ankoPadding = value }

/**
 * Setting it to true keeps the text on one line.
 */
var TextView.singleLine: Boolean
    get() = ankoSingleLine
    set(value) { ankoSingleLine = value }

inline fun ViewManager.space(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, theme, init)

inline fun ViewManager.spacer(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, theme, init)

/**
 * Applies a text appearance style resource to the view.
 */
var TextView.textAppearance: Int
    get() = ankoTextAppearance
    set(value) { ankoTextAppearance = value }

/**
 * Takes a colour value itself. textColorRes and textColorResource below take a colour resource id,
 * which is resolved first.
 */
var TextView.textColor: Int
    get() = ankoTextColor
    set(value) { ankoTextColor = value }

var TextView.textColorRes: Int
    get() = ankoTextColorResource
    set(value) { ankoTextColorResource = value }

var TextView.textColorResource: Int
    get() = ankoTextColorResource
    set(value) { ankoTextColorResource = value }

var TextView.textRes: Int
    get() = ankoTextResource
    set(value) { ankoTextResource = value }

var TextView.textResource: Int
    get() = ankoTextResource
    set(value) { ankoTextResource = value }

/**
 * Builds a plain framework TextView, while appCompatTextView above builds the AppCompat one.
 */
inline fun ViewManager.textView(theme: Int = 0, init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, theme, init)

/**
 * Anko's vertical linear layout: its children stack from top to bottom.
 */
inline fun ViewManager.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoVerticalLayout(theme, init)
inline fun Context.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoVerticalLayout(theme, init)

var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = ankoVerticalMargin
    set(value) { ankoVerticalMargin = value }

val wrapContent: Int get() = org.jetbrains.anko.wrapContent
fun wrapContent(): Int = org.jetbrains.anko.wrapContent
