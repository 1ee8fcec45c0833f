package views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.Space
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundColor as ankoBackgroundColor
import org.jetbrains.anko.dip as ankoDip
import org.jetbrains.anko.dipF as ankoDipF
import org.jetbrains.anko.linearLayout as ankoLinearLayout
import org.jetbrains.anko.margin as ankoMargin

// The view DSL helpers this package's callers use: Anko's, under the names they call.

typealias DimensionUtils = dsl.DimensionUtils

typealias FrameContainer = dsl.FrameContainer

typealias LayoutSizes = dsl.LayoutSizes

typealias LinearContainer = dsl.LinearContainer

inline fun ViewManager.appCompatEditText(theme: Int = 0, init: AppCompatEditText.() -> Unit = {}): AppCompatEditText = ankoView({ AppCompatEditText(it) }, theme, init)

var View.backgroundColor: Int
    get() = ankoBackgroundColor
    set(value) { ankoBackgroundColor = value }

fun Context.dp(value: Int): Int = ankoDip(value)
fun Context.dp(value: Float): Int = ankoDip(value)
fun View.dp(value: Int): Int = context.ankoDip(value)
fun View.dp(value: Float): Int = context.ankoDip(value)
@JvmName("dpOf")
fun dp(context: Context, value: Int): Int = context.ankoDip(value)

fun Context.dpF(value: Number): Float = ankoDipF(value.toFloat())
fun View.dpF(value: Number): Float = context.ankoDipF(value.toFloat())

fun Context.dpToPx(value: Int): Int = ankoDip(value)
fun Context.dpToPx(value: Float): Int = ankoDip(value)
fun View.dpToPx(value: Int): Int = context.ankoDip(value)
fun View.dpToPx(value: Float): Int = context.ankoDip(value)
@JvmName("dpToPxOf")
fun dpToPx(context: Context, value: Int): Int = context.ankoDip(value)

inline fun ViewManager.imageView(theme: Int = 0, init: ImageView.() -> Unit = {}): ImageView = ankoView({ ImageView(it) }, theme, init)

inline fun ViewManager.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)
inline fun Context.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoLinearLayout(theme, init)

var ViewGroup.MarginLayoutParams.margin: Int
    get() = ankoMargin
    set(value) { ankoMargin = value }

val matchParent: Int get() = org.jetbrains.anko.matchParent

inline fun ViewManager.recyclerView(theme: Int = 0, init: RecyclerView.() -> Unit = {}): RecyclerView = ankoView({ RecyclerView(it) }, theme, init)

inline fun ViewManager.space(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView({ Space(it) }, theme, init)

val wrapContent: Int get() = org.jetbrains.anko.wrapContent
