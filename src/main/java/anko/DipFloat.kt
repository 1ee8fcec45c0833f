package anko

import android.content.Context

/** [value] dp in px, unrounded. */
fun Context.dipAsFloat(value: Float): Float = value * resources.displayMetrics.density

/** [value] dp in px, rounded down like a layout size. */
fun Context.dipFromFloat(value: Float): Int = (value * resources.displayMetrics.density).toInt()
