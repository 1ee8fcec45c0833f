/*
 * Gives comment screens shared actions for posting, replying, voting, uploading voice clips and
 * opening a user sheet. The network actions report their outcome through a Boolean callback.
 * Actions that need a signed-in user first look up the stored account synchronously. If it is
 * missing or a guest, they show a sign-in dialog and send no request. Network work runs in
 * launchInLifecycleScope, and API results come back through withMainContext, except the voice
 * upload, whose adapter calls the callback directly.
 */
package app.comment.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.data.ResourceIds
import app.database.migrations.DataRepository
import app.dialog.ReportSheetDialog
import app.exoplayer.AudioDataExoPlayer
import app.remote.CommentApi
import app.remote.MahakApi
import app.remote.ReactionApi
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.model.UploadCallbackAdapter
import kotlinx.serialization.json.JsonElement
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.ui.dialog.showAlertDialog
import kotlinx.coroutines.runBlocking
import java.io.File

abstract class BaseViewModel(application: Application) : ViewModel() {
    /**
     * Each view model builds its own player instance from the application passed to the
     * constructor.
     */
    val api = AudioDataExoPlayer(application)

    /**
     * No guest check here: content goes straight to CommentApi.editComment and only
     * response.isSuccess reaches the caller.
     */
    fun postComment(type: Int, id: Long, content: String, callback: (Boolean) -> Unit) {
        launchInLifecycleScope {
            val response = CommentApi().editComment(type, id, content)
            withMainContext {
                callback(response.isSuccess)
            }
        }
    }

    /**
     * Here vote only picks the last argument: 1 sends 1, while any other value, including null or
     * -1, sends 0.
     */
    fun vote(context: Context, type: Int, id: Long, vote: Int?, callback: (Boolean) -> Unit) {
        // runBlocking makes the caller wait for the account lookup, so the guest decision is made
        // before anything is launched.
        val account = runBlocking { DataRepository.findAllAccounts() }
        if (account == null || account.isGuest) {
            // False is reported before the dialog opens, so the caller can undo optimistic UI even
            // if the user dismisses the dialog.
            callback(false)
            context.showAlertDialog {
                setTitleRes(ResourceIds.guestDialogTitle)
                setMessageRes(ResourceIds.guestDialogMessage)
                setPositiveButton(ResourceIds.guestDialogPositive) {
                    // FLAG_ACTIVITY_CLEAR_TOP makes an already running sign-in activity come
                    // forward with the activities above it removed.
                    context.startActivity(Intent().setClassName(context, "com.norletor.mahak.view.auth.ActivityAuth").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
                setNegativeTextRes(ResourceIds.guestDialogNegative)
            }
            return
        }
        launchInLifecycleScope {
            val response = ReactionApi().like(type, id, 1, if (vote == 1) 1 else 0)
            withMainContext {
                callback(response.isSuccess)
            }
        }
    }

    /**
     * Same guest gate as vote, then the reply text goes to CommentApi.addComment.
     */
    fun postReply(context: Context, type: Int, id: Long, content: String, callback: (Boolean) -> Unit) {
        val account = runBlocking { DataRepository.findAllAccounts() }
        if (account == null || account.isGuest) {
            callback(false)
            context.showAlertDialog {
                setTitleRes(ResourceIds.guestDialogTitle)
                setMessageRes(ResourceIds.guestDialogMessage)
                setPositiveButton(ResourceIds.guestDialogPositive) {
                    context.startActivity(Intent().setClassName(context, "com.norletor.mahak.view.auth.ActivityAuth").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
                setNegativeTextRes(ResourceIds.guestDialogNegative)
            }
            return
        }
        launchInLifecycleScope {
            val response = CommentApi().addComment(type, id, content)
            withMainContext {
                callback(response.isSuccess)
            }
        }
    }

    /**
     * After the guest gate, the clip is posted to the given url as a multipart "file" part typed
     * audio/m4a.
     */
    fun uploadVoice(context: Context, url: String, file: File, duration: Long, callback: (Boolean) -> Unit) {
        val account = runBlocking { DataRepository.findAllAccounts() }
        if (account == null || account.isGuest) {
            callback(false)
            context.showAlertDialog {
                setTitleRes(ResourceIds.guestDialogTitle)
                setMessageRes(ResourceIds.guestDialogMessage)
                setPositiveButton(ResourceIds.guestDialogPositive) {
                    context.startActivity(Intent().setClassName(context, "com.norletor.mahak.view.auth.ActivityAuth").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
                setNegativeTextRes(ResourceIds.guestDialogNegative)
            }
            return
        }
        launchInLifecycleScope {
            // Duration travels as a string form field, e.g. 4200 becomes "length" = "4200".
            val map = hashMapOf("length" to duration.toString())
            MahakApi.uploadFiles(url, listOf(FilePart("file", file, "audio/m4a")), map, object : UploadCallbackAdapter() {
                // A cancelled upload counts as failure. A finished upload passes on the adapter's
                // own success flag, not an HTTP result.
                override fun onUploadCancel() = callback(false)
                override fun onUploadFinished(success: Boolean, message: String?, response: JsonElement?) = callback(success)
            })
        }
    }

    /**
     * No guest check. The call passes both the target id and commentId with the new text to
     * CommentApi.addReply.
     */
    fun editComment(type: Int, id: Long, commentId: Long, newContent: String, callback: (Boolean) -> Unit) {
        launchInLifecycleScope {
            val response = CommentApi().addReply(type, id, commentId, newContent)
            withMainContext {
                callback(response.isSuccess)
            }
        }
    }

    /**
     * Guests get only the dialog, with no callback. Signed-in users see ReportSheetDialog for
     * userId and position.
     */
    fun openProfile(activity: FragmentActivity, userId: Long, position: Int) {
        val account = runBlocking { DataRepository.findAllAccounts() }
        if (account == null || account.isGuest) {
            activity.showAlertDialog {
                setTitleRes(ResourceIds.guestDialogTitle)
                setMessageRes(ResourceIds.guestDialogMessage)
                setPositiveButton(ResourceIds.guestDialogPositive) {
                    activity.startActivity(Intent().setClassName(activity, "com.norletor.mahak.view.auth.ActivityAuth").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
                setNegativeTextRes(ResourceIds.guestDialogNegative)
            }
            return
        }
        ReportSheetDialog.INSTANCE.show(activity, userId, position)
    }
}
