/*
 * Builds the recording page: two step headers at the top, a weighted filler, and then the
 * recording controls and the playback controls at the bottom. Both control views get the same
 * CampaignVoiceCallback and point at one file, campaign-voice.m4a in the voice cache directory.
 * updateVoiceFile later repoints both at once, so they keep working on the same file.
 */
package com.norletor.mahak.view.campaign.voice

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.R
import app.ui.base.BaseAnkoView
import campaign.voice.CampaignVoiceCallback
import app.voice.storage.VoiceCacheDirectory
import core.R as CoreR
import layout.filler
import layout.spacer
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import views.dpToPx
import views.include
import java.io.File

class CampaignItemRecordingPageUI(
    context: Context,
    private val voiceDuration: Int,
    private val recordingListener: CampaignVoiceCallback
) : BaseAnkoView(context) {

    private lateinit var root: View

    private lateinit var recordingUI: CampaignVoiceRecordingUI

    private lateinit var playingUI: CampaignVoicePlayingUI

    init {

        val layout = context.verticalLayout {

            gravity = Gravity.CENTER_HORIZONTAL

            // The range 1 until 3 excludes 3, so this builds exactly two headers, for num 1 and
            // num 2, each choosing its icon and title from num.
            for (num in 1 until 3) {
                verticalLayout {

                    spacer().lparams(matchParent, 32.dpToPx())

                    imageView {
                        imageResource = if (num == 1) R.drawable.ic_record_step_1 else R.drawable.ic_record_step_2
                    }

                    spacer().lparams(matchParent, 2.dpToPx())

                    ankoView({ AppCompatTextView(it) }, 0) {
                        textAppearance = R.style.RecordStepTitle

                        textSize = 16f

                        textColorResource = R.color.record_step_title

                        gravity = Gravity.CENTER

                        textResource = if (num == 1)
                            CoreR.string.record_step_1_title
                        else
                            CoreR.string.record_step_2_title
                    }

                }

            }

            // Weight 1 with zero height takes all spare vertical space and pushes the controls
            // below it to the bottom of the page.
            filler().lparams(dip(1), 0, 1f)

            recordingUI = include(CampaignVoiceRecordingUI(context, voiceDuration, recordingListener))

            playingUI = include(CampaignVoicePlayingUI(context, recordingListener))

            // The default target before any updateVoiceFile call; the recorder and the player
            // share it.
            val file = File(VoiceCacheDirectory.INSTANCE.voiceDir, "campaign-voice.m4a")

            recordingUI.recordedFile = file

            playingUI.currentFile = file

        }
        layout.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        root = layout

    }

    override fun createView(): View = root

    /**
     * Sets both views together; updating only one would leave recording and playback on different
     * files.
     */
    fun updateVoiceFile(voiceFile: File) {

        recordingUI.recordedFile = voiceFile

        playingUI.currentFile = voiceFile

    }

}
