/*
 * Hosts the comment sheet for one notation: a launcher is registered through the companion, the
 * contract starts this activity with the notation id and reports true only for RESULT_OK. onCreate
 * builds the sheet UI, the paged adapter and a voice recorder, then, for a nonzero id, wires the
 * view model's user data, comment pages and selected comment into the adapter and sheet. UI
 * callbacks send text, replies, updates, voice clips and likes through the view model; each
 * successful send shows a toast, sets RESULT_OK and hides the sheet.
 */
package com.norletor.mahak.view.cafe

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.comment.adapter.CommentAdapter
import app.data.ResourceIds
import app.comment.adapter.ItemCommentListener
import app.media.LoadingItemFactory
import app.media.ThemedActivity
import app.permissions.PermissionRequester
import app.recorder.AudioRecorder
import app.ui.StringRes
import app.viewmodel.NotationCommentViewModel
import androidx.paging.LoadState
import app.voice.storage.VoiceCacheDirectory
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Comment
import com.norletor.mahak.view.comment.CommentBasicUI
import java.io.File

@SuppressLint("UnsafeOptInUsageError")
class SheetNotationComment : ThemedActivity(), CommentBasicUI.Callback,
    ItemCommentListener, AudioRecorder.RecorderListener {
    private lateinit var sheetUi: SheetNotationCommentUI
    private lateinit var viewModel: NotationCommentViewModel
    private lateinit var adapter: CommentAdapter
    private lateinit var recordFile: File
    private lateinit var recorder: AudioRecorder

    companion object {
        /**
         * registerForActivityResult must be called before the fragment is started, so this belongs
         * in its creation path; launching with a notation id opens this activity.
         */
        fun prove(fragment: Fragment, callback: ActivityResultCallback<Boolean>): ActivityResultLauncher<Long> {
            return fragment.registerForActivityResult(NotationContract(), callback)
        }

        fun parseLauncher(activity: FragmentActivity, callback: ActivityResultCallback<Boolean>): ActivityResultLauncher<Long> {
            return activity.registerForActivityResult(NotationContract(), callback)
        }
    }

    private class NotationContract : ActivityResultContract<Long, Boolean>() {
        override fun createIntent(context: Context, input: Long): Intent {
            // The id travels under "extra.NOTATION_ID", which onCreate reads back; CLEAR_TOP
            // clears activities above an existing instance in the task.
            return Intent(context, SheetNotationComment::class.java)
                .putExtra("extra.NOTATION_ID", input)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Any other result code, including a back press, gives false; the returned intent is
            // never read.
            return resultCode == Activity.RESULT_OK
        }
    }

    private fun onLoadComments(p: PagingData<Comment>) {
        // submitData suspends, so it runs in lifecycleScope and is cancelled with the activity.
        lifecycleScope.launch {
            adapter.submitData(p)
        }
    }

    private fun onLoadUserData(userData: UserData?) {
        adapter.setUserData(userData)
    }

    private fun onSelectComment(comment: Comment?) {
        // A null selection is ignored; isReplying picks reply mode over plain display.
        comment?.let {
            if (viewModel.isReplying) {
                sheetUi.replyTo(comment)
            } else
                sheetUi.showComment(comment)
        }
    }

    // ===== آداپتر =====
    private fun setUpAdapter() {
        adapter = CommentAdapter(this)
        // The loading item's retry goes back to the adapter so a failed page can be fetched again.
        adapter.setLoadingItemFactory(LoadingItemFactory { adapter.retry() })
        lifecycleScope.launch(Dispatchers.Main) {
            adapter.loadStateFlow.collectLatest { loadState ->
                sheetUi.setProgressVisible(loadState.refresh is LoadState.Loading)
            }
        }
        // The adapter is attached only after its load-state collector is launched.
        sheetUi.recyclerView.adapter = adapter
    }

    private fun startRecording(){
        recorder.setUp(true)
    }

    private fun setUpRecorder() {
        // A random UUID name gives each activity instance its own clip file in the voice cache
        // directory.
        recordFile = File(VoiceCacheDirectory.INSTANCE.voiceDir, "${java.util.UUID.randomUUID()}.m4a")
        recorder = AudioRecorder(this, recordFile).apply {
            // Recording is capped at 60,000 ms, i.e. 60 seconds.
            setMaxDurationMs(60_000)
            addListener(this@SheetNotationComment)
        }
    }

    private fun showSavedToast() {
        Toast.makeText(this, ResourceIds.notationCommentSaved, Toast.LENGTH_LONG).show()
    }

    /** Colours the status bar behind the expanded sheet (0 gives it back to the content). */
    fun updateSystemBarColor(color: Int) {
        window.statusBarColor = color
    }

    override fun onRecorderStarted() {
        sheetUi.stopPlayback()
    }

    /**
     * The age group is ignored; every caller gets the same resource.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int = StringRes.stringLp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as 0, which the check below treats as no notation.
        val id: Long = intent.getLongExtra("extra.NOTATION_ID", 0)
        sheetUi = SheetNotationCommentUI(this, this)
        setContentView(sheetUi.createView())
        setUpAdapter()
        // This runs before the id check so that recorder and recordFile are always set for
        // onRecorderStopped, onRecordStop and onRecordingCancelled.
        setUpRecorder()
        // With id 0 the sheet and recorder exist but viewModel stays unset and no observers are
        // registered.
        if (id == 0L) return
        viewModel = NotationCommentViewModel.FACTORY.get(this, id)
        viewModel.observeRepository(this) { onLoadUserData(it as UserData?) }
        @Suppress("UNCHECKED_CAST")
        viewModel.observeState(this) { onLoadComments(it as PagingData<Comment>) }
        viewModel.observeSelectedComment(this) { onSelectComment(it as Comment?) }
    }

    override fun onRecorderStopped() {
        // Once stopped, the recorder is handed to the sheet so the clip can be played back.
        sheetUi.attachRecorder(recorder)
    }

    override fun onClose() {
        sheetUi.setPosting(true)
        // The clip length comes from the recorder's elapsed milliseconds; a false or null result
        // only clears the posting state and keeps the sheet open.
        viewModel.sendVoice(this, recordFile, recorder.getElapsedMs().toLong()) {
            it.let { success ->
                sheetUi.setPosting(false)
                if (success == true) {
                    showSavedToast()
                    setResult(Activity.RESULT_OK)
                    sheetUi.hide()
                }
            }
        }
    }

    override fun finishActivity() {
        // With pending changes this does nothing, leaving the sheet open.
        if (!sheetUi.hasPendingChanges()) {
            sheetUi.hide()
        }
    }

    override fun onSend(comment: String) {
        sheetUi.setPosting(true)
        viewModel.sendComment(this, comment) {
            it.let { success ->
                sheetUi.setPosting(false)
                if (success == true) {
                    showSavedToast()
                    setResult(Activity.RESULT_OK)
                    sheetUi.hide()
                }
            }
        }
    }

    override fun onReply(comment: String, commentId: Long) {
        sheetUi.setPosting(true)
        // Replies go through sendPostReply, while onUpdate below uses sendReply.
        viewModel.sendPostReply(comment, commentId) {
            it.let { success ->
                sheetUi.setPosting(false)
                if (success == true) {
                    showSavedToast()
                    setResult(Activity.RESULT_OK)
                    sheetUi.hide()
                }
            }
        }
    }

    override fun onUpdate(comment: String, commentId: Long) {
        sheetUi.setPosting(true)
        viewModel.sendReply(comment, commentId) {
            it.let { success ->
                sheetUi.setPosting(false)
                if (success == true) {
                    showSavedToast()
                    setResult(Activity.RESULT_OK)
                    sheetUi.hide()
                }
            }
        }
    }

    override fun onRecordingCancelled() {
        recordFile.delete()
    }

    override fun loadReplies(comment: Comment) {
        // Passes the comment id and a fixed 5 to openProfile.
        viewModel.openProfile(this, comment.id, 5)
    }

    /**
     * Displaying a comment puts the view model into editing for it.
     */
    override fun displayComment(comment: Comment) {
        viewModel.startEditing(comment)
    }

    /**
     * Updating a comment puts the view model into reply mode.
     */
    override fun updateComment(comment: Comment) {
        viewModel.startReplying(comment)
    }

    override fun likeComment(comment: Comment, position: Int) {
        // isLiking is set and the row redrawn before the request, and cleared after it whatever
        // the result.
        comment.isLiking = true
        adapter.notifyItemChanged(position, comment)
        viewModel.sendSticker(this, comment.id, comment.iLiked) {
            comment.isLiking = false
            if (it == true) {
                // Only a true result flips the flag: 1 becomes 0, and any other value, e.g. 0,
                // becomes 1.
                comment.iLiked = if (comment.iLiked == 1) 0 else 1
            }
            adapter.notifyItemChanged(position, comment)
        }
    }

    override fun getPlayer() = viewModel.api

    override fun onRecordStart() {
        //نیاز به دسترسی دارد
        PermissionRequester.request(
            activity = this,
            permissions = arrayOf(Manifest.permission.RECORD_AUDIO),
            onGranted = ::startRecording
        )
    }

    override fun onRecordStop() {
        // runCatching swallows any exception from stopRecording, so a stop request cannot crash
        // the activity.
        runCatching { recorder.stopRecording() }
    }

    override fun onProgress(duration: Int, position: Int) {
        // The recorder's Int duration and position are widened to Long for the sheet.
        sheetUi.updatePlayback(duration.toLong(), position.toLong())
    }
}
