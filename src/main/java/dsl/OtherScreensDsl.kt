package dsl

import android.content.Context

/** [value] dp in px for [context], rounded down like a layout size. */
fun dip(context: Context, value: Float): Int = context.dip(value)
