/*
 * Extension functions and properties that set padding, margins, text, colours, fonts, images and
 * backgrounds on views built in code, most of them one call to the platform setter. Single-value
 * forms write the value to each side they name and read the other sides back from the view, so
 * those stay as they were. Several names share one body. Properties whose getter calls error are
 * write-only, and reading them throws IllegalStateException. Where a property setter and a
 * function would compile to the same JVM static method, @JvmName gives the setter another name.
 */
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

/**
 * Left and right both get value; top and bottom are read back and kept.
 */
fun View.setPaddingHorizontal(value: Int) = setPadding(value, paddingTop, value, paddingBottom)

fun View.setPaddingVertical(value: Int) = setPadding(paddingLeft, value, paddingRight, value)

var View.paddingVertical: Int
    get() = paddingTop
    /**
     * Without this name the setter would compile to the same static setPaddingVertical(View, int)
     * as the function above.
     */
    @JvmName("setPaddingVerticalProperty")
    set(value) = setPaddingVertical(value)

fun View.setPaddingBottom(value: Int) = setPadding(paddingLeft, paddingTop, paddingRight, value)

/**
 * Start padding follows layout direction, so in a right-to-left layout it lands on the right side.
 */
fun View.setStartPadding(value: Int) = setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom)

fun ViewGroup.MarginLayoutParams.setAllMargins(value: Int) = setMargins(value, value, value, value)

fun ViewGroup.MarginLayoutParams.setMargins(value: Int) = setMargins(value, value, value, value)

/** Left, right and bottom margins (the top one stays). */
fun ViewGroup.MarginLayoutParams.setSideMargins(value: Int) {
    // Top is not written, so any top margin already set stays.
    leftMargin = value
    rightMargin = value
    bottomMargin = value
}

var ViewGroup.MarginLayoutParams.endMargin: Int
    get() = marginEnd
    set(value) { marginEnd = value }

fun TextView.setTextRes(textRes: Int) = setText(textRes)

/**
 * ContextCompat.getColor reads a colour resource; an id that is not a colour resource makes it
 * throw Resources.NotFoundException.
 */
fun TextView.setTextColorResource(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

fun TextView.setTextColorById(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

fun TextView.applyTextStyle(styleRes: Int) = TextViewCompat.setTextAppearance(this, styleRes)

var TextView.isBold: Boolean
    get() = typeface?.isBold == true
    /**
     * Turning bold on asks for the BOLD style of the current typeface; turning it off makes the
     * NORMAL style of that typeface, which also drops any italic. The getter is false when no
     * typeface is set.
     */
    @JvmName("setBoldProperty")
    set(value) = if (value) setTypeface(typeface, android.graphics.Typeface.BOLD) else setTypeface(android.graphics.Typeface.create(typeface, android.graphics.Typeface.NORMAL))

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
/**
 * getDimensionPixelSize rounds to whole pixels and gives at least one pixel for a nonzero size,
 * unlike textSizeRes, which keeps the fractional getDimension value.
 */
fun View.dimen(dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)
fun Context.dimenToPx(dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)
fun View.dimenToPx(dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)

fun View.setPadding(value: Int) = setPadding(value, value, value, value)

fun View.setHorizontalPadding(value: Int) = setPaddingHorizontal(value)

fun View.setVerticalPadding(value: Int) = setPaddingVertical(value)

var View.startPadding: Int
    get() = paddingStart
    /**
     * Named apart so it does not compile to the same static method as the setStartPadding
     * function.
     */
    @JvmName("setStartPaddingProperty")
    set(value) = setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom)

fun View.setBackgroundColorValue(color: Int) = setBackgroundColor(color)

fun View.setBackgroundColorResource(colorRes: Int) = setBackgroundColorRes(colorRes)

/** The background colour from the colour resource [colorRes]. */
fun View.colorRes(colorRes: Int) = setBackgroundColorRes(colorRes)

fun View.setBackgroundDrawableResource(backgroundRes: Int) = setBackgroundResource(backgroundRes)

fun ImageView.setImageDrawableResource(drawableRes: Int) = setImageResource(drawableRes)

fun TextView.setTextColorValue(color: Int) = setTextColor(color)

fun TextView.setHintRes(hintRes: Int) = setHint(hintRes)

/**
 * A colour state list lets the text colour change with the view's state, such as pressed or
 * disabled.
 */
fun TextView.setTextColorStateListRes(colorRes: Int) = setTextColor(ContextCompat.getColorStateList(context, colorRes))

fun TextView.setTextColorStateList(colorRes: Int) = setTextColorStateListRes(colorRes)

fun TextView.textColorStateResource(colorRes: Int) = setTextColorStateListRes(colorRes)

fun TextView.setBold(bold: Boolean) { isBold = bold }

var TextView.bold: Boolean
    get() = isBold
    /**
     * The setter's JVM name would otherwise clash with the setBold function above.
     */
    @JvmName("setBoldAlias")
    set(value) { isBold = value }

/** The typeface from the font resource [fontRes]. */
fun TextView.applyFont(fontRes: Int) { typeface = androidx.core.content.res.ResourcesCompat.getFont(context, fontRes) }

var TextView.font: Int
    get() = error("font can only be set")
    set(value) = applyFont(value)

/** The compound drawable at the start of the text. */
var TextView.drawableStartResId: Int
    get() = error("drawableStartResId can only be set")
    set(value) = setCompoundDrawablesRelativeWithIntrinsicBounds(value, 0, 0, 0)

/** Tints the text's compound drawables. */
var TextView.drawableColor: Int
    get() = error("drawableColor can only be set")
    set(value) = TextViewCompat.setCompoundDrawableTintList(this, android.content.res.ColorStateList.valueOf(value))

fun ViewGroup.MarginLayoutParams.setMargin(value: Int) = setMargins(value, value, value, value)

/**
 * Java callers reach this top-level form as setMarginOf; the plain name would clash with the
 * setMargin extension just above.
 */
@JvmName("setMarginOf")
fun setMargin(params: ViewGroup.MarginLayoutParams, value: Int) = params.setMargins(value, value, value, value)

/**
 * Only top and bottom are written; left and right keep their values.
 */
fun ViewGroup.MarginLayoutParams.setVerticalMargin(value: Int) {
    topMargin = value
    bottomMargin = value
}

@JvmName("setVerticalMarginOf")
fun setVerticalMargin(params: ViewGroup.MarginLayoutParams, value: Int) = params.setVerticalMargin(value)

fun ViewGroup.MarginLayoutParams.setBottomMargin(value: Int) { bottomMargin = value }

@JvmName("setSingleLineOf")
fun setSingleLine(view: TextView, singleLine: Boolean) = view.setSingleLine(singleLine)

fun wrapContentSize(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.color(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/** An empty [android.widget.Space] added here; the caller sizes it. */
fun android.view.ViewManager.addSpace(): android.widget.Space =
    android.widget.Space(internals.ViewInternals.contextOf(this)).also { internals.ViewInternals.addView(this, it) }

/**
 * Same as addSpace: the Space gets no size here, so the caller must set its layout params.
 */
fun android.view.ViewManager.horizontalSpace(): android.widget.Space = addSpace()
