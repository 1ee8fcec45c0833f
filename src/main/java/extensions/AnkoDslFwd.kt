package extensions

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.Space
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import dsl.*
import dsl.appCompatEditText as fwdAppCompatEditText
import dsl.appCompatTextView as fwdAppCompatTextView
import dsl.dpFloat as fwdDpFloat
import dsl.spacer as fwdSpacer

// dsl's helpers (AnkoDsl.kt) under the names this package's callers import.

inline fun ViewManager.appCompatEditText(theme: Int = 0, init: AppCompatEditText.() -> Unit = {}): AppCompatEditText = this.fwdAppCompatEditText(theme, init)

inline fun ViewManager.appCompatTextView(theme: Int = 0, init: AppCompatTextView.() -> Unit = {}): AppCompatTextView = this.fwdAppCompatTextView(theme, init)

fun Context.dpFloat(value: Number): Float = this.fwdDpFloat(value)

fun View.dpFloat(value: Number): Float = this.fwdDpFloat(value)

inline fun ViewManager.spacer(theme: Int = 0, init: Space.() -> Unit = {}): Space = this.fwdSpacer(theme, init)

/** Adds the UI's view to this layout and hands the UI back (written from its callers). */
fun <T : app.ui.base.BaseAnkoView> android.view.ViewGroup.customView(ui: T): T {
    addView(ui.createView())
    return ui
}
