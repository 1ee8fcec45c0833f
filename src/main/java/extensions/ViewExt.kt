/*
 * Wraps LayoutExtensionsKt's click and layout helpers and ContextColorKt's colour lookups as
 * extensions on View, FrameLayout and LinearLayout. ClickNames.kt, MoreHelpers.kt and
 * ScreenHelpers.kt forward to these. The add helpers attach a BaseAnkoView's view to a container
 * and let the caller adjust that container's own LayoutParams type through a receiver lambda. They
 * then hand the same ui back typed as T. Every include, includeUI, addUI, addComponent and
 * addToFrameContainer name reaches one of the two add functions.
 */
package extensions

import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.base.BaseAnkoView

// Kotlin entry points (extensions) for the view helpers of LayoutExtensionsKt and ContextColorKt.

fun View.setDebouncedClickListener(action: (View) -> Unit) = LayoutExtensionsKt.setDebouncedClickListener(this, action)

/**
 * Unlike the debounced and long-click forms, this one accepts a null action. What a null does is
 * left to LayoutExtensionsKt.
 */
fun View.setOnClickHandler(action: ((View) -> Unit)?) = LayoutExtensionsKt.setOnClickHandler(this, action)

fun View.setOnLongClickHandler(action: (View) -> Boolean) = LayoutExtensionsKt.setOnLongClickHandler(this, action)

/**
 * onClick goes through setOnClickHandler, not the debounced listener.
 */
fun View.onClick(action: (View) -> Unit) = LayoutExtensionsKt.setOnClickHandler(this, action)

fun View.getColorFromView(colorRes: Int): Int = ContextColorKt.getColorFromView(this, colorRes)

@JvmName("getColorFromViewOf")
fun getColorFromView(view: View, colorRes: Int): Int = ContextColorKt.getColorFromView(view, colorRes)

fun View.colorFromView(colorRes: Int): Int = ContextColorKt.getColorFromView(this, colorRes)

fun View.colorOf(colorRes: Int): Int = ContextColorKt.getColorFromView(this, colorRes)

/** Adds [ui]'s view to this frame with FrameLayout params copied from its own, adjusted by [params]. */
@Suppress("UNCHECKED_CAST")
fun <T : BaseAnkoView> FrameLayout.addToFrameLayout(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T =
    LayoutExtensionsKt.addToFrameLayout(this, ui) { p: FrameLayout.LayoutParams -> p.params() } as T

@JvmName("addToFrameLayoutOf")
fun <T : BaseAnkoView> addToFrameLayout(frame: FrameLayout, ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T =
    frame.addToFrameLayout(ui, params)

/**
 * The receiver lambda is turned into a function that takes the params as an argument. The
 * unchecked cast to T relies on LayoutExtensionsKt returning the ui it was given.
 */
@Suppress("UNCHECKED_CAST")
fun <T : BaseAnkoView> LinearLayout.addToLinearLayout(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T =
    LayoutExtensionsKt.addToLinearLayout(this, ui) { p: LinearLayout.LayoutParams -> p.params() } as T

/**
 * These pairs differ only by name: the FrameLayout forms reach addToFrameLayout and the
 * LinearLayout forms reach addToLinearLayout.
 */
fun <T : BaseAnkoView> FrameLayout.includeUI(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)

fun <T : BaseAnkoView> LinearLayout.includeUI(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)

fun <T : BaseAnkoView> FrameLayout.include(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)

fun <T : BaseAnkoView> LinearLayout.include(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)

fun <T : BaseAnkoView> FrameLayout.addUI(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)

fun <T : BaseAnkoView> LinearLayout.addUI(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)

fun <T : BaseAnkoView> FrameLayout.addComponent(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)

fun <T : BaseAnkoView> LinearLayout.addComponent(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)

fun <T : BaseAnkoView> FrameLayout.addToFrameContainer(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)

/**
 * The !! throws when ContextColorKt returns null, as the Context versions in ContextExt.kt do.
 */
fun View.getColorStateListCompat(colorRes: Int): ColorStateList = ContextColorKt.getColorStateList(context, colorRes)!!
