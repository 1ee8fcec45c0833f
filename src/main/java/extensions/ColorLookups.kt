package extensions

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat

// Colour lookups by resource, under the names this package's callers import.

fun Context.color(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/** The colour of the colour resource [colorRes], in this view's context. */
fun View.colorRes(colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
