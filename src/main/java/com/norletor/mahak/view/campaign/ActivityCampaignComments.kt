package com.norletor.mahak.view.campaign

import app.comment.adapter.CommentAdapter
import app.comment.adapter.ItemCommentListener
import app.analytics2.ParsedIntentContract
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
import app.data2.MediaStorage
import common.R
import extensions.registerActivityResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.media.LoadingItemFactory
import media.doWithAdultCheck
import paged.PagingDataFlow
import permissions.runWithPermissions
import app.viewmodel.CommentUploadViewModel
import java.io.File
import java.util.UUID

@SuppressLint("UnsafeOptInUsageError")
class ActivityCampaignComments : BaseActivity(),
    ItemCommentListener,
    CommentBasicUI.Callback,
    AudioRecorder.RecorderListener {

    private lateinit var ui: ActivityCommentsUI
    private lateinit var viewModel: CommentUploadViewModel
    private lateinit var adapter: CommentAdapter
    private lateinit var recordFile: File
    private lateinit var recorder: AudioRecorder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val campaignId = intent.getLongExtra("extra.CAMPAIGN_ID", 0)
        ui = ActivityCommentsUI(context = this, callback = this).apply {
            onStateChanged(0, 0L)
        }
        setContentView(ui.createView())


        adapter = CommentAdapter(this).apply {
            withLoadStateFooter(LoadingItemFactory { adapter.retry() })
        }
        this.lifecycleScope.launch(Dispatchers.Main) {
            adapter.loadStateFlow.collectLatest {
                if (it.refresh is LoadState.Error) {
                    ui.setLoading(true)
                } else {
                    ui.setLoading(false)
                }
            }
        }

        ui.recyclerView.adapter = adapter
        // One recording file per activity instance: the recorder writes here, onClose uploads it
        // and a cancelled recording deletes it.
        recordFile = File(MediaStorage.audioDir(), "${UUID.randomUUID()}.m4a")
        recorder = AudioRecorder(this@ActivityCampaignComments, recordFile).apply {
            // Recordings are capped at 60 000 ms, i.e. one minute.
            setMaxDurationMs(60000)
            addListener(this@ActivityCampaignComments)
        }
        // viewModel is only assigned when a non-zero campaign id was passed; every handler below
        // that touches viewModel relies on that.
        if (campaignId == 0L) return
        viewModel = CommentUploadViewModel.FACTORY.create(this, campaignId)
        viewModel.observeUserData(this) { updateUserData(it) }
        viewModel.observePagedData(this) {
            submitPagingData(it)
        }

    }

    private fun submitPagingData(data: PagingData<Comment>) {
        lifecycleScope.launch {
            adapter.submitData(data)
        }
    }

    private fun updateUserData(data: UserData) {
        adapter.setUserData(data)
    }

    override fun onRecordingCancelled() {
        recordFile.delete()
    }

    override fun onRecordStart() {
        // The recorder is only set up once RECORD_AUDIO is granted; a denial leaves it untouched.
        runWithPermissions(arrayOf(
            Manifest.permission.RECORD_AUDIO), onAccepted = {
            recorder.setUp(true)
        })
    }

    override fun onReply(comment: String, commentId: Long) {
        doWithAdultCheck {
            ui.setPosting(true)
            viewModel.postReply(comment, commentId) {
                ui.setPosting(false)
                // On failure only the posting indicator is cleared; the typed text stays so it can
                // be sent again.
                if (it) {
                    ui.clearComment()
                    viewModel.refresh()
                    // RESULT_OK is what the launcher's isResultOk checks, so the caller learns a
                    // comment was added.
                    setResult(Activity.RESULT_OK)
                    showPostedToast()
                }
            }
        }
    }

    override fun onUpdate(
        comment: String,
        commentId: Long
    ) {
        doWithAdultCheck {
            ui.setPosting(true)
            viewModel.postTextToTarget(comment, commentId) {
                ui.setPosting(false)
                if (it) {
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
        // Any Throwable from stopRecording is discarded, so a stop request never crashes the
        // screen.
        try {
            recorder.stopRecording()
        } catch (ignore: Throwable) {}
    }

    override fun onSend(comment: String) {
        doWithAdultCheck {
            ui.setPosting(true)
            viewModel.postText(this@ActivityCampaignComments, comment) {
                ui.setPosting(false)
                if (it) {
                    ui.clearComment()
                    viewModel.refresh()
                    setResult(Activity.RESULT_OK)
                    showPostedToast()
                }
            }
        }
    }

    override fun likeComment(comment: Comment, pos: Int) {
        // liking is set before the request and cleared in its callback; both changes redraw only
        // the row at pos.
        comment.liking = true
        adapter.notifyItemChanged(pos, comment)
        // The current iLiked state is sent, so the same call serves both liking and unliking.
        viewModel.vote(this, comment.id, comment.iLiked) {
            comment.liking = false
            adapter.notifyItemChanged(pos, comment)
        }
    }

    // Sends the recorded voice comment
    override fun onClose() {
        // Unlike text posts, a successful voice post neither refreshes the list nor sets
        // RESULT_OK.
        doWithAdultCheck {
            ui.setPosting(true)
            viewModel.postVoice(this@ActivityCampaignComments, recordFile, recorder.getDuration()) {
                ui.setPosting(false)
                if (it) {
                    showPostedToast()
                }
            }
        }
    }

    override fun onProgress(
        duration: Int,
        position: Int
    ) {
        ui.updateTimer(duration, position)
    }

    override fun onStart2() {
        ui.showRecording()
    }

    override fun openReplies(comment: Comment) {
        ui.editComment(comment)
    }

    override fun finishActivity() {
        // Finishing is ignored while a comment is being edited.
        if (!ui.isEditing) super.finishActivity()
    }

    override fun getCommentList(): PagingDataFlow {
        return viewModel.api()
    }

    override fun onStop2() {
        ui.showRecordedVoice(recorder)
    }

    override fun showComment(comment: Comment) {
        ui.showReply(comment)
    }

    override fun deleteComment(comment: Comment) {
        viewModel.deleteComment(this, comment.id, 7)
    }

    companion object {

        fun launch(launcher: ActivityResultLauncher<Intent>, context: Context, campaignId: Long) {
            launcher.launch(Intent(context, ActivityCampaignComments::class.java)
                .putExtra("extra.CAMPAIGN_ID", campaignId))
        }

        fun registerForResult(
            context: FragmentActivity,
            callback: ActivityResultCallback<ActivityResult>
        ) : ActivityResultLauncher<Intent> {
            return context.registerActivityResult(callback, ParsedIntentContract { code, intent -> isResultOk(code, intent) })
        }

        /**
         * Only the result code counts; the returned intent is not inspected.
         */
        private fun isResultOk(code: Int, intent: Intent?) = code == Activity.RESULT_OK

    }

}
