/*
 * Gives uikit callers Anko's view properties, dp conversions and layout constants under local
 * names. It also aliases dsl types and adds helpers that attach a BaseAnkoView to a frame or
 * linear layout. Each property reads and writes through the Anko member of the same name, imported
 * with an "anko" prefix, so each body calls Anko's member and not the local declaration that
 * shares its name. No state is kept here, and every value is read from the view or context at the
 * time of the call.
 */
package uikit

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
import org.jetbrains.anko.dip as ankoDip
import org.jetbrains.anko.dipF as ankoDipF
import org.jetbrains.anko.hintResource as ankoHintResource
import org.jetbrains.anko.horizontalMargin as ankoHorizontalMargin
import org.jetbrains.anko.imageResource as ankoImageResource
import org.jetbrains.anko.singleLine as ankoSingleLine
import org.jetbrains.anko.textAppearance as ankoTextAppearance
import org.jetbrains.anko.textColor as ankoTextColor
import org.jetbrains.anko.textColorResource as ankoTextColorResource
import org.jetbrains.anko.textResource as ankoTextResource
import org.jetbrains.anko.textSizeDimen as ankoTextSizeDimen

// The view DSL helpers this package's callers use: Anko's, under the names they call.

typealias DimensionUtils = dsl.DimensionUtils

/**
 * LayoutSizes and LinearContainer are the dsl types under names local to this package.
 */
typealias LayoutSizes = dsl.LayoutSizes

typealias LinearContainer = dsl.LinearContainer

/**
 * The params block configures the LayoutParams the child is added with; by default it changes
 * nothing. addUI and includeUI below both call the same extensions helper.
 */
fun <T : BaseAnkoView> FrameLayout.addUI(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)
fun <T : BaseAnkoView> LinearLayout.addUI(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)

/**
 * Each property below forwards both its get and its set to the Anko member aliased with the "anko"
 * prefix.
 */
var View.backgroundColor: Int
    get() = ankoBackgroundColor
    set(value) { ankoBackgroundColor = value }

var View.backgroundColorResource: Int
    get() = ankoBackgroundColorResource
    set(value) { ankoBackgroundColorResource = value }

/**
 * Anko multiplies the value by the display density and truncates the result, so at density 2.75,
 * 10dp gives 27px.
 */
fun Context.dip(value: Int): Int = ankoDip(value)
fun Context.dip(value: Float): Int = ankoDip(value)
/**
 * The View forms convert with the view's context, so they use the same density as that view.
 */
fun View.dip(value: Int): Int = context.ankoDip(value)
fun View.dip(value: Float): Int = context.ankoDip(value)
@JvmName("dipOf")
fun dip(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * Any Number is turned into a Float first, so 1.5 or a Long both work, and the fraction of the px
 * result is kept.
 */
fun Context.dipFloat(value: Number): Float = ankoDipF(value.toFloat())
fun View.dipFloat(value: Number): Float = context.ankoDipF(value.toFloat())

var TextView.hintResource: Int
    get() = ankoHintResource
    set(value) { ankoHintResource = value }

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = ankoHorizontalMargin
    set(value) { ankoHorizontalMargin = value }

var ImageView.imageResource: Int
    get() = ankoImageResource
    set(value) { ankoImageResource = value }

/**
 * This does the same as addUI above, under the name some callers use.
 */
fun <T : BaseAnkoView> FrameLayout.includeUI(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)
fun <T : BaseAnkoView> LinearLayout.includeUI(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)

/**
 * This getter reads Anko's constant each time, which equals ViewGroup.LayoutParams.MATCH_PARENT.
 */
val matchParent: Int get() = org.jetbrains.anko.matchParent

/**
 * Click handling itself lives in extensions.LayoutExtensionsKt.setOnClickHandler.
 */
fun View.onClick(action: (View) -> Unit) = extensions.LayoutExtensionsKt.setOnClickHandler(this, action)

var TextView.singleLine: Boolean
    get() = ankoSingleLine
    set(value) { ankoSingleLine = value }

/**
 * ankoView creates the Space, runs init on it and adds it to this ViewManager; a theme of 0 leaves
 * the context unthemed.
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

var TextView.textSizeDimen: Int
    get() = ankoTextSizeDimen
    set(value) { ankoTextSizeDimen = value }

/**
 * This equals ViewGroup.LayoutParams.WRAP_CONTENT and is read from Anko each time.
 */
val wrapContent: Int get() = org.jetbrains.anko.wrapContent
