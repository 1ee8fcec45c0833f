package extensions

import android.net.Uri
import app.ui.extensions.*
import app.ui.extensions.StringExtensionsKt
import java.util.Locale
import kotlin.Result
import kotlin.jvm.internal.Intrinsics

// The helpers of app.ui.extensions.StringExtensionsKt, as the extensions this package's callers import.

fun String.capitalizeFirst(): String = StringExtensionsKt.capitalizeFirst(this)
