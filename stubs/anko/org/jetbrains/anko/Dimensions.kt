// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("DimensionsKt")
package org.jetbrains.anko

import android.content.Context
import android.util.TypedValue
import android.view.View

/** dp to px, rounded down like a layout size. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
/** dp to px without rounding (radii, shadows, stroke widths). */
fun Context.dipF(value: Float): Float = value * resources.displayMetrics.density
fun Context.dipF(value: Int): Float = value * resources.displayMetrics.density
fun Context.sp(value: Int): Int = sp(value.toFloat())
fun Context.sp(value: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics).toInt()
fun Context.px2dip(px: Int): Float = px / resources.displayMetrics.density
fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)

fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Int = context.dip(value)
fun View.sp(value: Int): Int = context.sp(value)
fun View.sp(value: Float): Int = context.sp(value)
fun View.px2dip(px: Int): Float = context.px2dip(px)
fun View.dimen(resource: Int): Int = context.dimen(resource)

val Context.displayMetrics: android.util.DisplayMetrics get() = resources.displayMetrics

/** This color with its alpha channel replaced by [alpha] (0..255). */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00FFFFFF) or ((alpha and 0xFF) shl 24)
