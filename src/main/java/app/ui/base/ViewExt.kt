/*
 * Kotlin-side wrappers that forward each call unchanged to the static helpers of ViewExtensions
 * and ActivityUiExtensions.
 */
package app.ui.base

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

// Kotlin entry points (extensions) for the helpers of ViewExtensions and ActivityUiExtensions.

fun View.runWhenLaidOut(command: () -> Unit) = ViewExtensions.runWhenLaidOut(this, command)

fun View.hideKeyboard() = ViewExtensions.hideKeyboard(this)

fun EditText.showKeyboard() = ViewExtensions.showKeyboard(this)

fun View.setEnabledRecursively(enabled: Boolean) = ViewExtensions.setEnabledRecursively(this, enabled)

/**
 * Without this JvmName, the function would clash with the extension above, which compiles to the
 * same static setEnabledRecursively(View, boolean).
 */
@JvmName("setEnabledRecursivelyOf")
fun setEnabledRecursively(view: View, enabled: Boolean) = ViewExtensions.setEnabledRecursively(view, enabled)

val View.isRtl: Boolean get() = ViewExtensions.isRtl(this)

fun TextView.setTextColorRes(colorRes: Int) = ViewExtensions.setTextColorRes(this, colorRes)

/**
 * Write-only: reading it always throws, while assigning forwards to setTextColorRes.
 */
var TextView.textColorRes: Int
    get() = throw UnsupportedOperationException("write-only property")
    /**
     * Renamed so the setter's JVM name does not clash with the setTextColorRes function above.
     */
    @JvmName("setTextColorResProperty")
    set(colorRes) = ViewExtensions.setTextColorRes(this, colorRes)

@Suppress("UNCHECKED_CAST")
fun <T : BaseAnkoView> attachUi(activity: Activity, ui: T): T = ActivityUiExtensions.attachUi(activity, ui) as T
