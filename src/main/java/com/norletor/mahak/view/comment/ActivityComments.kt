/*
 * Shows a paged list of comments for one section and lets the user post text, reply, edit, like,
 * and record and send voice comments. onCreate builds the UI, ties the adapter's refresh state to
 * a spinner and prepares an AudioRecorder that writes to a new file in the voice cache. Only when
 * a non-zero section id arrives does it create the CommentViewModel, whose user data and paging
 * data are fed into the adapter. Each send action goes to the view model; on success it sets
 * RESULT_OK and shows a toast. The companion builds the launch intents and a launcher that reports
 * whether that result was set.
 */
package com.norletor.mahak.view.comment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import app.comment.adapter.CommentAdapter
import app.comment.adapter.ItemCommentListener
import app.comment.viewmodel.CommentViewModel
import app.data.ResourceIds
import app.exoplayer.AudioDataExoPlayer
import permissions.runWithPermissions
import app.recorder.AudioRecorder
import app.ui.BaseActivity
import app.ui.LoadingStateView
import app.ui.extensions.withMainContext
import app.voice.storage.VoiceCacheDirectory
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Comment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

@SuppressLint("UnsafeOptInUsageError")
class ActivityComments : BaseActivity(), ItemCommentListener, CommentBasicUI.Callback,
    AudioRecorder.RecorderListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras default to 0 when absent, and a zero section id is what makes onCreate stop
        // before the view model exists.
        val sectionId = intent.getLongExtra("extra.SECTION_ID", 0)
        val sectionKey = intent.getIntExtra("extra.SECTION", 0)
        ui = ActivityCommentsUI(this, this)
        setContentView(ui.createView())
        adapter = CommentAdapter(this)
        adapter.setLoadingItemFactory(LoadingStateView {
            adapter.refresh()
        })
        lifecycleScope.launch {
            // Shows the spinner while the list refreshes
            adapter.loadStateFlow.collectLatest {
                // collectLatest drops the handling of an older load state when a newer one
                // arrives, so the spinner follows the latest refresh state.
                withMainContext { ui.setLoading(it.refresh is LoadState.Loading) }
            }
        }
        ui.recyclerView.adapter = adapter
        // A random UUID name gives each activity instance its own recording file.
        recordFile = File(VoiceCacheDirectory.INSTANCE.voiceDir, "${UUID.randomUUID()}.m4a")
        // Recording is capped at 60_000 ms, and this activity receives the start, stop and
        // progress events.
        recorder = AudioRecorder(this, recordFile).apply {
            setMaxDurationMs(60_000)
            addListener(this@ActivityComments)
        }
        // viewModel is assigned only past this check, so the send, like and player callbacks
        // depend on a non-zero section id.
        if (sectionId == 0.toLong()) {
            return
        }
        viewModel = CommentViewModel.create(
            this,
            sectionId,
            sectionKey
        )
        viewModel.observeState(owner = this) {
            bindUserData(userData = it)
        }
        viewModel.observePagingData(owner = this) {
            addCommentToAdapter(pagingData = it)
        }
    }

    private lateinit var ui: ActivityCommentsUI
    private lateinit var viewModel: app.comment.viewmodel.CommentViewModel
    private lateinit var adapter: CommentAdapter
    private lateinit var recordFile: File
    private lateinit var recorder: AudioRecorder
    /**
     * submitData suspends while it feeds the adapter, so it runs inside lifecycleScope and is
     * bound to the activity's lifetime.
     */
    private fun addCommentToAdapter(pagingData: PagingData<Comment>) {
        lifecycleScope.launch {
            adapter.submitData(pagingData)
        }
    }

    private fun bindUserData(userData: UserData?) {
        adapter.setUserData(userData)
    }

    private fun showSavedToast() {
        Toast.makeText(this, ResourceIds.commentSaved, Toast.LENGTH_LONG)
            .show()
    }

    override fun onRecorderStarted() {
        ui.showRecording()
    }

    override fun onRecorderStopped() {
        ui.showRecordedVoice(recorder = recorder)
    }

    /**
     * Deleting recordFile keeps a cancelled take from staying in the voice cache.
     */
    override fun onRecordingCancelled() {
        recordFile.delete()
    }

    /**
     * The posting flag is cleared in the callback whatever the outcome. The input is cleared and
     * RESULT_OK is set only when the callback reports true.
     */
    override fun onSend(comment: String) {
        ui.setPosting(posting = true)
        viewModel.sendCommentText(context = this, text = comment) {
            ui.setPosting(posting = false)
            if (it) {
                ui.clearComment()
                setResult(Activity.RESULT_OK)
                showSavedToast()
            }
        }
    }

    /**
     * Follows the same posting and success steps as onSend, but passes the existing comment id so
     * postComment acts on that comment.
     */
    override fun onUpdate(comment: String, commentId: Long) {
        ui.setPosting(posting = true)
        viewModel.postComment(
            comment,
            commentId
        ) {
            ui.setPosting(posting = false)
            if (it) {
                ui.clearComment()
                setResult(Activity.RESULT_OK)
                showSavedToast()
            }
        }
    }

    override fun updateComment(comment: Comment) {
        ui.showReply(comment = comment)
    }

    /**
     * recorder.setUp(true) runs only after RECORD_AUDIO has been granted.
     */
    override fun onRecordStart() {
        runWithPermissions(
            arrayOf(Manifest.permission.RECORD_AUDIO)
        ) {
            recorder.setUp(true)
        }
    }

    override fun onRecordStop() {
        // Any exception thrown by stopRecording is caught and dropped, so a stop tap never crashes
        // the screen.
        recorder.runCatching {
            stopRecording()
        }
    }

    override fun loadReplies(comment: Comment) {
        viewModel.openProfile(
            this,
            comment.id,
            viewModel.kind
        )
    }

    /**
     * The recorder reports Int values, and they are widened to Long for the timer.
     */
    override fun onProgress(duration: Int, position: Int) {
        ui.updateTimer(
            duration = duration.toLong(),
            position = position.toLong()
        )
    }

    override fun displayComment(comment: Comment) {
        ui.editComment(comment = comment)
    }

    override fun onReply(comment: String, commentId: Long) {
        ui.setPosting(posting = true)
        viewModel.sendReply(
            comment, commentId
        ) {
            ui.setPosting(
                posting = false
            )
            if (it) {
                ui.clearComment()
                setResult(
                    Activity.RESULT_OK
                )
                showSavedToast()
            }
        }
    }

    /**
     * isLiking is set before the request and cleared in its callback. Each change rebinds the row
     * at the stored position, with the comment as payload. remove is iLiked, so a comment already
     * liked gets unliked.
     */
    override fun likeComment(comment: Comment, position: Int) {
        comment.isLiking = true
        adapter.notifyItemChanged(position, comment)
        viewModel.submitRequest(
            this,
            commentId = comment.id,
            remove = comment.iLiked
        ) {
            comment.isLiking = false
            adapter.notifyItemChanged(position, comment)
        }
    }

    override fun getPlayer(): AudioDataExoPlayer {
        return viewModel.api
    }

    /**
     * Sends recordFile with the recorder's elapsed time as the duration. Unlike the text paths,
     * success does not clear the input.
     */
    override fun onClose() {
        ui.setPosting(posting = true)
        viewModel.sendVoiceComment(
            context = this,
            voice = recordFile,
            duration = recorder.elapsedMs.toLong()
        ) {
            ui.setPosting(posting = false)
            if (it) {
                setResult(Activity.RESULT_OK)
                showSavedToast()
            }
        }
    }

    override fun finishActivity() {
        // When dismissComment returns true it has handled the close itself, so the activity stays
        // open.
        if (ui.dismissComment()) return
        super.finishActivity()
    }

    companion object {

        /**
         * The input Intent passes through unchanged. The result is true only for RESULT_OK, and
         * any returned data intent is ignored.
         */
        private class LaunchContract :
            ActivityResultContract<Intent, Boolean>() {
            override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
                return resultCode == Activity.RESULT_OK
            }

            override fun createIntent(context: Context, input: Intent): Intent {
                return input
            }
        }

        /**
         * AndroidX requires registerForActivityResult to be called before the activity reaches
         * STARTED, so this belongs in setup code.
         */
        fun createLauncher(
            activity: FragmentActivity,
            callback: ActivityResultCallback<Boolean>
        ) = activity.registerForActivityResult(LaunchContract(), callback)

        /**
         * Puts the same extra keys that onCreate reads, and the launcher's callback later gets
         * true if a comment was saved.
         */
        fun launchWithResult(
            launcher: ActivityResultLauncher<Intent>,
            context: Context,
            sectionId: Long,
            section: Int,
            ageGroup: Int
        ) {
            launcher.launch(
                Intent(context, ActivityComments::class.java)
                    .putExtra("extra.SECTION_ID", sectionId)
                    .putExtra("extra.SECTION", section)
                    .putExtra("extra.AGE_GROUP", ageGroup)
            )
        }

        /**
         * Starts the screen without a result channel, so a RESULT_OK set here reaches no caller.
         */
        fun startActivity(
            context: Context,
            sectionId: Long,
            section: Int,
            ageGroup: Int
        ) {
            context.startActivity(
                Intent(
                    context,
                    ActivityComments::class.java
                )
                    .putExtra(
                        "extra.SECTION_ID",
                        sectionId
                    )
                    .putExtra(
                        "extra.SECTION",
                        section
                    )
                    .putExtra(
                        "extra.AGE_GROUP",
                        ageGroup
                    )
            )
        }
    }
}
