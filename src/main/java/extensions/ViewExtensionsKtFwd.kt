package extensions

import android.graphics.Bitmap
import android.view.View
import android.view.Window
import app.ui.extensions.*
import app.ui.extensions.ViewExtensionsKt
import kotlin.Unit

// The helpers of app.ui.extensions.ViewExtensionsKt, as the extensions this package's callers import.

fun View.drawToBitmap(window: Window, bitmapCallback: (Bitmap) -> Unit): Unit = ViewExtensionsKt.drawToBitmap(this, window, bitmapCallback)

fun View.setBounceClickListener(action: (View) -> Unit): Unit = ViewExtensionsKt.setBounceClickListener(this, action)
