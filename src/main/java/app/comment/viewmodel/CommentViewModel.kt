/*
 * Keeps the state of a comment screen for one target, identified by kind and targetId. That state
 * is a paged comment list, an optional single comment and the user data published by
 * DataRepository. Each send or vote action forwards to an inherited BaseViewModel method, always
 * passing kind, plus either targetId or an id the caller supplies. Screens subscribe through the
 * observe methods with a LifecycleOwner, and instances come from the companion's create, whose
 * factory builds them from the activity's Application.
 */
package app.comment.viewmodel

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.liveData
import app.book.TypedPageSource
import app.database.migrations.DataRepository
import app.logging.Logger
import androidx.paging.PagingSource
import com.norletor.mahak.core.data.model.UserData
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.model.Comment
import java.io.File

class CommentViewModel(
    application: Application,
    val kind: Int,
    val targetId: Long,
    private val comment: Comment?,
    val enabled: Boolean
) : BaseViewModel(application) {

    private val ownerLiveData: LiveData<UserData?> =
        DataRepository.getUserLevelLiveData()
    private val commentLive = MutableLiveData(comment)
    private val loadingLive = MutableLiveData(true)
    /**
     * Built during construction, after kind and targetId are set, so this pager stays bound to one
     * target for the life of the view model.
     */
    private val pagingLiveData: LiveData<PagingData<Comment>> = createPagingData()

    fun postComment(text: String, id: Long, callback: (Boolean) -> Unit) {
        Logger.appLogging.log("comment: $text")
        postComment(kind, id, text, callback)
    }

    /**
     * The first load asks for 15 comments from key 0, and a further page is requested once the
     * list scrolls within 5 items of the loaded end. The factory makes a fresh TypedPageSource
     * each time paging needs one, and distinctUntilChanged drops an emission equal to the one
     * before it.
     */
    @Suppress("UNCHECKED_CAST")
    fun createPagingData() = Pager(
        config = PagingConfig(
            pageSize = 15,
            prefetchDistance = 5,
            initialLoadSize = 15
        ),
        pagingSourceFactory = { TypedPageSource(targetId, kind) as PagingSource<Int, Comment> },
        initialKey = 0
    ).liveData.distinctUntilChanged()

    fun submitRequest(context: Context, commentId: Long, remove: Int?, callback: (Boolean) -> Unit)  {
        vote(context, kind, commentId, remove, callback)
    }

    fun sendCommentText(context: Context, text: String, callback: (Boolean) -> Unit) {
        Logger.appLogging.log("comment: $text")
        postReply(context, kind, targetId, text, callback)
    }

    /**
     * The upload path embeds kind and targetId, so kind 2 with targetId 40 gives
     * "comment/voice/2/40".
     */
    fun sendVoiceComment(context: Context, voice: File, duration: Long, callback: (Boolean) -> Unit) {
      uploadVoice(context, "comment/voice/$kind/$targetId", voice, duration, callback)
    }

    fun sendReply(text: String, id: Long, callback: (Boolean) -> Unit) {
        editComment(kind, targetId, id, text, callback)
    }

    fun observeCommentList(owner: LifecycleOwner, command: (Comment?) -> Unit) {
        commentLive.observe(owner, command)
    }

    fun observePagingData(owner: LifecycleOwner, command: (PagingData<Comment>) -> Unit) {
        pagingLiveData.observe(owner, command)
    }

    fun observeState(owner: LifecycleOwner, command: (UserData?) -> Unit) {
        ownerLiveData.observe(owner, command)
    }

    companion object CommentViewModelFactory {
        /**
         * create takes id before type while the constructor takes kind before targetId;
         * createViewModel reorders them, so create(activity, 40, 2) yields kind 2 and targetId 40.
         */
        fun create(
            activity: FragmentActivity,
            id: Long,
            type: Int,
            comment: Comment? = null,
            enabled: Boolean = false
        ): CommentViewModel = activity.getViewModel(CommentViewModel::class, ProducerFactory {
            createViewModel(
                activity, type, id, comment, enabled
            )
        })

        private fun createViewModel(
            activity: FragmentActivity, type: Int, id: Long, comment: Comment?, enabled: Boolean
        ): CommentViewModel {
            val application = activity.application
            return CommentViewModel(
                application, type, id, comment, enabled
            )
        }
    }

}
