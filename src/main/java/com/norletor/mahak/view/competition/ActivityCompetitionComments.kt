/*
 * Shows the paged comments of one competition and lets the user post, reply to, edit and like
 * comments or send a recorded voice comment. The caller starts it through Launcher.start with a
 * result launcher, passing the competition id as a Long extra. onCreate builds the UI, adapter,
 * load-state collector and recorder, then wires the view model only when the id is non-zero. UI,
 * adapter and recorder callbacks turn into view model calls that toggle the posting state and, on
 * success, set RESULT_OK so the caller can refresh.
 */
package com.norletor.mahak.view.competition

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Comment
import com.norletor.mahak.view.comment.ActivityCommentsUI
import com.norletor.mahak.view.comment.CommentBasicUI
import app.voice.storage.VoiceCacheDirectory
import app.ui.StringRes
import app.exoplayer.AudioDataExoPlayer
import app.comment.adapter.CommentAdapter
import app.comment.adapter.ItemCommentListener
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.media.LoadingItemFactory
import app.media.ThemedActivity
import permissions.runWithPermissions
import app.recorder.AudioRecorder
import app.data.ResourceIds
import app.viewmodel.CommentViewModel

@SuppressLint("UnsafeOptInUsageError")
class ActivityCompetitionComments: ThemedActivity(), ItemCommentListener, CommentBasicUI.Callback, AudioRecorder.RecorderListener{

    /**
     * Each lateinit field is assigned in onCreate; viewModel is skipped when the competition id is
     * 0, so every member that reads it depends on a non-zero id.
     */
    private lateinit var ui: ActivityCommentsUI
    private lateinit var viewModel: CommentViewModel
    private lateinit var adapter: CommentAdapter
    private lateinit var recorder: AudioRecorder
    private lateinit var recordFile: File


    companion object Launcher {
        private const val EXTRA_COMPETITION_ID = "extra.COMPETITION_ID"

        /**
         * Launching through an ActivityResultLauncher lets the caller receive the RESULT_OK set
         * after a successful post.
         */
        fun start(launcher: ActivityResultLauncher<Intent>, context: Context, competitionId: Long) {
            val intent = Intent(context, ActivityCompetitionComments::class.java).apply {
                putExtra(EXTRA_COMPETITION_ID, competitionId)
            }
            launcher.launch(intent)
        }
    }

    /**
     * ageGroupId is ignored; the same theme resource is returned for every group.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int {
        return ResourceIds.stringLg
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The key literal matches EXTRA_COMPETITION_ID; a missing extra reads as 0, which later
        // skips view model setup.
        val competitionId = intent.getLongExtra("extra.COMPETITION_ID", 0L)


        ui = ActivityCommentsUI(this, this)
        ui.onStateChanged(0,0L)
        setContentView(ui.createView())

        adapter = CommentAdapter(this)
        adapter.setLoadingItemFactory(LoadingItemFactory { retryLoading() })
        // collectLatest drops work for an older load state when a newer one arrives; only refresh
        // loading drives the spinner, not append or prepend.
        lifecycleScope.launch(Dispatchers.Main) {
            adapter.loadStateFlow.collectLatest { loadStates ->
                val isError = loadStates.refresh is LoadState.Error
                // show error view if isError
                ui.setLoading(loadStates.refresh is LoadState.Loading)
            }
        }
        ui.recyclerView.adapter = adapter

        // One random file name is made per activity instance, so every recording in this screen
        // reuses and overwrites the same file.
        recordFile = File(VoiceCacheDirectory.INSTANCE.voiceDir, "${UUID.randomUUID()}.m4a")
        recorder = AudioRecorder(this, recordFile)
        // Caps a recording at 60,000 ms, that is 60 seconds.
        recorder.setMaxDurationMs(60_000)
        recorder.addListener(this)

        // The adapter and recorder are already built, so the screen still renders without data
        // when no id was given.
        if (competitionId == 0L) return

        viewModel = CommentViewModel.FACTORY.obtain(this, competitionId)
        viewModel.observeComments(this) { data -> applyUserData(data as UserData?) }
        @Suppress("UNCHECKED_CAST")
        viewModel.observePaging(this) { submitPagingData(it as PagingData<Comment>) }
    }

    private fun retryLoading() { adapter.retry() }

    private fun submitPagingData(p: PagingData<Comment>) {
         // submitData suspends until the next submission, so it runs in lifecycleScope, tied to
         // this activity's lifecycle.
         lifecycleScope.launch { adapter.submitData(lifecycle, p) }
    }

    private fun applyUserData(userData: UserData?) {
        adapter.setUserData(userData)
    }


    override fun onRecorderStarted() = ui.showRecording()
    override fun onRecorderStopped() = ui.showRecordedVoice(recorder)

    override fun onClose() {
        ui.setPosting(true)
        // Elapsed recording time in ms is sent with the file; posting is reset on any outcome, but
        // the result is set only when success is exactly true, so null or false leaves it
        // unchanged.
        viewModel.uploadVoice(this,recordFile,recorder.getElapsedMs().toLong()){
            success->
            ui.setPosting(false)
            if(success == true){
                setResult(RESULT_OK)
                showToast()
            }
        }
    }

    private fun showToast(){
        val toast = Toast.makeText(this, StringRes.comments_sent, Toast.LENGTH_LONG)
        toast.show()
    }

    override fun updateComment(comment: Comment) {
        ui.showReply(comment)
    }

    override fun displayComment(comment: Comment) {
        ui.editComment(comment)
    }

    override fun getPlayer(): AudioDataExoPlayer {
        return viewModel.api
    }

    override fun onSend(comment: String) {
        ui.setPosting(true)
        viewModel.postReply(this,comment){
                success->
            ui.setPosting(false)
            if(success == true){
                ui.clearComment()
                viewModel.markIdle()
                setResult(RESULT_OK)
                showToast()
            }
        }
    }

    override fun onRecordStart() {
        // setUpRecorder is passed as the block to run under the RECORD_AUDIO permission request.
        runWithPermissions(arrayOf(android.Manifest.permission.RECORD_AUDIO)) {
            setUpRecorder()
        }
    }

    override fun onRecordingCancelled() {
        // File.delete returns false instead of throwing when the file is absent.
        recordFile.delete()
    }

    override fun onUpdate(comment: String,commentId: Long) {
        ui.setPosting(true)
        viewModel.editComment(comment,commentId){
                success->
            ui.setPosting(false)
            if(success == true){
                ui.clearComment()
                viewModel.markIdle()
                setResult(RESULT_OK)
                showToast()
            }
        }
    }

    /**
     * The reply path calls postComment with the target comment id, while onSend uses postReply
     * without one.
     */
    override fun onReply(comment: String,commentId: Long) {
        ui.setPosting(true)
        viewModel.postComment(comment,commentId){
                success->
            ui.setPosting(false)
            if(success == true){
                ui.clearComment()
                viewModel.markIdle()
                setResult(RESULT_OK)
                showToast()
            }
        }
    }

    override fun likeComment(comment: Comment,rowIndex: Int) {
        // isLiking is set before the request and cleared in the callback whatever the outcome;
        // each change is pushed to the row as a payload.
        comment.isLiking = true
        adapter.notifyItemChanged(rowIndex,comment)
        viewModel.uploadAttachment(this,comment.id, comment.iLiked) { _ ->
            comment.isLiking = false
            adapter.notifyItemChanged(rowIndex,comment)
        }
    }

    private fun setUpRecorder() {
        recorder.setUp(true)
    }

    override fun onRecordStop() {
        // Any exception from stopRecording is swallowed, for example when stop is pressed before
        // recording began.
        runCatching {
            recorder.stopRecording()
        }
    }

    override fun finishActivity() {
        // dismissComment returning true means an open comment editor was closed, so the activity
        // stays open.
        if (!ui.dismissComment()) super.finishActivity()
    }

    /**
     * Recorder progress arrives as Int and is widened to Long for the timer.
     */
    override fun onProgress(duration: Int, position: Int) {
        ui.updateTimer(duration.toLong(), position.toLong())
    }

    override fun loadReplies(comment: Comment) {
        viewModel.openProfile(this, comment.id, 41)
    }



}
