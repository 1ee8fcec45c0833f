/*
 * Forwards Anko's view builders, unit conversions and view properties under the names this app's
 * layout code calls, often several names for one helper (dip, dp, dpToPx and px all give the same
 * pixel count). Builders on a ViewManager create the view, run init on it and add it to that
 * parent, while the Context forms return it unattached. A non-zero theme wraps the context in that
 * style before the view is built, and 0 leaves the context as it is. Each property forwards its
 * setter to Anko's, which calls the matching View or layout-params setter.
 */
package dsl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._ScrollView
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.ankoView as ankoAnkoView
import org.jetbrains.anko.backgroundColor as ankoBackgroundColor
import org.jetbrains.anko.backgroundColorResource as ankoBackgroundColorResource
import org.jetbrains.anko.backgroundResource as ankoBackgroundResource
import org.jetbrains.anko.bottomPadding as ankoBottomPadding
import org.jetbrains.anko.dip as ankoDip
import org.jetbrains.anko.dipF as ankoDipF
import org.jetbrains.anko.frameLayout as ankoFrameLayout
import org.jetbrains.anko.hintResource as ankoHintResource
import org.jetbrains.anko.horizontalMargin as ankoHorizontalMargin
import org.jetbrains.anko.horizontalPadding as ankoHorizontalPadding
import org.jetbrains.anko.imageResource as ankoImageResource
import org.jetbrains.anko.leftPadding as ankoLeftPadding
import org.jetbrains.anko.linearLayout as ankoLinearLayout
import org.jetbrains.anko.margin as ankoMargin
import org.jetbrains.anko.padding as ankoPadding
import org.jetbrains.anko.singleLine as ankoSingleLine
import org.jetbrains.anko.textAppearance as ankoTextAppearance
import org.jetbrains.anko.textColor as ankoTextColor
import org.jetbrains.anko.textColorResource as ankoTextColorResource
import org.jetbrains.anko.textResource as ankoTextResource
import org.jetbrains.anko.textSizeDimen as ankoTextSizeDimen
import org.jetbrains.anko.topPadding as ankoTopPadding
import org.jetbrains.anko.verticalLayout as ankoVerticalLayout
import org.jetbrains.anko.verticalMargin as ankoVerticalMargin
import org.jetbrains.anko.verticalPadding as ankoVerticalPadding

// The view DSL helpers this package's callers use: Anko's, under the names they call.

inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int = 0, init: T.() -> Unit = {}): T =
    ankoAnkoView(factory, theme, init)
/**
 * Context form: the view is built in the context, themed if theme is non-zero, and init runs on
 * it, but no parent receives it, so the caller must attach it.
 */
inline fun <T : View> Context.ankoView(factory: (Context) -> T, theme: Int = 0, init: T.() -> Unit = {}): T =
    ankoAnkoView(factory, theme, init)

/**
 * appCompatEditText and appcompatEditText (lower-case c) build the same widget by the same steps.
 */
inline fun ViewManager.appCompatEditText(theme: Int = 0, init: AppCompatEditText.() -> Unit = {}): AppCompatEditText = ankoView({ AppCompatEditText(it) }, theme, init)

/**
 * Builds an AppCompatImageView with no image; imageView can also set one.
 */
inline fun ViewManager.appCompatImageView(theme: Int = 0, init: AppCompatImageView.() -> Unit = {}): AppCompatImageView = ankoView({ AppCompatImageView(it) }, theme, init)

/**
 * Same widget and same steps as textView and appcompatTextView.
 */
inline fun ViewManager.appCompatTextView(theme: Int = 0, init: AppCompatTextView.() -> Unit = {}): AppCompatTextView = ankoView({ AppCompatTextView(it) }, theme, init)

inline fun ViewManager.appcompatEditText(theme: Int = 0, init: AppCompatEditText.() -> Unit = {}): AppCompatEditText = ankoView({ AppCompatEditText(it) }, theme, init)

inline fun ViewManager.appcompatTextView(theme: Int = 0, init: AppCompatTextView.() -> Unit = {}): AppCompatTextView = ankoView({ AppCompatTextView(it) }, theme, init)

/**
 * Setting this takes a colour int (ARGB), not a resource id; for an id, use
 * backgroundColorResource.
 */
var View.backgroundColor: Int
    get() = ankoBackgroundColor
    set(value) { ankoBackgroundColor = value }

/**
 * Same Anko property as backgroundColorResource: a colour resource id, resolved against this
 * view's context when it is set.
 */
var View.backgroundColorRes: Int
    get() = ankoBackgroundColorResource
    set(value) { ankoBackgroundColorResource = value }

var View.backgroundColorResource: Int
    get() = ankoBackgroundColorResource
    set(value) { ankoBackgroundColorResource = value }

/**
 * Takes a drawable resource id and replaces the whole background, so a ripple or rounded drawable
 * set earlier is dropped.
 */
var View.backgroundResource: Int
    get() = ankoBackgroundResource
    set(value) { ankoBackgroundResource = value }

/**
 * Changes only the bottom padding; the other three sides keep their values.
 */
var View.bottomPadding: Int
    get() = ankoBottomPadding
    set(value) { ankoBottomPadding = value }

/**
 * Multiplies by the display density and truncates to Int. At density 2.625, dip(10) gives 26.
 */
fun Context.dip(value: Int): Int = ankoDip(value)
/**
 * At density 2.0, dip(1.5f) gives 3; at density 1.5 it gives 2, because 2.25 is truncated.
 */
fun Context.dip(value: Float): Int = ankoDip(value)
/**
 * View forms read the density from the view's context, so they give the same number as the Context
 * form for that context.
 */
fun View.dip(value: Int): Int = context.ankoDip(value)
fun View.dip(value: Float): Int = context.ankoDip(value)
/**
 * dip(context, value) compiles to the same static signature as Context.dip(Int), so it is named
 * dipOf on the JVM. Kotlin callers still write dip(context, 8).
 */
@JvmName("dipOf")
fun dip(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * Returns a Float with no truncation: dipF(10) at density 2.625 is 26.25. Any Number is accepted
 * and goes through toFloat, so a Long or Double loses precision before it is scaled.
 */
fun Context.dipF(value: Number): Float = ankoDipF(value.toFloat())
fun View.dipF(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * Same result as dipF.
 */
fun Context.dipFloat(value: Number): Float = ankoDipF(value.toFloat())
fun View.dipFloat(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * Same result as dipF.
 */
fun Context.dipToFloat(value: Number): Float = ankoDipF(value.toFloat())
fun View.dipToFloat(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * dp, dpToPx and px all do exactly what dip does, so they always agree for the same input.
 */
fun Context.dp(value: Int): Int = ankoDip(value)
fun Context.dp(value: Float): Int = ankoDip(value)
fun View.dp(value: Int): Int = context.ankoDip(value)
fun View.dp(value: Float): Int = context.ankoDip(value)
/**
 * Renamed dpOf for the same JVM signature clash as dipOf.
 */
@JvmName("dpOf")
fun dp(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * dpF and dpFloat both equal dipF.
 */
fun Context.dpF(value: Number): Float = ankoDipF(value.toFloat())
fun View.dpF(value: Number): Float = context.ankoDipF(value.toFloat())

fun Context.dpFloat(value: Number): Float = ankoDipF(value.toFloat())
fun View.dpFloat(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * Truncated Int, like dip.
 */
fun Context.dpToPx(value: Int): Int = ankoDip(value)
fun Context.dpToPx(value: Float): Int = ankoDip(value)
fun View.dpToPx(value: Int): Int = context.ankoDip(value)
fun View.dpToPx(value: Float): Int = context.ankoDip(value)
/**
 * Renamed dpToPxOf to avoid the JVM clash with Context.dpToPx(Int).
 */
@JvmName("dpToPxOf")
fun dpToPx(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * dpToPxF and dpToPxFloat both equal dipF.
 */
fun Context.dpToPxF(value: Number): Float = ankoDipF(value.toFloat())
fun View.dpToPxF(value: Number): Float = context.ankoDipF(value.toFloat())

fun Context.dpToPxFloat(value: Number): Float = ankoDipF(value.toFloat())
fun View.dpToPxFloat(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * Builds a plain EditText, not the AppCompat one that appCompatEditText builds.
 */
inline fun ViewManager.editText(theme: Int = 0, init: EditText.() -> Unit = {}): EditText = ankoView({ EditText(it) }, theme, init)

/**
 * frameContainer and frameLayout are the same Anko builder. The _FrameLayout receiver lets
 * children inside init call Anko's lparams.
 */
inline fun ViewManager.frameContainer(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoFrameLayout(theme, init)
/**
 * Context form: returns a root that is not attached to any parent.
 */
inline fun Context.frameContainer(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoFrameLayout(theme, init)

inline fun ViewManager.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoFrameLayout(theme, init)
inline fun Context.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoFrameLayout(theme, init)

/**
 * Takes a string resource id for the hint.
 */
var TextView.hintResource: Int
    get() = ankoHintResource
    set(value) { ankoHintResource = value }

/**
 * Sets leftMargin and rightMargin together. It acts on the params object, not on the view.
 */
var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = ankoHorizontalMargin
    set(value) { ankoHorizontalMargin = value }

/**
 * Sets left and right padding to the same value and leaves top and bottom alone.
 */
var View.horizontalPadding: Int
    get() = ankoHorizontalPadding
    set(value) { ankoHorizontalPadding = value }

/**
 * imageRes and imageResource are one Anko property: a drawable resource id that is shown as the
 * image.
 */
var ImageView.imageRes: Int
    get() = ankoImageResource
    set(value) { ankoImageResource = value }

var ImageView.imageResource: Int
    get() = ankoImageResource
    set(value) { ankoImageResource = value }

/** An image view showing [imageRes] (0: none), styled by [theme]. */
inline fun ViewManager.imageView(imageRes: Int = 0, theme: Int = 0, init: AppCompatImageView.() -> Unit = {}): AppCompatImageView =
    ankoView({ AppCompatImageView(it).apply { if (imageRes != 0) setImageResource(imageRes) } }, theme, init)

/**
 * Builds cropview.CropImageView through the same ankoView path as the AppCompat widgets.
 */
inline fun ViewManager.cropImageView(theme: Int = 0, init: cropview.CropImageView.() -> Unit = {}): cropview.CropImageView = ankoView({ cropview.CropImageView(it) }, theme, init)

/**
 * Same path for the app's RoundedImageView: the theme wraps the context, init runs, and the view
 * is added to this parent.
 */
inline fun ViewManager.roundedImageView(theme: Int = 0, init: app.ui.widget.RoundedImageView.() -> Unit = {}): app.ui.widget.RoundedImageView = ankoView({ app.ui.widget.RoundedImageView(it) }, theme, init)

/**
 * Changes only the physical left padding, even in right-to-left layouts.
 */
var View.leftPadding: Int
    get() = ankoLeftPadding
    set(value) { ankoLeftPadding = value }

/**
 * linearContainer and linearLayout give an Anko _LinearLayout with LinearLayout's default
 * horizontal orientation; use verticalContainer for a column.
 */
inline fun ViewManager.linearContainer(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)
/**
 * Context form: built without a parent.
 */
inline fun Context.linearContainer(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)

inline fun ViewManager.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)
inline fun Context.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)

/**
 * Sets all four margins on the layout params to one value.
 */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = ankoMargin
    set(value) { ankoMargin = value }

/**
 * ViewGroup.LayoutParams.MATCH_PARENT, which is -1.
 */
val matchParent: Int get() = org.jetbrains.anko.matchParent

/**
 * Unlike scrollView, the receiver here is the plain widget, so init gets no Anko lparams helper
 * for its child.
 */
inline fun ViewManager.nestedScrollView(theme: Int = 0, init: NestedScrollView.() -> Unit = {}): NestedScrollView = ankoView({ NestedScrollView(it) }, theme, init)

/**
 * Sets all four sides to the same value.
 */
var View.padding: Int
    get() = ankoPadding
    set(value) { ankoPadding = value }

/**
 * Treats value as dp, exactly as dip does. At density 2.0, px(8) gives 16, not 8.
 */
fun Context.px(value: Int): Int = ankoDip(value)
fun Context.px(value: Float): Int = ankoDip(value)
fun View.px(value: Int): Int = context.ankoDip(value)
fun View.px(value: Float): Int = context.ankoDip(value)
/**
 * Renamed pxOf for the same JVM signature clash as dipOf.
 */
@JvmName("pxOf")
fun px(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * Scales by density like dipF and returns a Float.
 */
fun Context.pxF(value: Number): Float = ankoDipF(value.toFloat())
fun View.pxF(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * Comes with no layout manager or adapter; init must set a layout manager before any items appear.
 */
inline fun ViewManager.recyclerView(theme: Int = 0, init: RecyclerView.() -> Unit = {}): RecyclerView = ankoView({ RecyclerView(it) }, theme, init)

/**
 * Built on Anko's _ScrollView, so children added in init can call Anko's lparams.
 */
inline fun ViewManager.scrollView(theme: Int = 0, init: _ScrollView.() -> Unit = {}): _ScrollView = ankoView({ _ScrollView(it) }, theme, init)

/**
 * Unlike its neighbours, this goes to the app's own ViewExtensions helper rather than to Anko.
 */
fun TextView.setTextColorRes(colorRes: Int) = app.ui.base.ViewExtensions.setTextColorRes(this, colorRes)

/**
 * Setting true limits the text to one line.
 */
var TextView.singleLine: Boolean
    get() = ankoSingleLine
    set(value) { ankoSingleLine = value }

/**
 * space and spacer build the same empty Space with no size of its own; its size comes from the
 * layout params.
 */
inline fun ViewManager.space(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, theme, init)

inline fun ViewManager.spacer(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, theme, init)

/**
 * Takes a style resource id and applies it as the text appearance. Values the style defines
 * replace ones set earlier, so set this before textColor or textSize to keep those.
 */
var TextView.textAppearance: Int
    get() = ankoTextAppearance
    set(value) { ankoTextAppearance = value }

/**
 * A colour int (ARGB). 0 means fully transparent, not "unset".
 */
var TextView.textColor: Int
    get() = ankoTextColor
    set(value) { ankoTextColor = value }

/**
 * A colour resource id, resolved against the view's context when it is set.
 */
var TextView.textColorResource: Int
    get() = ankoTextColorResource
    set(value) { ankoTextColorResource = value }

/**
 * textRes and textResource are one property: a string resource id that is shown as the text.
 */
var TextView.textRes: Int
    get() = ankoTextResource
    set(value) { ankoTextResource = value }

var TextView.textResource: Int
    get() = ankoTextResource
    set(value) { ankoTextResource = value }

/**
 * Takes a dimension resource id and applies it as a pixel size read from that resource.
 */
var TextView.textSizeDimen: Int
    get() = ankoTextSizeDimen
    set(value) { ankoTextSizeDimen = value }

/**
 * Builds an AppCompatTextView, the same as appCompatTextView.
 */
inline fun ViewManager.textView(theme: Int = 0, init: AppCompatTextView.() -> Unit = {}): AppCompatTextView = ankoView({ AppCompatTextView(it) }, theme, init)

/**
 * Changes only the top padding.
 */
var View.topPadding: Int
    get() = ankoTopPadding
    set(value) { ankoTopPadding = value }

/**
 * verticalContainer and verticalLayout give a _LinearLayout whose orientation is already vertical,
 * so init need not set it.
 */
inline fun ViewManager.verticalContainer(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoVerticalLayout(theme, init)
/**
 * Context form: built without a parent.
 */
inline fun Context.verticalContainer(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoVerticalLayout(theme, init)

inline fun ViewManager.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoVerticalLayout(theme, init)
inline fun Context.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoVerticalLayout(theme, init)

/**
 * Sets topMargin and bottomMargin together.
 */
var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = ankoVerticalMargin
    set(value) { ankoVerticalMargin = value }

/**
 * Sets top and bottom padding together and leaves left and right alone.
 */
var View.verticalPadding: Int
    get() = ankoVerticalPadding
    set(value) { ankoVerticalPadding = value }

/**
 * A bare View that draws nothing beyond what init gives it, such as a background.
 */
inline fun ViewManager.view(theme: Int = 0, init: View.() -> Unit = {}): View = ankoView({ View(it) }, theme, init)

/**
 * The same empty Space as space. No weight is set here, so any weight must come from the layout
 * params.
 */
inline fun ViewManager.weightSpacer(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, theme, init)

/**
 * ViewGroup.LayoutParams.WRAP_CONTENT, which is -2.
 */
val wrapContent: Int get() = org.jetbrains.anko.wrapContent
