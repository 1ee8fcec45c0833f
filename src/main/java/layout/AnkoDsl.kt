/*
 * Wraps Anko's view DSL under the names this package's callers use. Each property, converter and
 * builder forwards to the Anko function imported under an anko- alias, so no wrapper calls itself
 * by its own name. Several names share one body: dip, dipInt, dp and dpToPx all give the same
 * truncated pixels, and dipFloat, dpFloat and dpToPxFloat the same exact ones. The typealiases
 * give dsl's sizing and container types this package's names.
 */
package layout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Space
import android.widget.TextView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundColorResource as ankoBackgroundColorResource
import org.jetbrains.anko.bottomPadding as ankoBottomPadding
import org.jetbrains.anko.dip as ankoDip
import org.jetbrains.anko.dipF as ankoDipF
import org.jetbrains.anko.frameLayout as ankoFrameLayout
import org.jetbrains.anko.horizontalMargin as ankoHorizontalMargin
import org.jetbrains.anko.linearLayout as ankoLinearLayout
import org.jetbrains.anko.padding as ankoPadding
import org.jetbrains.anko.textColorResource as ankoTextColorResource
import org.jetbrains.anko.textResource as ankoTextResource

// The view DSL helpers this package's callers use: Anko's, under the names they call.

typealias DimensionUtils = dsl.DimensionUtils

typealias FrameContainer = dsl.FrameContainer

typealias LayoutSizes = dsl.LayoutSizes

typealias LinearContainer = dsl.LinearContainer

/**
 * Reading and writing both pass to Anko's property. Setting it colours the background from a
 * colour resource id.
 */
var View.backgroundColorResource: Int
    get() = ankoBackgroundColorResource
    set(value) { ankoBackgroundColorResource = value }

var View.bottomPadding: Int
    get() = ankoBottomPadding
    set(value) { ankoBottomPadding = value }

/**
 * Anko multiplies the value by the display density and truncates: 10 dp at density 2.75 is 27.5,
 * giving 27 px. The View forms go through the view's context.
 */
fun Context.dip(value: Int): Int = ankoDip(value)
fun Context.dip(value: Float): Int = ankoDip(value)
fun View.dip(value: Int): Int = context.ankoDip(value)
fun View.dip(value: Float): Int = context.ankoDip(value)
/**
 * The JvmName is needed because this top-level function and the Context.dip(Int) extension would
 * both compile to a static dip(Context, int) in this file's class. dipIntOf, dpOf and dpToPxOf
 * below exist for the same reason.
 */
@JvmName("dipOf")
fun dip(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * Untruncated: 10 dp at density 2.75 gives 27.5f. Any Number is turned into a Float first.
 */
fun Context.dipFloat(value: Number): Float = ankoDipF(value.toFloat())
fun View.dipFloat(value: Number): Float = context.ankoDipF(value.toFloat())

fun Context.dipInt(value: Int): Int = ankoDip(value)
fun Context.dipInt(value: Float): Int = ankoDip(value)
fun View.dipInt(value: Int): Int = context.ankoDip(value)
fun View.dipInt(value: Float): Int = context.ankoDip(value)
@JvmName("dipIntOf")
fun dipInt(context: Context, value: Int): Int = context.ankoDip(value)

fun Context.dp(value: Int): Int = ankoDip(value)
fun Context.dp(value: Float): Int = ankoDip(value)
fun View.dp(value: Int): Int = context.ankoDip(value)
fun View.dp(value: Float): Int = context.ankoDip(value)
@JvmName("dpOf")
fun dp(context: Context, value: Int): Int = context.ankoDip(value)

fun Context.dpFloat(value: Number): Float = ankoDipF(value.toFloat())
fun View.dpFloat(value: Number): Float = context.ankoDipF(value.toFloat())

fun Context.dpToPx(value: Int): Int = ankoDip(value)
fun Context.dpToPx(value: Float): Int = ankoDip(value)
fun View.dpToPx(value: Int): Int = context.ankoDip(value)
fun View.dpToPx(value: Float): Int = context.ankoDip(value)
@JvmName("dpToPxOf")
fun dpToPx(context: Context, value: Int): Int = context.ankoDip(value)

fun Context.dpToPxFloat(value: Number): Float = ankoDipF(value.toFloat())
fun View.dpToPxFloat(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * Inline like Anko's frameLayout, which builds the layout in this parent's context, themed when
 * theme is non-zero, runs init on it and adds it to the parent.
 */
inline fun ViewManager.frameContainer(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoFrameLayout(theme, init)
inline fun Context.frameContainer(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoFrameLayout(theme, init)

/**
 * Setting it writes both the left and the right margin.
 */
var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = ankoHorizontalMargin
    set(value) { ankoHorizontalMargin = value }

inline fun ViewManager.linearContainer(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)
inline fun Context.linearContainer(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)

/**
 * Both the property and the function give Anko's matchParent, so callers may write either form;
 * wrapContent below works the same way.
 */
val matchParent: Int get() = org.jetbrains.anko.matchParent
fun matchParent(): Int = org.jetbrains.anko.matchParent

/**
 * Setting it pads all four sides by the same number of pixels.
 */
var View.padding: Int
    get() = ankoPadding
    set(value) { ankoPadding = value }

/**
 * space, spacer and filler all build an empty Space in the parent and differ only in name.
 */
inline fun ViewManager.space(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, theme, init)

inline fun ViewManager.spacer(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, theme, init)

/** An empty view that takes the spare room of a weighted row or column. */
inline fun ViewManager.filler(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, theme, init)

/**
 * Resource-id setters: textColorRes takes a colour resource and textStringRes a string resource.
 */
var TextView.textColorRes: Int
    get() = ankoTextColorResource
    set(value) { ankoTextColorResource = value }

var TextView.textStringRes: Int
    get() = ankoTextResource
    set(value) { ankoTextResource = value }

val wrapContent: Int get() = org.jetbrains.anko.wrapContent
fun wrapContent(): Int = org.jetbrains.anko.wrapContent
