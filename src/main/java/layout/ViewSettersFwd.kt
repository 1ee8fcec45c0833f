/*
 * Re-exports dsl's TextView setters and margin helpers under this package's names. Each wrapper
 * calls through an fwd alias. With only the dsl star import, a plain name inside a wrapper would
 * resolve first to this package's own declaration and call itself without end.
 */
package layout

import android.view.ViewGroup
import android.widget.TextView
import dsl.*
import dsl.applyFont as fwdApplyFont
import dsl.drawableColor as fwdDrawableColor
import dsl.drawableStartResId as fwdDrawableStartResId
import dsl.setBold as fwdSetBold
import dsl.setBottomMargin as fwdSetBottomMargin
import dsl.setMargin as fwdSetMargin
import dsl.setSingleLine as fwdSetSingleLine
import dsl.setTextColorResource as fwdSetTextColorResource
import dsl.setTextRes as fwdSetTextRes
import dsl.setVerticalMargin as fwdSetVerticalMargin
import dsl.textSizeRes as fwdTextSizeRes
import dsl.wrapContentSize as fwdWrapContentSize

// dsl's helpers (ViewSetters.kt) under the names this package's callers import.

fun TextView.setTextColorResource(colorRes: Int) = this.fwdSetTextColorResource(colorRes)

fun TextView.setTextRes(textRes: Int) = this.fwdSetTextRes(textRes)

/**
 * Get and set both pass through, so reading and writing act on dsl's property.
 */
var TextView.textSizeRes: Int
    get() = this.fwdTextSizeRes
    set(value) { this.fwdTextSizeRes = value }

fun TextView.applyFont(fontRes: Int) = this.fwdApplyFont(fontRes)

var TextView.drawableColor: Int
    get() = this.fwdDrawableColor
    set(value) { this.fwdDrawableColor = value }

var TextView.drawableStartResId: Int
    get() = this.fwdDrawableStartResId
    set(value) { this.fwdDrawableStartResId = value }

fun TextView.setBold(bold: Boolean) = this.fwdSetBold(bold)

fun ViewGroup.MarginLayoutParams.setBottomMargin(value: Int) = this.fwdSetBottomMargin(value)

fun ViewGroup.MarginLayoutParams.setMargin(value: Int) = this.fwdSetMargin(value)

/**
 * Named setMarginOf on the JVM because this function and the setMargin extension above would both
 * compile to a static setMargin(MarginLayoutParams, int).
 */
@JvmName("setMarginOf")
fun setMargin(params: ViewGroup.MarginLayoutParams, value: Int) = fwdSetMargin(params, value)

/**
 * Kotlin callers write setSingleLine(view, flag); the work is done by dsl's two-argument form.
 */
@JvmName("setSingleLineOf")
fun setSingleLine(view: TextView, singleLine: Boolean) = fwdSetSingleLine(view, singleLine)

fun ViewGroup.MarginLayoutParams.setVerticalMargin(value: Int) = this.fwdSetVerticalMargin(value)

/**
 * Renamed on the JVM to avoid the same clash, here with the setVerticalMargin extension above.
 */
@JvmName("setVerticalMarginOf")
fun setVerticalMargin(params: ViewGroup.MarginLayoutParams, value: Int) = fwdSetVerticalMargin(params, value)

fun wrapContentSize(): Int = fwdWrapContentSize()
