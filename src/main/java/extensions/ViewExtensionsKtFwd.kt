package extensions

import android.graphics.Bitmap
import android.view.View
import android.view.Window
import app.ui.extensions.*
import app.ui.extensions.ViewExtensionsKt
import kotlin.Unit

// The helpers of app.ui.extensions.ViewExtensionsKt, as the extensions this package's callers import.

fun View.drawToBitmap(window: Window, function1: (Bitmap) -> Unit): Unit = ViewExtensionsKt.drawToBitmap(this, window, function1)

fun View.setBounceClickListener(function1: (View) -> Unit): Unit = ViewExtensionsKt.setBounceClickListener(this, function1)
