/*
 * Runs a voice-recording flow in one activity, swapping the intro, advice and recording-page
 * fragments into a single container as the RecordingHost callbacks ask for them. One
 * AudioDataExoPlayer is created in onCreate, handed to fragments through providePlayer and
 * released in onDestroy. The canPop flag gates finishActivity: starting a recording, uploading or
 * publishing clears it, and saving, success or cancelling sets it again. Upload and publish both
 * go through createUploadCallback, which shows a progress dialog and wraps it in
 * UploadCallbackHandler to report progress and then a success or failure alert.
 */
package com.norletor.mahak.view.recording

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import app.media.ThemedActivity
import com.norletor.mahak.core.ui.dialog.SheetDialog
import com.norletor.mahak.core.ui.dialog.createDialog
import com.norletor.mahak.core.ui.dialog.showAlertDialog
import com.norletor.mahak.model.UploadCallback
import com.norletor.mahak.view.painting.PaintingProgressDialog
import designsystem.Colors
import designsystem.Drawables
import designsystem.Themes
import app.exoplayer.AudioDataExoPlayer
import app.exoplayer.CachedExoPlayer
import java.io.File
import logging.Logger
import kotlinx.serialization.json.JsonElement as UploadResponse
import permissions.runWithPermissions
import com.norletor.mahak.view.recording.FragmentRecordingAdvice as ApiBase
import recorder.RecordingHost
import com.norletor.mahak.view.recording.FragmentRecordingPage as RecordingPageFragment
import com.norletor.mahak.view.recording.FragmentRecordingIntro as RippleAnimationSpecs
import resources.Ids
import resources.Strings
import app.viewmodel.VoiceUploadViewModel

@SuppressLint("UnsafeOptInUsageError")
class ActivityRecordImageBookVoice : ThemedActivity(), RecordingHost {
    /**
     * False from recording start until it is saved, and while an upload or publish runs; true
     * again after saving, after upload or publish success, or when an upload or publish is cancelled.
     */
    private var canPop = true
    private lateinit var ui: ActivityRecordImageBookVoiceUI
    private lateinit var recordingPageFragment: RecordingPageFragment
    /**
     * Assigned in onCreate after the fragment and view exist, so storageOwner must not run before
     * onCreate finishes, or the lateinit access throws.
     */
    lateinit var viewModel: VoiceUploadViewModel
    private lateinit var playerListener: PlayerListener
    private lateinit var player: AudioDataExoPlayer
    override fun requestRecordPermission(
        onAllPermissionGranted: () -> Unit
    ) {
        // onAllPermissionGranted is passed straight through as the block runWithPermissions runs
        // for RECORD_AUDIO.
        runWithPermissions(arrayOf(Manifest.permission.RECORD_AUDIO)) {
            onAllPermissionGranted()
        }
    }
    override fun storageOwner(): Long {
        // Falls back to 0L when getCurrentUser returns null.
        return viewModel.getCurrentUser()?.userId ?: 0L
    }
    override fun onRecordingStarted(position: Int, file: File) {
        canPop = false
    }
    override fun onDeleteRequested(position: Int, file: File) {
        // Only asks for confirmation here; the file is removed later by deleteRecording, from the
        // sheet's delete button.
        createDialog { buildRecordingOptions(file, position) }
    }
    override fun providePlayer(): AudioDataExoPlayer {
        return player
    }
    override fun onRecordingSaved(position: Int, file: File) {
        canPop = true
        // Refreshes the page at this position so it reflects the newly written file.
        recordingPageFragment.refreshRecording(position)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideStatusBarBackground(true)

        playerListener = PlayerListener()
        // The listener is registered before any playback and removed again in onDestroy, before
        // release.
        player = AudioDataExoPlayer(this).also { it.addListener(playerListener) }

        // Defaults to 0L when the activity was started without the extra.
        val contentId = intent.getLongExtra(EXTRA_CONTENT_ID, 0L)
        // Built once and reused, so showRecordingPage and openPage act on the same fragment
        // instance.
        recordingPageFragment = RecordingPageFragment(contentId, this)
        ui = ActivityRecordImageBookVoiceUI(this)
        setContentView(ui.createView())
        viewModel = VoiceUploadViewModel.obtain(this, contentId)
        // Runs on every onCreate, including after recreation, so the container always starts at
        // the intro.
        showFragment(RippleAnimationSpecs(this), TAG_INTRO)
    }
    private inner class PlayerListener :
        Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_READY -> {
                    val player = player
                    if (player.getPlayWhenReady()) {
                        Logger.log("player is ready and play when ready")
                        // When this player is ready and set to play, the shared CachedExoPlayer is
                        // paused so only this player plays.
                        CachedExoPlayer.getInstance().pause()
                    }
                }

                Player.STATE_ENDED -> {
                    // On end, play-when-ready is cleared before stopAndRelease.
                    player.setPlayWhenReady(false)
                    player.stopAndRelease()
                }
            }
        }
    }

    override fun onDestroy() {
        player.removeListener(playerListener)
        player.release()
        super.onDestroy()
    }
    override fun showAdvice() {
        showFragment(ApiBase(this), TAG_ADVICE)
    }
    override fun resolveThemeRes(ageGroupId: Int): Int {
        // Returns the same theme for every ageGroupId.
        return Themes.recording
    }
    override fun openPage(currentPage: Int) {
        // Pauses first so audio from the previous page stops before the new page shows.
        player.pause()
        recordingPageFragment.showPage(currentPage)
    }
    override fun showRecordingPage() {
        showFragment(recordingPageFragment, TAG_PAGE)
    }
    override fun uploadRecordings() {
        canPop = false
        // On success, OK finishes the activity; on failure, Retry calls uploadRecordings again,
        // which clears canPop and opens a new progress dialog.
        viewModel.startUpload(
            createUploadCallback(
                Strings.uploadSuccessTitle,
                Strings.uploadSuccessMessage,
                Strings.uploadFailedTitle,
                { retryRecordingUpload() },
                { finishAfterUpload() })
        )
    }
    override fun publishRecordings() {
        canPop = false
        // Unlike upload, publish success only re-enables back navigation and keeps the activity
        // open; Retry reruns publishRecordings.
        viewModel.publish(
            createUploadCallback(
                Strings.publishSuccessTitle,
                Strings.publishSuccessMessage,
                Strings.uploadFailedTitle,
                { retryFromFailure() },
                { allowFinish() })
        )
    }
    private fun allowFinish() {
        canPop = true
    }
    private fun showFragment(fragment: Fragment, tag: String) {
        // replace drops whatever fragment was in the container, and nothing is added to the back
        // stack; commit applies the change asynchronously.
        supportFragmentManager.beginTransaction()
            .replace(Ids.fragmentContainer, fragment, tag)
            .commit()
    }
    private fun retryRecordingUpload() {
        uploadRecordings()
    }
    // Back navigation is ignored while a recording or an upload is in progress.
    override fun finishActivity() {
        if (!canPop) return
        super.finishActivity()
    }
    private fun retryFromFailure() {
        publishRecordings()
    }
    private fun finishAfterUpload() {
        canPop = true
        finish()
    }
    private fun createUploadCallback(
        successTitleRes: Int,
        successMessageRes: Int,
        failureTitleRes: Int,
        onRetry: () -> Unit,
        onSuccessComplete: () -> Unit
    ): UploadCallback {
        // Not cancelable, so the user cannot dismiss it; it starts in the loading state until
        // onUploadStarted.
        val progressDialog = PaintingProgressDialog(this).apply {
            setCancelable(false)
            show()
            setLoading(true)
        }

        return UploadCallbackHandler(
            progressDialog,
            this,
            successTitleRes,
            successMessageRes,
            failureTitleRes,
            onSuccessComplete,
            onRetry
        )
    }
    /**
     * Builder extension used inside createDialog's lambda.
     */
    private fun SheetDialog.SheetBuilder.buildRecordingOptions(
        file: File,
        position: Int
    ) {
        setMessageResId(Strings.deleteRecordingTitle)
        setSecondaryMessageResId(Strings.deleteRecordingMessage)
        // The delete action sits on the negative button, while the positive button is Cancel and
        // only closes the sheet.
        setNegativeButtonResId(Strings.delete, Colors.deleteButton) {
            deleteRecording(file, position)
        }
        setPositiveButtonResId(Strings.cancel)
    }
    private fun deleteRecording(file: File, position: Int) {
        file.delete()
        // Refreshes the page so it no longer shows the removed recording.
        recordingPageFragment.refreshRecording(position)
    }
    companion object {
        private const val EXTRA_CONTENT_ID = "extra.RECORDING_CONTENT_ID"
        private const val TAG_INTRO = "INTRO"
        private const val TAG_ADVICE = "ADVICE"
        private const val TAG_PAGE = "PAGE"

        /**
         * Passes contentId as the extra that onCreate reads back.
         */
        fun start(context: Context, contentId: Long) {
            context.startActivity(
                Intent(context, ActivityRecordImageBookVoice::class.java)
                    .putExtra(EXTRA_CONTENT_ID, contentId)
            )
        }
    }
    /**
     * Holds the activity so the alert can be shown and allowFinish called; the two lambdas decide
     * what success and retry do.
     */
    private class UploadCallbackHandler(
        private val progressDialog: PaintingProgressDialog,
        private val activity: ActivityRecordImageBookVoice,
        private val successTitleRes: Int,
        private val successMessageRes: Int,
        private val failureTitleRes: Int,
        private val onSuccessComplete: () -> Unit,
        private val onRetry: () -> Unit
    ) : UploadCallback {
        /**
         * Only dismisses the progress dialog and resets canPop; no result dialog is shown.
         */
        override fun onUploadCancel() {
            progressDialog.dismiss()
            activity.allowFinish()
        }

        override fun onUploadFinished(
            success: Boolean,
            message: String?,
            response: UploadResponse?
        ) {
            // The progress dialog is dismissed before either result alert appears.
            progressDialog.dismiss()

            activity.showAlertDialog {
                if (success) {
                    // Both alerts are non-cancelable, so the user must press a button; on failure,
                    // Cancel restores canPop.
                    setCancelable2(false)
                    icon = Drawables.uploadSuccess
                    title = activity.getString(successTitleRes)
                    setMessage(activity.getString(successMessageRes))
                    setPositiveButtonRes(Strings.ok) {
                        onSuccessComplete()
                    }
                } else {
                    setCancelable2(false)
                    icon = Drawables.uploadFailure
                    title = activity.getString(failureTitleRes)
                    // Shows the message from the callback, which may be null.
                    setMessage(message)
                    setPositiveButtonRes(Strings.retry) {
                        onRetry()
                    }
                    setNegativeButtonRes(Strings.cancel) {
                        activity.allowFinish()
                    }
                }
            }
        }

        override fun onUploadProgress(uploadPercent: Float) {
            // The value is passed on to the dialog unchanged.
            progressDialog.setProgressFraction(uploadPercent)
        }

        override fun onUploadPending() {
            // Pending switches the dialog back to its loading state.
            progressDialog.setLoading(true)
        }

        override fun onUploadStarted() {
            // Leaves the loading state once the upload starts, so progress updates show.
            progressDialog.setLoading(false)
        }
    }
}
