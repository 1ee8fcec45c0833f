/*
 * Builds the recording screen with the same three layers as the publish screen: a background
 * image, a centered column, and a footer bar with a back button. Here the column holds a centered
 * title, a 20dp spacer and a CampaignItemRecordingPageUI built from the voice duration and the
 * callback. Unlike the publish screen, the frame sets no background color of its own. Once
 * recording produces a file, bindVoiceFile hands it to the inner recorder UI. That works after
 * construction because init has already assigned ui by the time the constructor returns.
 */
package com.norletor.mahak.view.campaign.voice

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import campaign.voice.CampaignVoiceCallback
import core.R
import extensions.addToLinearLayout
import extensions.dpToPx
import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.setOnClickHandler
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import cropview.CropImageView
import java.io.File
import app.R as AppR

class FragmentCampaignRecordingPageUI(
    context: Context,
    voiceDuration: Int,
    callback: CampaignVoiceCallback
) : BaseAnkoView(context) {
    private lateinit var ui: CampaignItemRecordingPageUI
    private lateinit var lytFooter: ViewGroup

    private val root: View

    override fun createView(): View = root

    /**
     * Forwards a finished recording to the inner recorder UI. It depends on ui, which is set in
     * init, so calling it at any point after construction is valid.
     */
    fun bindVoiceFile(voiceFile: File) {
        ui.updateVoiceFile(voiceFile)
    }

    private fun onCloseClicked(context: Context, v: View) {
        context.invokeBackPressed()
    }

    init {
        // One 8dp value serves as both the footer's padding and the back button's padding.
        val padding = context.dip(8)
        root = context.frameLayout {
            // This is the frame's first child, so it is drawn behind the column and the footer.
            ankoView({ CropImageView(it) }, theme = 0) {
                imageResource = R.drawable.bg_campaign_voice
                scaleType = ImageView.ScaleType.MATRIX
                setCropType(CropImageView.CropType.CENTER_BOTTOM)
            }.lparams(width = matchParent, height = wrapContent)
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                // With no lparams, a vertical LinearLayout gives this view its default of
                // match-parent width and wrap-content height. That full width is why gravity
                // CENTER below visibly centers the text.
                ankoView<TextView>({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.TextAppearance_Headline
                    textSize = 48F
                    textColorResource = R.color.title_text
                    gravity = Gravity.CENTER
                    textResource = AppR.string.campaign_recording_title
                }
                // spacer between the title and the recorder
                space().lparams(width = matchParent, height = dpToPx(20))
                // ui is assigned here, and bindVoiceFile relies on it.
                ui = addToLinearLayout(CampaignItemRecordingPageUI(context, voiceDuration, callback))
            }.lparams(width = matchParent, height = matchParent) {
                // The top margin matches the 56dp footer height, and 32dp stays clear at the
                // bottom.
                topMargin = dip(56)
                bottomMargin = dip(32)
            }
            lytFooter = linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                this.padding = padding
                ankoView({ AppCompatImageView(it, null, R.style.ImageButtonStyle) }, theme = R.style.ImageButtonStyle) {
                    imageResource = R.drawable.ic_back
                    setOnClickHandler { onCloseClicked(context, it) }
                    setPadding(padding, padding, padding, padding)
                }.lparams()
            }.lparams(width = matchParent, height = dip(56)) {
                // This pushes the back-button bar down by the status bar's height.
                topMargin = context.getStatusBarHeight()
            }
        }.apply { layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent) }
    }
}
