/*
 * Re-exports Anko's view helpers and some dsl types under this package's names, so callers import
 * them from one place. Each property and function only forwards to the Anko member imported under
 * an anko-prefixed alias and adds no behaviour of its own. The import aliases are required: each
 * wrapper shares its name with the Anko member, and an unaliased call would resolve to the wrapper
 * itself and recurse.
 */
package anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundColor as ankoBackgroundColor
import org.jetbrains.anko.backgroundResource as ankoBackgroundResource
import org.jetbrains.anko.dip as ankoDip
import org.jetbrains.anko.frameLayout as ankoFrameLayout
import org.jetbrains.anko.horizontalPadding as ankoHorizontalPadding
import org.jetbrains.anko.imageResource as ankoImageResource
import org.jetbrains.anko.linearLayout as ankoLinearLayout
import org.jetbrains.anko.margin as ankoMargin
import org.jetbrains.anko.padding as ankoPadding
import org.jetbrains.anko.textAppearance as ankoTextAppearance
import org.jetbrains.anko.textColor as ankoTextColor
import org.jetbrains.anko.textColorResource as ankoTextColorResource
import org.jetbrains.anko.verticalLayout as ankoVerticalLayout
import org.jetbrains.anko.verticalPadding as ankoVerticalPadding

// The view DSL helpers this package's callers use: Anko's, under the names they call.

typealias DimensionUtils = dsl.DimensionUtils

/**
 * These aliases name the same dsl types, so values pass freely between the two names.
 */
typealias FrameContainer = dsl.FrameContainer

typealias LayoutSizes = dsl.LayoutSizes

typealias LinearContainer = dsl.LinearContainer

/**
 * Both the getter and the setter go straight to Anko's property of the same meaning.
 */
var View.backgroundColor: Int
    get() = ankoBackgroundColor
    set(value) { ankoBackgroundColor = value }

var View.backgroundResource: Int
    get() = ankoBackgroundResource
    set(value) { ankoBackgroundResource = value }

/**
 * Every dip overload converts dp to px through Anko's dip on a context; the View forms use the
 * view's own context. For example, 16 dp at density 3.0 gives 48 px.
 */
fun Context.dip(value: Int): Int = ankoDip(value)
fun Context.dip(value: Float): Int = ankoDip(value)
fun View.dip(value: Int): Int = context.ankoDip(value)
fun View.dip(value: Float): Int = context.ankoDip(value)
/**
 * Context.dip(Int) compiles to a static dip(Context, int), so this top-level form needs its own
 * JVM name to avoid a clash.
 */
@JvmName("dipOf")
fun dip(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * These builders are inline so the init lambda is inlined into Anko's own builder. The ViewManager
 * form is called inside a parent's DSL block; the Context form is called from a bare context.
 */
inline fun ViewManager.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoFrameLayout(theme, init)
inline fun Context.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoFrameLayout(theme, init)

var View.horizontalPadding: Int
    get() = ankoHorizontalPadding
    set(value) { ankoHorizontalPadding = value }

var ImageView.imageResource: Int
    get() = ankoImageResource
    set(value) { ankoImageResource = value }

/**
 * The view is created through Anko's generic ankoView, which applies theme and init like the other
 * builders.
 */
inline fun ViewManager.imageView(theme: Int = 0, init: ImageView.() -> Unit = {}): ImageView = ankoView({ ImageView(it) }, theme, init)

inline fun ViewManager.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)
inline fun Context.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)

/**
 * Reads and writes Anko's margin property on these layout params.
 */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = ankoMargin
    set(value) { ankoMargin = value }

/**
 * matchParent and wrapContent are getters over Anko's constants, so they hold the platform's
 * layout param values.
 */
val matchParent: Int get() = org.jetbrains.anko.matchParent

var View.padding: Int
    get() = ankoPadding
    set(value) { ankoPadding = value }

var TextView.textAppearance: Int
    get() = ankoTextAppearance
    set(value) { ankoTextAppearance = value }

var TextView.textColor: Int
    get() = ankoTextColor
    set(value) { ankoTextColor = value }

var TextView.textColorResource: Int
    get() = ankoTextColorResource
    set(value) { ankoTextColorResource = value }

/**
 * Anko's vertical LinearLayout, in the same two receiver forms as linearLayout.
 */
inline fun ViewManager.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoVerticalLayout(theme, init)
inline fun Context.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoVerticalLayout(theme, init)

var View.verticalPadding: Int
    get() = ankoVerticalPadding
    set(value) { ankoVerticalPadding = value }

/**
 * A bare View built through ankoView, useful as a spacer or divider in a DSL block.
 */
inline fun ViewManager.view(theme: Int = 0, init: View.() -> Unit = {}): View = ankoView({ View(it) }, theme, init)

val wrapContent: Int get() = org.jetbrains.anko.wrapContent
