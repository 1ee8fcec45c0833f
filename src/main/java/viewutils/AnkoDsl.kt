/*
 * Gives this package Anko's background-colour property, dp-to-pixel conversion and matchParent
 * constant under its own names. It also forwards recursive enabling to app.ui.base.ViewExtensions.
 */
package viewutils

import android.content.Context
import android.view.View
import org.jetbrains.anko.backgroundColor as ankoBackgroundColor
import org.jetbrains.anko.dip as ankoDip

// The view DSL helpers this package's callers use: Anko's, under the names they call.

var View.backgroundColor: Int
    get() = ankoBackgroundColor
    set(value) { ankoBackgroundColor = value }

/**
 * Whole pixels at the context's display density; the View overloads use the view's context.
 */
fun Context.dpToPx(value: Int): Int = ankoDip(value)
fun Context.dpToPx(value: Float): Int = ankoDip(value)
fun View.dpToPx(value: Int): Int = context.ankoDip(value)
fun View.dpToPx(value: Float): Int = context.ankoDip(value)
/**
 * The JvmName avoids the JVM clash with Context.dpToPx(Int), which compiles to the same static
 * signature.
 */
@JvmName("dpToPxOf")
fun dpToPx(context: Context, value: Int): Int = context.ankoDip(value)

/**
 * Read from Anko on each access.
 */
val matchParent: Int get() = org.jetbrains.anko.matchParent

/**
 * Passes this view and the flag unchanged to ViewExtensions.setEnabledRecursively.
 */
fun View.setEnabledRecursively(enabled: Boolean) = app.ui.base.ViewExtensions.setEnabledRecursively(this, enabled)
