// Stand-in for ir.afraapps.view.bottombar.FontRes (not served), written from the app's calls: the font resource id
// of tag chips. The app has no res.FontRes of its own to join, so it points at the app's label font.
package ir.afraapps.view.bottombar

import com.norletor.mahak.R

object FontRes {
    val tagFont: Int = R.font.label_font
}
