package org.jetbrains.anko

import android.content.Context

/** dp to px without rounding, for corner radii and strokes (written from the reader sheets' calls). */
fun Context.dipFloat(value: Float): Float = value * resources.displayMetrics.density

fun android.view.View.dipFloat(value: Float): Float = context.dipFloat(value)
