package app.ui.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.text.InputFilter
import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.extensions.*
import app.ui.extensions.ViewExtensionsKt
import java.util.ArrayList
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Intrinsics

// The helpers of app.ui.extensions.ViewExtensionsKt, as the extensions this package's callers import.

fun RecyclerView.isAdapterEmpty(): Boolean = ViewExtensionsKt.isAdapterEmpty(this)

fun View.setBounceClickListener(function1: (View) -> Unit): Unit = ViewExtensionsKt.setBounceClickListener(this, function1)
