package com.norletor.mahak.view.message.editor

import android.content.Context

/** [value] dp in pixels, unrounded, for the radii, shadows and elevations the editors set. */
internal fun Context.dpToPx(value: Float): Float = value * resources.displayMetrics.density
