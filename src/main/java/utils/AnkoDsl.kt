package utils

import android.content.Context
import android.view.View
import org.jetbrains.anko.dip as ankoDip
import org.jetbrains.anko.dipF as ankoDipF

// The view DSL helpers this package's callers use: Anko's, under the names they call.

typealias DimensionUtils = dsl.DimensionUtils

fun Context.dpToPx(value: Int): Int = ankoDip(value)
fun Context.dpToPx(value: Float): Int = ankoDip(value)
fun View.dpToPx(value: Int): Int = context.ankoDip(value)
fun View.dpToPx(value: Float): Int = context.ankoDip(value)
@JvmName("dpToPxOf")
fun dpToPx(context: Context, value: Int): Int = context.ankoDip(value)
/** Exact px of a dp value (Radius keeps its corners as Float). */
@JvmName("dpToPxFloatOf")
fun dpToPx(context: Context, value: Float): Float = context.ankoDipF(value)

fun Context.getColorCompat(colorRes: Int): Int = extensions.ContextColorKt.getColor(this, colorRes)

fun Context.getStatusBarHeight(): Int = extensions.ContextKt.getStatusBarHeight(this)

fun View.onClick(action: (View) -> Unit) = extensions.LayoutExtensionsKt.setOnClickHandler(this, action)

@get:JvmName("getStatusBarHeightProperty")
val Context.statusBarHeight: Int get() = extensions.ContextKt.getStatusBarHeight(this)
