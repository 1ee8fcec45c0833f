package dsl

import android.widget.TextView
import app.theme.ThemeColors

/** Colors this text with the theme's color attribute [attr]. */
fun TextView.styleColor(attr: Int) = setTextColor(ThemeColors.resolveColor(context, attr))

/** The text, as a string resource id (write-only). */
var TextView.stringRes: Int
    get() = throw UnsupportedOperationException("write-only property")
    set(value) = setText(value)
