package app.ui.extensions

import android.content.Context
import android.graphics.Bitmap
import app.ui.extensions.*
import app.ui.extensions.ContextExtensionsKt
import kotlin.Unit

// The helpers of app.ui.extensions.ContextExtensionsKt, as the extensions this package's callers import.

fun Context.saveBitmapAsJpeg(bitmap: Bitmap, name: String, mimeType: String = "image/jpeg", callback: (Boolean) -> Unit): Unit = ContextExtensionsKt.saveBitmapAsJpeg(this, bitmap, name, mimeType, callback)
