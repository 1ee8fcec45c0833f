package viewdsl

import android.content.Context

/** [value] scaled-pixels as pixels, unrounded, for text sizes given in px. */
fun Context.sp(value: Float): Float = value * resources.displayMetrics.scaledDensity
