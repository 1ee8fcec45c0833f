/*
 * Forwards each setter to the same-named helper in dsl, imported under a fwd-prefixed alias. Calls
 * go through that alias so they reach dsl's helper rather than this wrapper, which has the same
 * name and receiver. Behaviour and any resource lookup stay in dsl's helpers.
 */
package ankodsl

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import dsl.*
import dsl.colorRes as fwdColorRes
import dsl.setAllMargins as fwdSetAllMargins
import dsl.setBackgroundColorResource as fwdSetBackgroundColorResource
import dsl.setBackgroundColorValue as fwdSetBackgroundColorValue
import dsl.setBackgroundDrawableResource as fwdSetBackgroundDrawableResource
import dsl.setHintRes as fwdSetHintRes
import dsl.setHorizontalPadding as fwdSetHorizontalPadding
import dsl.setImageDrawableResource as fwdSetImageDrawableResource
import dsl.setMargin as fwdSetMargin
import dsl.setTextColorValue as fwdSetTextColorValue
import dsl.setVerticalPadding as fwdSetVerticalPadding
import dsl.startPadding as fwdStartPadding

// dsl's helpers (ViewSetters.kt) under the names this package's callers import.

fun View.colorRes(colorRes: Int) = this.fwdColorRes(colorRes)

/**
 * Every colour argument here is an Int, so the compiler cannot tell a colour resource id from a
 * colour value. The name alone picks the dsl helper that interprets it: Resource for an id, Value
 * for a colour.
 */
fun View.setBackgroundColorResource(colorRes: Int) = this.fwdSetBackgroundColorResource(colorRes)

fun View.setBackgroundColorValue(color: Int) = this.fwdSetBackgroundColorValue(color)

/**
 * This takes a drawable resource id, not a colour.
 */
fun View.setBackgroundDrawableResource(backgroundRes: Int) = this.fwdSetBackgroundDrawableResource(backgroundRes)

fun TextView.setHintRes(hintRes: Int) = this.fwdSetHintRes(hintRes)

/**
 * Horizontal and vertical padding each forward to their own dsl helper.
 */
fun View.setHorizontalPadding(value: Int) = this.fwdSetHorizontalPadding(value)

fun ImageView.setImageDrawableResource(drawableRes: Int) = this.fwdSetImageDrawableResource(drawableRes)

/**
 * Forwards to dsl's setMargin, which applies one value to these layout params.
 */
fun ViewGroup.MarginLayoutParams.setMargin(value: Int) = this.fwdSetMargin(value)

/**
 * The setMargin extension already compiles to setMargin(MarginLayoutParams, int), so this plain
 * form needs its own JVM name.
 */
@JvmName("setMarginOf")
fun setMargin(params: ViewGroup.MarginLayoutParams, value: Int) = fwdSetMargin(params, value)

fun TextView.setTextColorValue(color: Int) = this.fwdSetTextColorValue(color)

fun View.setVerticalPadding(value: Int) = this.fwdSetVerticalPadding(value)

/**
 * Both get and set delegate to dsl's startPadding property.
 */
var View.startPadding: Int
    get() = this.fwdStartPadding
    set(value) { this.fwdStartPadding = value }

/**
 * Kept apart from setMargin: each forwards to its own dsl helper, so any agreement between them
 * depends on dsl.
 */
fun ViewGroup.MarginLayoutParams.setAllMargins(value: Int) = this.fwdSetAllMargins(value)
