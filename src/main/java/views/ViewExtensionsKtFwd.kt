package views

import android.widget.TextView
import app.ui.extensions.*
import app.ui.extensions.ViewExtensionsKt

// The helpers of app.ui.extensions.ViewExtensionsKt, as the extensions this package's callers import.

fun TextView.getLineCountForText(): Int = ViewExtensionsKt.getLineCountForText(this)
