/*
 * Hosts the voice recording flow for a campaign and returns the recorded file to the caller as an
 * activity result. onCreate reads MediaOptions from the launching intent and turns its max
 * duration into milliseconds. It then puts a CampaignRecordingFragment into the container built by
 * ActivityCampaignRecordVoiceUI, and the fragments call back through CampaignVoiceCallback. A
 * publish fragment is stacked over the recorder for playback, and shouldFinishOnBack decides
 * whether finishActivity may pop or finish. uploadVoiceFile ends the activity with the file URI
 * that RecordVoiceContract hands back.
 */
package com.norletor.mahak.view.campaign.voice

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import app.ui.BaseActivity
import app.R
import campaign.voice.CampaignPublishFragment
import campaign.voice.CampaignRecordingFragment
import campaign.voice.CampaignVoiceCallback
import com.norletor.mahak.core.ui.dialog.SheetDialog
import com.norletor.mahak.core.ui.dialog.sheetDialog
import com.norletor.mahak.model.MediaOptions
import core.R as CoreR
import app.exoplayer.AudioDataExoPlayer
import permissions.runWithPermissions
import app.viewmodel.VideoPlayerViewModel
import views.resolveColor
import java.io.File

class ActivityCampaignRecordVoice : BaseActivity(), CampaignVoiceCallback {

    lateinit var viewModel: VideoPlayerViewModel
    private lateinit var fragmentRecordingPage: CampaignRecordingFragment
    private lateinit var contentUi: ActivityCampaignRecordVoiceUI

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        hideStatusBarBackground(true)

        val step = 1000
        val mediaOptions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                // The typed overload exists only from API 33. Older versions use the untyped one
                // with the same key that createIntent writes.
                intent.getParcelableExtra("extra.VOICE_OPTIONS", MediaOptions::class.java)
            else
                intent.getParcelableExtra<MediaOptions>("extra.VOICE_OPTIONS")
        // Max duration arrives in seconds; the recorder takes milliseconds.
        val maxDuration = mediaOptions?.maxDuration?.let { duration ->
            val seconds = duration.toInt().takeIf { it > 1 }

            // Values of 1 or less fall back to 2 * 60 * 1000 = 120000 ms. For example, 30 becomes
            // 30000 ms and 1 becomes 120000. A missing options extra or a missing duration also
            // gives 120000.
            seconds?.times(
                step
            ) ?: 2 * 60 * step

        } ?: 2 * 60 * step

        fragmentRecordingPage =
            CampaignRecordingFragment(
                maxDuration,
                this
            )

        contentUi = ActivityCampaignRecordVoiceUI(this).bindView()

        viewModel = VideoPlayerViewModel.FACTORY.get(this)

        supportFragmentManager.beginTransaction()
            .replace(CoreR.id.fragment_container, fragmentRecordingPage, "RECORD")
            .commit()
    }

    override fun getPlayer(): AudioDataExoPlayer
        = viewModel.player

    override fun showVoiceFile(file: File) {

        shouldFinishOnBack = true

        fragmentRecordingPage.showVoiceFile(file)

    }

    override fun setOnDone(action: () -> Unit) {

        // The action runs only inside the RECORD_AUDIO permission request.
        runWithPermissions(arrayOf(Manifest.permission.RECORD_AUDIO)) {
            action()
        }

    }

    override fun playVoiceFile(file: File) {

        // Added on top of the recorder and put on the back stack, so finishActivity can pop back
        // to recording instead of finishing.
        supportFragmentManager.beginTransaction()
            .add(
                CoreR.id.fragment_container,
                CampaignPublishFragment(file, this),
                "PUBLISH"
            )
            .addToBackStack(null)
            .commit()

    }

    override fun saveVoiceFile(file: File) {

        // While this flag is false, finishActivity neither pops nor finishes, until showVoiceFile
        // sets it true again.
        shouldFinishOnBack = false

    }

    override fun deleteVoiceFile(file: File) {

        // Asks for confirmation first. On confirm, the file is deleted and the recorder is handed
        // the same, now deleted, path.
        sheetDialog {

            showDiscardDialog(file, this)

        }

    }

    override fun uploadVoiceFile(file: File) {

        // The result carries the file URI and the audio/m4a type; parseResult reads only the data
        // URI.
        setResult(
            Activity.RESULT_OK,

            Intent().setDataAndType(Uri.fromFile(file), "audio/m4a")

        )

        finishAfterTransition()

    }

    private var shouldFinishOnBack: Boolean = true

    override fun finishActivity() {

        // When the flag is true, an open publish page is popped first, and the activity finishes
        // only when there is nothing left to pop.
        if (shouldFinishOnBack && !supportFragmentManager.popBackStackImmediate())
            super.finishActivity()

    }

    private fun showDiscardDialog(
        file: File,
        alertDialogBuilder: SheetDialog.SheetBuilder
    ) {
        alertDialogBuilder.apply {

            title = CoreR.string.delete_voice_title
            message = CoreR.string.delete_voice_message
            okButton(CoreR.string.delete, resolveColor(R.color.delete_button)) {

                file.delete()

                fragmentRecordingPage.showVoiceFile(file)

            }
            neutralButton(CoreR.string.cancel)

        }
    }

    private class RecordVoiceContract : ActivityResultContract<MediaOptions, Uri?>() {
        override fun createIntent(context: Context, input: MediaOptions): Intent {
            return Intent(context, ActivityCampaignRecordVoice::class.java)
                .putExtra("extra.VOICE_OPTIONS", input)

        }

        /**
         * Ignores resultCode: a result with no intent gives null, while any returned intent yields
         * its data.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return intent?.data
        }
    }

    companion object {

        /**
         * Must be called before the activity is started, as the Activity Result API requires.
         * Launch the returned launcher with the MediaOptions to send.
         */
        fun register(
            activity: FragmentActivity,
            callback: ActivityResultCallback<Uri?>
        ): ActivityResultLauncher<MediaOptions> =
            activity.registerForActivityResult(RecordVoiceContract(), callback)

    }

}
