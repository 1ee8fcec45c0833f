/*
 * Offers Context helpers for colours, drawables, fonts, navigation, the status bar, dp conversion
 * and network checks. Each comes as an extension and often also as a plain function taking the
 * context as its first argument. Each of these forwards to ContextColorKt, ContextKt or
 * app.ui.extensions.ContextExtensionsKt, except getColorFromAttr and dpToPx, which compute their
 * results here.
 */
package extensions

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue

// Kotlin entry points (extensions) for the context helpers of ContextKt and ContextColorKt.

fun Context.getColor(colorRes: Int): Int = ContextColorKt.getColor(this, colorRes)

@JvmName("getColorOf")
fun getColor(context: Context, colorRes: Int): Int = ContextColorKt.getColor(context, colorRes)

fun Context.getColorCompat(colorRes: Int): Int = ContextColorKt.getColor(this, colorRes)

fun Context.resolveColor(colorRes: Int): Int = ContextColorKt.getColor(this, colorRes)

fun Context.colorOf(colorRes: Int): Int = ContextColorKt.getColor(this, colorRes)

fun Context.getColorStateList(colorRes: Int): ColorStateList? = ContextColorKt.getColorStateList(this, colorRes)

/**
 * The !! throws a NullPointerException when the lookup returns null, whereas getColorStateList
 * above hands the null back.
 */
fun Context.colorStateList(colorRes: Int): ColorStateList = ContextColorKt.getColorStateList(this, colorRes)!!

fun Context.getColorStateListCompat(colorRes: Int): ColorStateList = ContextColorKt.getColorStateList(this, colorRes)!!

/** The colour a theme attribute points at (e.g. android.R.attr.textColorPrimary). */
fun Context.getColorFromAttr(attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    // A theme attribute that refers to a colour resource is loaded through that resource id.
    // Otherwise the resolved data holds the colour itself, for example a literal colour value in
    // the theme. An attribute missing from the theme leaves data at 0, which is returned as is.
    return if (value.resourceId != 0) ContextColorKt.getColor(this, value.resourceId) else value.data
}

fun Context.getDrawableCompat(drawableRes: Int): Drawable? = ContextKt.getDrawable(this, drawableRes)

@JvmName("getDrawableOf")
fun getDrawable(context: Context, drawableRes: Int): Drawable? = ContextKt.getDrawable(context, drawableRes)

fun Context.getDrawableId(name: String): Int = ContextKt.getDrawableId(this, name)

fun Context.getFont(fontRes: Int): Typeface? = ContextKt.getFont(this, fontRes)

@JvmName("getFontOf")
fun getFont(context: Context, fontRes: Int): Typeface? = ContextKt.getFont(context, fontRes)

fun Context.getThemeTypeface(attr: Int): Typeface? = ContextKt.getThemeTypeface(this, attr)

@JvmName("getThemeTypefaceOf")
fun getThemeTypeface(context: Context, attr: Int): Typeface? = ContextKt.getThemeTypeface(context, attr)

fun Context.finishActivity() = ContextKt.finishActivity(this)

@JvmName("finishActivityOf")
fun finishActivity(context: Context) = ContextKt.finishActivity(context)

fun Context.invokeBackPressed() = ContextKt.invokeBackPressed(this)

@JvmName("invokeBackPressedOf")
fun invokeBackPressed(context: Context) = ContextKt.invokeBackPressed(context)

fun Context.getStatusBarHeight(): Int = ContextKt.getStatusBarHeight(this)

@JvmName("getStatusBarHeightOf")
fun getStatusBarHeight(context: Context): Int = ContextKt.getStatusBarHeight(context)

@get:JvmName("getStatusBarHeightProperty")
val Context.statusBarHeight: Int get() = ContextKt.getStatusBarHeight(this)

/**
 * The result is truncated, not rounded: at density 2.75, 3 dp is 8.25 px, which becomes 8.
 */
fun Context.dpToPx(dp: Number): Int = (resources.displayMetrics.density * dp.toFloat()).toInt()

fun Context.isNetworkConnected(): Boolean = app.ui.extensions.ContextExtensionsKt.isNetworkConnected(this)

@JvmName("isNetworkConnectedOf")
fun isNetworkConnected(context: Context): Boolean = app.ui.extensions.ContextExtensionsKt.isNetworkConnected(context)

fun Context.openUrlInBrowser(url: String) = app.ui.extensions.ContextExtensionsKt.openUrlInBrowser(this, url)
