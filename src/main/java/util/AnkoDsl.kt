/*
 * Gives the util package local names for Anko's dp conversion and for the click, layout and
 * status-bar helpers of the extensions package. Each function only forwards its receiver and
 * arguments, so their behaviour is that of the targets.
 */
package util

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.base.BaseAnkoView
import extensions.addToFrameLayout
import extensions.addToLinearLayout
import org.jetbrains.anko.dip as ankoDip

// The view DSL helpers this package's callers use: Anko's, under the names they call.

typealias DimensionUtils = dsl.DimensionUtils

typealias LayoutSizes = dsl.LayoutSizes

/**
 * The params block configures the child's LayoutParams before it is added.
 */
fun <T : BaseAnkoView> FrameLayout.addUI(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)
fun <T : BaseAnkoView> LinearLayout.addUI(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)

/**
 * The result is the dp value times the density, truncated to a whole pixel.
 */
fun Context.dpToPx(value: Int): Int = ankoDip(value)
fun Context.dpToPx(value: Float): Int = ankoDip(value)
fun View.dpToPx(value: Int): Int = context.ankoDip(value)
fun View.dpToPx(value: Float): Int = context.ankoDip(value)
@JvmName("dpToPxOf")
fun dpToPx(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * This is the same handler call as setOnClickHandler below, but it takes a non-null action.
 */
fun View.onClick(action: (View) -> Unit) = extensions.LayoutExtensionsKt.setOnClickHandler(this, action)

/**
 * How clicks are spaced out is decided in LayoutExtensionsKt, not here.
 */
fun View.setDebouncedClickListener(action: (View) -> Unit) = extensions.LayoutExtensionsKt.setDebouncedClickListener(this, action)

/**
 * A null action is passed on as it is.
 */
fun View.setOnClickHandler(action: ((View) -> Unit)?) = extensions.LayoutExtensionsKt.setOnClickHandler(this, action)

/**
 * This is recomputed on every read, because no value is cached.
 */
val Context.statusBarHeight: Int get() = extensions.ContextKt.getStatusBarHeight(this)
