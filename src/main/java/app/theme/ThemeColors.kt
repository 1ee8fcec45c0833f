package app.theme

import android.content.Context
import androidx.core.content.ContextCompat
import app.data.NetworkMonitor
import extensions.getColorFromAttr

/** Colours the context's theme gives to theme attributes. */
object ThemeColors {
    /** The colour theme attribute [attr] points at (e.g. colorPrimary). */
    @JvmStatic fun resolveColor(context: Context, attr: Int): Int = context.getColorFromAttr(attr)
    @JvmStatic fun getAttrColor(context: Context, attr: Int): Int = context.getColorFromAttr(attr)
    /** The toolbars' background colour (color/toolbar_background) in the running app. */
    @JvmStatic fun toolbarBackground(): Int = ContextCompat.getColor(NetworkMonitor.context, com.norletor.mahak.R.color.toolbar_background)
}
