package resources

import com.norletor.mahak.R

/** Colour resource ids of the app's view screens, by role. */
object Colors {
    @JvmField val colorD = R.color.colorD
    @JvmField val colorIcon = R.color.colorIconTint
    @JvmField val colorNormalH = R.color.round_stroke_color_normal
    @JvmField val colorPrimary = R.color.colorPrimary
    @JvmField val colorStroke = R.color.colorMyStroke
    @JvmField val colorTxt = R.color.colorText
    @JvmField val messageText = R.color.messageText
    @JvmField val pageBackground = R.color.page_background
    @JvmField val progressFill = R.color.progressActive
    @JvmField val progressTrack = R.color.progressInactive
    @JvmField val toolbarActionText = R.color.toolbar_button_text
}
