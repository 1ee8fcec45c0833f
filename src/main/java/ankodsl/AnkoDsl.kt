/*
 * Re-exports Anko's view helpers under the names this package's callers use, often several names
 * for one helper. Each wrapper only forwards to an Anko member imported under an anko-prefixed
 * alias, which stops a wrapper from resolving to itself. Names such as dip, dipSize and dp are
 * separate functions that do the same conversion, so editing one leaves the others as they were.
 * Two members forward elsewhere: setTextColorRes goes to ViewExtensions and the type aliases go to
 * dsl.
 */
package ankodsl

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundColor as ankoBackgroundColor
import org.jetbrains.anko.backgroundResource as ankoBackgroundResource
import org.jetbrains.anko.dip as ankoDip
import org.jetbrains.anko.dipF as ankoDipF
import org.jetbrains.anko.frameLayout as ankoFrameLayout
import org.jetbrains.anko.horizontalPadding as ankoHorizontalPadding
import org.jetbrains.anko.imageResource as ankoImageResource
import org.jetbrains.anko.linearLayout as ankoLinearLayout
import org.jetbrains.anko.textAppearance as ankoTextAppearance
import org.jetbrains.anko.textColorResource as ankoTextColorResource
import org.jetbrains.anko.textResource as ankoTextResource
import org.jetbrains.anko.topPadding as ankoTopPadding
import org.jetbrains.anko.verticalLayout as ankoVerticalLayout
import org.jetbrains.anko.verticalPadding as ankoVerticalPadding

// The view DSL helpers this package's callers use: Anko's, under the names they call.

typealias DimenUtils = dsl.DimenUtils

/**
 * These aliases name the same dsl types.
 */
typealias LayoutParamSizes = dsl.LayoutParamSizes

var View.backgroundColor: Int
    get() = ankoBackgroundColor
    set(value) { ankoBackgroundColor = value }

/**
 * A short name for Anko's backgroundResource.
 */
var View.backgroundRes: Int
    get() = ankoBackgroundResource
    set(value) { ankoBackgroundResource = value }

/**
 * checkBox, space and textView create their views through ankoView with theme and init, so the new
 * view joins the parent's DSL block.
 */
inline fun ViewManager.checkBox(theme: Int = 0, init: CheckBox.() -> Unit = {}): CheckBox = ankoView({ CheckBox(it) }, theme, init)

/**
 * Converts dp to whole pixels through Anko's dip, using the view's context in the View forms; 16
 * dp at density 2.0 gives 32 px.
 */
fun Context.dip(value: Int): Int = ankoDip(value)
fun Context.dip(value: Float): Int = ankoDip(value)
fun View.dip(value: Int): Int = context.ankoDip(value)
fun View.dip(value: Float): Int = context.ankoDip(value)
/**
 * Context.dip(Int) already compiles to a static dip(Context, int), so this top-level form needs
 * its own JVM name.
 */
@JvmName("dipOf")
fun dip(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * The Float forms keep the fraction through Anko's dipF; for example, 1.5 dp at density 2.0 gives
 * 3.0 px. Any Number is accepted and converted to Float first.
 */
fun Context.dipFloat(value: Number): Float = ankoDipF(value.toFloat())
fun View.dipFloat(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * dipSize repeats the dip conversion under another name, including its own JVM-named top-level
 * form.
 */
fun Context.dipSize(value: Int): Int = ankoDip(value)
fun Context.dipSize(value: Float): Int = ankoDip(value)
fun View.dipSize(value: Int): Int = context.ankoDip(value)
fun View.dipSize(value: Float): Int = context.ankoDip(value)
@JvmName("dipSizeOf")
fun dipSize(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * dp repeats the dip conversion as well, and dpF and dpFloat repeat dipFloat.
 */
fun Context.dp(value: Int): Int = ankoDip(value)
fun Context.dp(value: Float): Int = ankoDip(value)
fun View.dp(value: Int): Int = context.ankoDip(value)
fun View.dp(value: Float): Int = context.ankoDip(value)
@JvmName("dpOf")
fun dp(context: Context, value: Int): Int = context.ankoDip(value)

fun Context.dpF(value: Number): Float = ankoDipF(value.toFloat())
fun View.dpF(value: Number): Float = context.ankoDipF(value.toFloat())

fun Context.dpFloat(value: Number): Float = ankoDipF(value.toFloat())
fun View.dpFloat(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * FrameLayout builders; the ViewManager form is used inside a parent's block and the Context form
 * from a bare context.
 */
inline fun ViewManager.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoFrameLayout(theme, init)
inline fun Context.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoFrameLayout(theme, init)

var View.horizontalPadding: Int
    get() = ankoHorizontalPadding
    set(value) { ankoHorizontalPadding = value }

/**
 * A short name for Anko's imageResource.
 */
var ImageView.imageRes: Int
    get() = ankoImageResource
    set(value) { ankoImageResource = value }

inline fun ViewManager.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)
inline fun Context.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)

/**
 * Reads Anko's constant, which is the platform's MATCH_PARENT.
 */
val matchParent: Int get() = org.jetbrains.anko.matchParent

/**
 * This forwards to ViewExtensions, not to Anko, so it follows that helper's colour lookup.
 */
fun TextView.setTextColorRes(colorRes: Int) = app.ui.base.ViewExtensions.setTextColorRes(this, colorRes)

inline fun ViewManager.space(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, theme, init)

var TextView.textAppearance: Int
    get() = ankoTextAppearance
    set(value) { ankoTextAppearance = value }

/**
 * The setter of textColorRes would compile to setTextColorRes(TextView, int), the same JVM
 * signature as the function above, so it is renamed.
 */
var TextView.textColorRes: Int
    get() = ankoTextColorResource
    @JvmName("setTextColorResProperty")
    set(value) { ankoTextColorResource = value }

/**
 * textColorResource and textColorRes both read and write the same Anko property.
 */
var TextView.textColorResource: Int
    get() = ankoTextColorResource
    set(value) { ankoTextColorResource = value }

/**
 * Sets the text from a string resource id through Anko.
 */
var TextView.textResource: Int
    get() = ankoTextResource
    set(value) { ankoTextResource = value }

inline fun ViewManager.textView(theme: Int = 0, init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, theme, init)

/**
 * Only the top padding goes through Anko's topPadding; the other sides are left as they were.
 */
var View.topPadding: Int
    get() = ankoTopPadding
    set(value) { ankoTopPadding = value }

/**
 * Anko's vertical LinearLayout, in both receiver forms.
 */
inline fun ViewManager.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoVerticalLayout(theme, init)
inline fun Context.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoVerticalLayout(theme, init)

var View.verticalPadding: Int
    get() = ankoVerticalPadding
    set(value) { ankoVerticalPadding = value }

inline fun ViewManager.view(theme: Int = 0, init: View.() -> Unit = {}): View = ankoView({ View(it) }, theme, init)

/**
 * Reads Anko's constant, which is the platform's WRAP_CONTENT.
 */
val wrapContent: Int get() = org.jetbrains.anko.wrapContent
