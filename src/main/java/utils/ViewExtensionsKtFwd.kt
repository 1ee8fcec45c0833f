package utils

import android.widget.TextView
import app.ui.extensions.*
import app.ui.extensions.ViewExtensionsKt
import kotlin.Unit

// The helpers of app.ui.extensions.ViewExtensionsKt, as the extensions this package's callers import.

fun TextView.addMaxLengthFilter(i: Int): Unit = ViewExtensionsKt.addMaxLengthFilter(this, i)
