package app.ui.extensions

import android.content.Context
import android.graphics.Bitmap
import app.ui.extensions.*
import app.ui.extensions.ContextExtensionsKt
import kotlin.Unit

// The helpers of app.ui.extensions.ContextExtensionsKt, as the extensions this package's callers import.

fun Context.saveBitmapAsJpeg(bitmap: Bitmap, str: String, str2: String = "image/jpeg", function1: (Boolean) -> Unit): Unit = ContextExtensionsKt.saveBitmapAsJpeg(this, bitmap, str, str2, function1)
