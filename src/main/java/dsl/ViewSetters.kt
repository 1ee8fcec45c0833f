package dsl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

// The one-line view setters the hand-built screens call (padding, margins, text, colours, images).

fun View.padding(value: Int) = setPadding(value, value, value, value)

fun View.setPaddingAll(value: Int) = setPadding(value, value, value, value)

fun View.setPaddingHorizontal(value: Int) = setPadding(value, paddingTop, value, paddingBottom)

fun View.setPaddingVertical(value: Int) = setPadding(paddingLeft, value, paddingRight, value)

var View.paddingVertical: Int
    get() = paddingTop
    set(value) = setPaddingVertical(value)

fun View.setPaddingBottom(value: Int) = setPadding(paddingLeft, paddingTop, paddingRight, value)

fun View.setStartPadding(value: Int) = setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom)

fun ViewGroup.MarginLayoutParams.setAllMargins(value: Int) = setMargins(value, value, value, value)

fun ViewGroup.MarginLayoutParams.setMargins(value: Int) = setMargins(value, value, value, value)

/** Left, right and bottom margins (the top one stays). */
fun ViewGroup.MarginLayoutParams.setSideMargins(value: Int) {
    leftMargin = value
    rightMargin = value
    bottomMargin = value
}

var ViewGroup.MarginLayoutParams.endMargin: Int
    get() = marginEnd
    set(value) { marginEnd = value }

fun TextView.setTextRes(textRes: Int) = setText(textRes)

fun TextView.setTextColorResource(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

fun TextView.setTextColorById(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

fun TextView.applyTextStyle(styleRes: Int) = TextViewCompat.setTextAppearance(this, styleRes)

var TextView.isBold: Boolean
    get() = typeface?.isBold == true
    set(value) = setTypeface(typeface, if (value) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)

/** Text size from a dimension resource, in pixels. */
var TextView.textSizeRes: Int
    get() = error("textSizeRes can only be set")
    set(value) = setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(value))

fun View.setBackgroundRes(backgroundRes: Int) = setBackgroundResource(backgroundRes)

fun View.setBackgroundDrawableRes(backgroundRes: Int) = setBackgroundResource(backgroundRes)

fun View.setBackgroundColorRes(colorRes: Int) = setBackgroundColor(ContextCompat.getColor(context, colorRes))

fun ImageView.setImageDrawableRes(drawableRes: Int) = setImageResource(drawableRes)

var View.viewId: Int
    get() = id
    set(value) { id = value }

/** A dimension resource in whole pixels. */
fun Context.dimen(dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)
fun View.dimen(dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)
fun Context.dimenToPx(dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)
fun View.dimenToPx(dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)
