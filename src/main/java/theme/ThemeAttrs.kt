package theme

import com.norletor.mahak.R

/** Styles whose font the player screens read with getThemeTypeface (written from its callers). */
object ThemeAttrs {
    val fontBold: Int get() = R.style.TextViewAppearance_Bold
}
