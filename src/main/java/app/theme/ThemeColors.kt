package app.theme

import android.content.Context
import extensions.getColorFromAttr

/** Colours the context's theme gives to theme attributes. */
object ThemeColors {
    /** The colour theme attribute [attr] points at (e.g. colorPrimary). */
    @JvmStatic fun resolveColor(context: Context, attr: Int): Int = context.getColorFromAttr(attr)
    @JvmStatic fun getAttrColor(context: Context, attr: Int): Int = context.getColorFromAttr(attr)
}
