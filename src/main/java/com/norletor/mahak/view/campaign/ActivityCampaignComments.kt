/*
 * Shows one campaign's comments in a paged list and lets the user post a comment, reply, edit,
 * like, or send a recorded voice message. onCreate builds the UI, the adapter and a recorder that
 * writes to a new m4a file. It then gets a CommentUploadViewModel for the campaign id, and that
 * view model's user-data and paging streams feed the adapter. UI, adapter and recorder callbacks
 * pass user actions to the view model, and a successful post sets RESULT_OK. The companion
 * registers a launcher that turns the result code into a Boolean, and starts this screen with a
 * campaign id.
 */
package com.norletor.mahak.view.campaign

import app.comment.adapter.CommentAdapter
import app.comment.adapter.ItemCommentListener
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import app.recorder.AudioRecorder
import app.ui.BaseActivity
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Comment
import com.norletor.mahak.view.comment.ActivityCommentsUI
import com.norletor.mahak.view.comment.CommentBasicUI
import app.data.MediaStorage
import common.R
import androidx.activity.result.contract.ActivityResultContracts
import app.exoplayer.AudioDataExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.media.LoadingItemFactory
import base.doWithAdultCheck
import permissions.runWithPermissions
import app.viewmodel.CommentUploadViewModel
import java.io.File
import java.util.UUID

/**
 * Implements the comment-item, input-UI and recorder listener interfaces, so the adapter,
 * ActivityCommentsUI and AudioRecorder all call back into this activity.
 */
@SuppressLint("UnsafeOptInUsageError")
class ActivityCampaignComments : BaseActivity(),
    ItemCommentListener,
    CommentBasicUI.Callback,
    AudioRecorder.RecorderListener {

    private lateinit var ui: ActivityCommentsUI
    private lateinit var viewModel: CommentUploadViewModel
    private lateinit var adapter: CommentAdapter
    /**
     * Given a random UUID name once per activity instance; every recording, cancel and voice
     * upload uses this same path.
     */
    private lateinit var recordFile: File
    private lateinit var recorder: AudioRecorder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra reads as 0, which stops setup before the view model is created.
        val campaignId = intent.getLongExtra("extra.CAMPAIGN_ID", 0)
        ui = ActivityCommentsUI(this, this).apply {
            onStateChanged(0, 0L)
        }
        setContentView(ui.createView())


        adapter = CommentAdapter(this).apply {
            // The lambda reads the adapter field when it runs, not when it is built, so it reaches
            // this same adapter once the assignment has finished.
            setLoadingItemFactory(LoadingItemFactory { adapter.retry() })
        }
        this.lifecycleScope.launch(Dispatchers.Main) {
            // Only the refresh state drives the spinner, so append or prepend loads do not show
            // it; the collection ends with the lifecycle scope.
            adapter.loadStateFlow.collectLatest {
                if (it.refresh is LoadState.Loading) {
                    ui.setLoading(true)
                } else {
                    ui.setLoading(false)
                }
            }
        }

        ui.recyclerView.adapter = adapter
        recordFile = File(MediaStorage.INSTANCE.audioDir(), "${UUID.randomUUID()}.m4a")
        recorder = AudioRecorder(this@ActivityCampaignComments, recordFile).apply {
            // 60000 ms caps a voice comment at 60 seconds.
            setMaxDurationMs(60000)
            addListener(this@ActivityCampaignComments)
        }
        // With a zero id nothing is observed, so the list receives no data.
        if (campaignId == 0L) return
        viewModel = CommentUploadViewModel.FACTORY.obtain(this, campaignId)
        viewModel.observeUserData(this) { updateUserData(it as UserData?) }
        viewModel.observePagedData(this) {
            @Suppress("UNCHECKED_CAST")
            submitPagingData(it as PagingData<Comment>)
        }

    }

    private fun submitPagingData(data: PagingData<Comment>) {
        // submitData is a suspend call, so it runs in a coroutine tied to the activity lifecycle.
        lifecycleScope.launch {
            adapter.submitData(data)
        }
    }

    private fun updateUserData(data: UserData?) {
        adapter.setUserData(data)
    }

    override fun onRecordingCancelled() {
        // Only the file is removed; the recorder keeps the same path for the next attempt.
        recordFile.delete()
    }

    override fun onRecordStart() {
        // Recorder setup is passed as the block to run with RECORD_AUDIO, so setUp is not called
        // directly here.
        runWithPermissions(arrayOf(
            Manifest.permission.RECORD_AUDIO)) {
            recorder.setUp(true)
        }
    }

    /**
     * Same flow as onSend and onUpdate, except that the comment id is passed to postTextToTarget
     * as the target being answered.
     */
    override fun onReply(comment: String, commentId: Long) {
        doWithAdultCheck {
            ui.setPosting(true)
            viewModel.postTextToTarget(comment, commentId) {
                ui.setPosting(false)
                // Anything but true, such as false or null, only stops the posting state and keeps
                // the typed text for another try.
                if (it == true) {
                    ui.clearComment()
                    viewModel.refresh()
                    setResult(Activity.RESULT_OK)
                    showPostedToast()
                }
            }
        }
    }

    /**
     * Edits an existing comment by sending the new text with its id through postText.
     */
    override fun onUpdate(
        comment: String,
        commentId: Long
    ) {
        doWithAdultCheck {
            ui.setPosting(true)
            viewModel.postText(comment, commentId) {
                ui.setPosting(false)
                if (it == true) {
                    ui.clearComment()
                    viewModel.refresh()
                    setResult(Activity.RESULT_OK)
                    showPostedToast()
                }
            }
        }
    }

    private fun showPostedToast() {
        val toast = Toast.makeText(this, R.string.comment_posted, Toast.LENGTH_LONG)
        toast.show()
    }

    override fun onRecordStop() {
        try {
            // Any error from stopRecording is swallowed, for example when stop arrives in a state
            // the recorder rejects.
            recorder.stopRecording()
        } catch (ignore: Throwable) {}
    }

    override fun onSend(comment: String) {
        doWithAdultCheck {
            ui.setPosting(true)
            viewModel.postComment(this@ActivityCampaignComments, comment) {
                ui.setPosting(false)
                if (it == true) {
                    ui.clearComment()
                    viewModel.refresh()
                    setResult(Activity.RESULT_OK)
                    showPostedToast()
                }
            }
        }
    }

    override fun likeComment(comment: Comment, pos: Int) {
        // Marks the row busy and rebinds it with the comment as payload; the callback clears the
        // flag whatever the outcome.
        comment.isLiking = true
        adapter.notifyItemChanged(pos, comment)
        // The current iLiked value is sent, so the view model sees the state before the toggle.
        viewModel.postMedia(this, comment.id, comment.iLiked) {
            comment.isLiking = false
            adapter.notifyItemChanged(pos, comment)
        }
    }

    // Sends the recorded voice comment
    override fun onClose() {
        // Like text posts, a successful voice post sets RESULT_OK.
        doWithAdultCheck {
            ui.setPosting(true)
            // The recorder's elapsed time is sent as the clip length; unlike text posts, success
            // neither clears input nor refreshes the list.
            viewModel.uploadVoice(this@ActivityCampaignComments, recordFile, recorder.elapsedMs.toLong()) {
                ui.setPosting(false)
                if (it == true) {
                    setResult(Activity.RESULT_OK)
                    showPostedToast()
                }
            }
        }
    }

    override fun onProgress(
        duration: Int,
        position: Int
    ) {
        ui.updateTimer(duration.toLong(), position.toLong())
    }

    override fun onRecorderStarted() {
        ui.showRecording()
    }

    override fun displayComment(comment: Comment) {
        ui.editComment(comment)
    }

    override fun finishActivity() {
        // While the UI reports an edit in progress, the finish request is ignored and the screen
        // stays open.
        if (!ui.isEditing) super.finishActivity()
    }

    override fun getPlayer(): AudioDataExoPlayer {
        return viewModel.api
    }

    override fun onRecorderStopped() {
        ui.showRecordedVoice(recorder)
    }

    override fun updateComment(comment: Comment) {
        ui.showReply(comment)
    }

    override fun loadReplies(comment: Comment) {
        // The comment id and the constant 7 are passed to openProfile.
        viewModel.openProfile(this, comment.id, 7)
    }

    companion object {

        /**
         * Callers must use a launcher from registerForResult so the result reaches them as a
         * Boolean.
         */
        fun launch(launcher: ActivityResultLauncher<Intent>, context: Context, campaignId: Long) {
            launcher.launch(Intent(context, ActivityCampaignComments::class.java)
                .putExtra("extra.CAMPAIGN_ID", campaignId))
        }

        fun registerForResult(
            context: FragmentActivity,
            callback: ActivityResultCallback<Boolean>
        ) : ActivityResultLauncher<Intent> {
            return context.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Only the result code matters; the returned Intent is not read.
                callback.onActivityResult(isResultOk(it.resultCode, it.data))
            }
        }

        private fun isResultOk(code: Int, intent: Intent?) = code == Activity.RESULT_OK

    }

}
