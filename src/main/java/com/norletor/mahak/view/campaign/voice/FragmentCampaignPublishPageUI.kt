/*
 * Builds the screen for publishing a recorded voice file as an Anko view tree that is created once
 * in the init block and kept in root. A full-screen frame stacks three layers: a background image,
 * a vertical column with a large headline and a CampaignItemRecordingPublishUI, and a footer bar
 * with a back button. The publish UI receives the voice file and the callback unchanged. Pressing
 * back calls invokeBackPressed on the context, so closing goes through the host's normal back
 * handling.
 */
package com.norletor.mahak.view.campaign.voice

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import campaign.voice.CampaignVoiceCallback
import core.R
import extensions.addToLinearLayout
import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.setOnClickHandler
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import cropview.CropImageView
import java.io.File
import app.R as AppR

class FragmentCampaignPublishPageUI(
    context: Context,
    voiceFile: File,
    callback: CampaignVoiceCallback
) : BaseAnkoView(context) {
    private lateinit var ui: CampaignItemRecordingPublishUI
    private lateinit var lytFooter: ViewGroup

    /**
     * Assigned once in init. createView returns this same instance on every call.
     */
    private val root: View

    override fun createView(): View = root

    private fun onCloseClicked(context: Context, v: View) {
        context.invokeBackPressed()
    }

    init {
        // 8dp is computed once and reused as both the footer's padding and the back button's inner
        // padding.
        val padding = context.dip(8)
        root = context.frameLayout {
            // The frame paints the theme background behind the image, so any area the image leaves
            // uncovered still shows a solid color.
            backgroundColorResource = R.color.background
            ankoView({ CropImageView(it) }, theme = 0) {
                imageResource = R.drawable.bg_campaign_voice
                // MATRIX leaves the image's placement to the crop type set on the next line,
                // instead of a standard scale type.
                scaleType = ImageView.ScaleType.MATRIX
                setCropType(CropImageView.CropType.CENTER_BOTTOM)
            }.lparams(width = matchParent, height = wrapContent)
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.TextAppearance_Headline
                    textSize = 48F
                    textColor = colorAccent
                    textResource = AppR.string.campaign_publish_title
                }.lparams(width = wrapContent, height = wrapContent)
                // addToLinearLayout places the publish UI as the column's second child and returns
                // it, and the result is kept in ui.
                ui = addToLinearLayout(CampaignItemRecordingPublishUI(context, voiceFile, callback))
            }.lparams(width = matchParent, height = matchParent) {
                // The 56dp top margin equals the footer bar's height, and the 32dp bottom margin
                // keeps the column off the bottom edge.
                topMargin = dip(56)
                bottomMargin = dip(32)
            }
            // The footer is the frame's last child, so it draws above the image and the column,
            // and its back button stays on top.
            lytFooter = linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                this.padding = padding
                ankoView({ AppCompatImageView(it, null, R.style.ImageButtonStyle) }, theme = R.style.ImageButtonStyle) {
                    imageResource = R.drawable.ic_back
                    setOnClickHandler { onCloseClicked(context, it) }
                    setPadding(padding, padding, padding, padding)
                }.lparams()
            }.lparams(width = matchParent, height = dip(56)) {
                // The bar sits a status-bar height down from the top of the frame.
                topMargin = context.getStatusBarHeight()
            }
        }.apply { layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent) }
    }
}
