// Stand-in for ir.afraapps.view.bottombar.FontIds (not served), written from the app's calls: font resource ids
// passed to ResourcesCompat.getFont. The app has no typeface.FontIds of its own to join, so these point at its fonts.
package ir.afraapps.view.bottombar

import com.norletor.mahak.R

object FontIds {
    val primary: Int = R.font.primary_font
    val secondary: Int = R.font.body_font
}
