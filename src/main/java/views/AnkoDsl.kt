/*
 * Gives this package Anko's view factories, dp conversions, layout-size constants and margin and
 * background setters under the names its callers use. It also forwards click, enabling and
 * text-colour helpers to extensions and app.ui.base. Views built here go into a ViewManager
 * through Anko's ankoView, and BaseAnkoView UIs go through the extensions add helpers.
 */
package views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import extensions.addToFrameLayout
import extensions.addToLinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundColor as ankoBackgroundColor
import org.jetbrains.anko.dip as ankoDip
import org.jetbrains.anko.dipF as ankoDipF
import org.jetbrains.anko.linearLayout as ankoLinearLayout
import org.jetbrains.anko.margin as ankoMargin

// The view DSL helpers this package's callers use: Anko's, under the names they call.

typealias DimensionUtils = dsl.DimensionUtils

typealias FrameContainer = dsl.FrameContainer

typealias LayoutSizes = dsl.LayoutSizes

typealias LinearContainer = dsl.LinearContainer

/**
 * Creates the view with the context (themed when theme is not 0), runs init and adds it to this
 * manager.
 */
inline fun ViewManager.appCompatEditText(theme: Int = 0, init: AppCompatEditText.() -> Unit = {}): AppCompatEditText = ankoView({ AppCompatEditText(it) }, theme, init)

var View.backgroundColor: Int
    get() = ankoBackgroundColor
    set(value) { ankoBackgroundColor = value }

fun Context.dp(value: Int): Int = ankoDip(value)
fun Context.dp(value: Float): Int = ankoDip(value)
fun View.dp(value: Int): Int = context.ankoDip(value)
fun View.dp(value: Float): Int = context.ankoDip(value)
@JvmName("dpOf")
fun dp(context: Context, value: Int): Int = context.ankoDip(value)

fun Context.dpF(value: Number): Float = ankoDipF(value.toFloat())
fun View.dpF(value: Number): Float = context.ankoDipF(value.toFloat())

/**
 * These overloads use the context's density. Int.dpToPx below uses the system density and rounds
 * half up instead: 10 dp at 2.75 gives 27.5 + 0.5, which truncates to 28.
 */
fun Context.dpToPx(value: Int): Int = ankoDip(value)
/** This many dp in pixels at the device's density. */
fun Int.dpToPx(): Int = (this * android.content.res.Resources.getSystem().displayMetrics.density + 0.5f).toInt()
fun Context.dpToPx(value: Float): Int = ankoDip(value)
fun View.dpToPx(value: Int): Int = context.ankoDip(value)
fun View.dpToPx(value: Float): Int = context.ankoDip(value)
/**
 * The JvmName avoids the JVM clash with Context.dpToPx(Int), which compiles to the same static
 * signature.
 */
@JvmName("dpToPxOf")
fun dpToPx(context: Context, value: Int): Int = context.ankoDip(value)

inline fun ViewManager.imageView(theme: Int = 0, init: ImageView.() -> Unit = {}): ImageView = ankoView({ ImageView(it) }, theme, init)

fun <T : BaseAnkoView> FrameLayout.includeUI(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)
fun <T : BaseAnkoView> LinearLayout.includeUI(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)

/**
 * Returns Anko's _LinearLayout, so child views in init can take LinearLayout params.
 */
inline fun ViewManager.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)
inline fun Context.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)

var ViewGroup.MarginLayoutParams.margin: Int
    get() = ankoMargin
    set(value) { ankoMargin = value }

/**
 * A property and a function with the same name can both exist, so callers may write either
 * matchParent or matchParent().
 */
val matchParent: Int get() = org.jetbrains.anko.matchParent
fun matchParent(): Int = org.jetbrains.anko.matchParent

/**
 * onClick and setOnClickHandler below both reach LayoutExtensionsKt.setOnClickHandler. Only the
 * latter accepts a null action.
 */
fun View.onClick(action: (View) -> Unit) = extensions.LayoutExtensionsKt.setOnClickHandler(this, action)

inline fun ViewManager.recyclerView(theme: Int = 0, init: RecyclerView.() -> Unit = {}): RecyclerView = ankoView({ RecyclerView(it) }, theme, init)

/**
 * Forwards to LayoutExtensionsKt.setDebouncedClickListener with this view and the action.
 */
fun View.setDebouncedClickListener(action: (View) -> Unit) = extensions.LayoutExtensionsKt.setDebouncedClickListener(this, action)

/**
 * Forwards to app.ui.base.ViewExtensions, unlike the direct-children loop of disableChilds.
 */
fun View.setEnabledRecursively(enabled: Boolean) = app.ui.base.ViewExtensions.setEnabledRecursively(this, enabled)

fun View.setOnClickHandler(action: ((View) -> Unit)?) = extensions.LayoutExtensionsKt.setOnClickHandler(this, action)

fun TextView.setTextColorRes(colorRes: Int) = app.ui.base.ViewExtensions.setTextColorRes(this, colorRes)

inline fun ViewManager.space(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, theme, init)

val wrapContent: Int get() = org.jetbrains.anko.wrapContent
