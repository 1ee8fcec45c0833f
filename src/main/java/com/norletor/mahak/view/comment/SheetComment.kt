package com.norletor.mahak.view.comment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import app.recorder.AudioRecorder
import app.ui.BaseActivity
import com.norletor.mahak.model.Comment
import compat.getTypedExtra
import permissions.runWithPermissions
import app.data.ResourceIds
import app.voice.storage.VoiceCacheDirectory
import app.comment.viewmodel.CommentViewModel
import java.io.File
import java.util.UUID

/**
 * Hosts the bottom sheet comment experience in an activity.
 *
 * @property ui bottom sheet user interface used to render content.
 * @property viewModel view model that manages comment state.
 * @property recorder audio recorder used for voice comments.
 * @property recordFile temporary file backing the current recording.
 */
@SuppressLint("UnsafeOptInUsageError")
class SheetComment : BaseActivity(), CommentBasicUI.Callback, AudioRecorder.RecorderListener {

    private lateinit var ui: SheetCommentUI
    private lateinit var viewModel: CommentViewModel
    private lateinit var recorder: AudioRecorder
    private lateinit var recordFile: File

    /**
     * Initializes the UI, view model, and recorder for the sheet.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The xor flips SYSTEM_UI_FLAG_LIGHT_STATUS_BAR from whatever the window already has: a
        // set flag is cleared and a cleared one is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.run {
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        // A missing section id reads as 0, which skips view model creation below. A missing
        // section reads as 1 and a missing reply flag as false.
        val id = intent.getLongExtra("extra.SECTION_ID", 0)
        val section = intent.getIntExtra("extra.SECTION", 1)
        val comment = intent.getTypedExtra("extra.COMMENT", Comment::class.java)
        val isReply = intent.getBooleanExtra("extra.IS_REPLY", false)

        ui = SheetCommentUI(this, this)
        setContentView(ui.createView())
        // The random UUID gives each sheet instance its own .m4a file. It is created before the
        // recorder because the recorder is built around this file.
        recordFile = File(VoiceCacheDirectory.INSTANCE.voiceDir, "${UUID.randomUUID()}.m4a")

        recorder = AudioRecorder(this, recordFile).apply {
            // This caps a recording at 60_000 ms, which is 60 seconds.
            setMaxDurationMs(60_000)
            addListener(this@SheetComment)
        }

        // With id 0, viewModel stays uninitialized. Any later call that reads it, such as onSend
        // or showComment, would throw UninitializedPropertyAccessException.
        if (id == 0L) return

        viewModel = CommentViewModel.create(this, id, section, comment, isReply).also {
            // Observation is tied to this activity's lifecycle, so updates arrive only while it is
            // active.
            it.observeCommentList(this) { onCommentLoaded(it) }
        }
    }

    /**
     * Switches the sheet UI to its recording state.
     */
    override fun onRecorderStarted() {
        ui.clearRecording()
    }

    /**
     * Binds the recorder to the sheet UI.
     */
    override fun onRecorderStopped() {
        ui.attachRecorder(recorder)
    }

    /**
     * Deletes the temporary recording file.
     */
    override fun onRecordingCancelled() {
        recordFile.delete()
    }

    /**
     * Stops the recorder, ignoring any failure.
     */
    override fun onRecordStop() {
        recorder.runCatching {
            stopRecording()
        }
    }

    /**
     * Starts the recorder once microphone permission is granted.
     */
    private fun startRecording() {
        recorder.setUp(true)
    }

    /**
     * Requests microphone permission and starts recording on success.
     */
    override fun onRecordStart() {
        // startRecording runs only after RECORD_AUDIO is granted. On denial the recorder is never
        // set up.
        runWithPermissions(arrayOf(Manifest.permission.RECORD_AUDIO)) { startRecording() }
    }

    /**
     * Updates the sheet timer with recording progress.
     */
    override fun onProgress(durationMs: Int, totalDurationMs: Int) {
        ui.updateProgress(durationMs.toLong(), totalDurationMs.toLong())
    }

    /**
     * Receives the comment observed from the view model.
     */
    private fun onCommentLoaded(comment: Comment?) {
        showComment(comment)
    }

    /**
     * Shows the loaded comment in the sheet, choosing the view by the view model's state.
     */
    private fun showComment(comment: Comment?) {
        comment?.let {
            // When enabled, the comment goes to the reply view (showReply). Otherwise it is loaded
            // into the editor (editComment).
            if (viewModel.enabled) {
                ui.setComment(it)
            } else {
                ui.showComment(it)
            }
        }
    }

    /**
     * Posts a text comment through the view model.
     */
    override fun onSend(comment: String) {
        // Posting state is set before the request and cleared in every finish callback, whatever
        // the outcome.
        ui.setPosting(true)
        viewModel.sendCommentText(this, comment) { onPostFinished(it) }
    }

    /**
     * Posts the recorded voice comment with its duration in seconds.
     */
    override fun onClose() {
        ui.setPosting(true)
        // Integer division truncates to whole seconds, so 59_999 ms is sent as 59.
        viewModel.sendVoiceComment(this, recordFile, recorder.getElapsedMs().toLong() / 1000) { onAudioPostFinished(it) }
    }

    /**
     * Posts the comment text for the given comment id.
     */
    override fun onUpdate(comment: String, commentId: Long) {
        ui.setPosting(true)
        viewModel.postComment(comment, commentId) { onEditFinished(it) }
    }

    /**
     * Sends the comment text as a reply to the given comment id.
     */
    override fun onReply(comment: String, commentId: Long) {
        ui.setPosting(true)
        viewModel.sendReply(comment, commentId) { onReplyFinished(it) }
    }

    /**
     * Hides the bottom sheet.
     */
    override fun finishActivity() {
        // Hiding, not finishing, is deliberate here. The sheet's onHidden calls
        // finishAfterTransition, so the sheet animates out first.
        ui.hide()
    }

    /**
     * Hides the bottom sheet.
     */
    fun closeSheet() {
        ui.hide()
    }

    /**
     * Finalizes text comment posting and hides the sheet on success.
     */
    private fun onPostFinished(success: Boolean) {
        // On failure the posting state is still cleared, but the sheet stays open with the entered
        // content.
        ui.setPosting(false)
        if (success) {
            showSavedMessage()
            // The result is set before ui.hide(), because hiding leads to the activity finishing
            // and a result set afterwards would not reach the caller.
            setResult(Activity.RESULT_OK)
            ui.hide()
        }
    }

    /**
     * Finalizes comment edits and hides the sheet on success.
     */
    private fun onEditFinished(success: Boolean) {
        ui.setPosting(false)
        if (success) {
            showSavedMessage()
            setResult(Activity.RESULT_OK)
            ui.hide()
        }
    }

    /**
     * Finalizes reply posting and hides the sheet on success.
     */
    private fun onReplyFinished(success: Boolean) {
        ui.setPosting(false)
        if (success) {
            showSavedMessage()
            setResult(Activity.RESULT_OK)
            ui.hide()
        }
    }

    /**
     * Finalizes voice comment upload and closes the sheet when successful.
     */
    private fun onAudioPostFinished(success: Boolean) {
        ui.setPosting(false)
        if (success) {
            showSavedMessage()
            setResult(Activity.RESULT_OK)
            ui.hide()
        }
    }

    /**
     * Shows a simple confirmation when data is persisted successfully.
     */
    private fun showSavedMessage() {
        Toast.makeText(this, ResourceIds.commentPosted, Toast.LENGTH_LONG).show()
    }

    /**
     * Builds a launcher that reports the posting status back to callers.
     */
    companion object {

        /**
         * Creates a launcher that returns whether the comment was posted.
         */
        fun createLauncher(
            activity: FragmentActivity,
            callback: ActivityResultCallback<Boolean>
        ): ActivityResultLauncher<Intent> {
            // AndroidX requires registerForActivityResult to run before the activity reaches
            // STARTED, so call this during creation.
            return activity.registerForActivityResult(
                SheetCommentContract(),
                callback
            )
        }

        /**
         * Launches the comment sheet with a result-aware launcher.
         */
        fun launch(
            launcher: ActivityResultLauncher<Intent>,
            context: Context,
            sectionId: Long,
            section: Int,
            comment: Comment? = null,
            isReply: Boolean = false
        ) {
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing SheetComment in the task is reused and the
            // activities above it are removed.
            val intent = Intent(context, SheetComment::class.java)
                .putExtra("extra.SECTION_ID", sectionId)
                .putExtra("extra.SECTION", section)
                .putExtra("extra.COMMENT", comment)
                .putExtra("extra.IS_REPLY", isReply)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            launcher.launch(intent)
        }

        /**
         * Starts the comment sheet without waiting for a result.
         */
        fun start(
            context: Context,
            sectionId: Long,
            section: Int,
            comment: Comment? = null,
            isReply: Boolean = false
        ) {
            context.startActivity(
                Intent(context, SheetComment::class.java)
                    .putExtra("extra.SECTION_ID", sectionId)
                    .putExtra("extra.SECTION", section)
                    .putExtra("extra.COMMENT", comment)
                    .putExtra("extra.IS_REPLY", isReply)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }

        /**
         * Result contract that returns whether the sheet posted a comment.
         */
        class SheetCommentContract : ActivityResultContract<Intent, Boolean>() {
            /**
             * Passes the provided intent through unchanged.
             */
            override fun createIntent(context: Context, input: Intent): Intent {
                // The caller's intent is used as built, so launch() must supply every extra
                // onCreate reads.
                return input
            }

            /**
             * Returns true when the sheet reports a successful result.
             */
            override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
                // Any code other than RESULT_OK, including a cancel or back press, reports false.
                return resultCode == Activity.RESULT_OK
            }
        }
    }
}
