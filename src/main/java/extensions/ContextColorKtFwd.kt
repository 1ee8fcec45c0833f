package extensions

import androidx.fragment.app.Fragment
import extensions.*
import extensions.ContextColorKt

// The helpers of extensions.ContextColorKt, as the extensions this package's callers import.

fun Fragment.getColorFromFragment(i: Int): Int = ContextColorKt.getColorFromFragment(this, i)
