package extensions

import app.ui.extensions.*
import app.ui.extensions.StringExtensionsKt

// The helpers of app.ui.extensions.StringExtensionsKt, as the extensions this package's callers import.

fun String.capitalizeFirst(): String = StringExtensionsKt.capitalizeFirst(this)

val String.capitalizeFirst: String get() = StringExtensionsKt.capitalizeFirst(this)
