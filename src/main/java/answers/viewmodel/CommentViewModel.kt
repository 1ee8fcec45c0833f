/*
 * Serves the comments of one chapter: a paged comment list read from the local database and kept
 * filled by a remote mediator, plus a state flow that reports how posting a comment went. The
 * pager's flow is wrapped so that each comment gets its relative-time text before any collector
 * sees it. The NetworkMonitor instance is registered at construction and unregistered in
 * onCleared, and its connection updates turn a NoConnection state back to Idle. Instances are
 * obtained through the Factory companion with a ViewModelStoreOwner.
 */
package answers.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import app.course.LmsDatabase
import app.data.NetworkMonitor as NetworkMonitorObject
import app.dialog.RelativeTimeFormatter
import app.lms.model.CourseComment
import app.paging.CommentRemoteMediator
import app.remote.CourseApi
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class CommentViewModel(val chapterId: Long) : ViewModel() {

    /**
     * Each collection of this flow starts a new collection of the pager's flow, because
     * CommentFlowWrapper collects its upstream on every collect call.
     */
    val pages: Flow<PagingData<CourseComment>> = createPages()

    private val stateFlow = MutableStateFlow<FetchState>(FetchState.Idle())
    val uiState = stateFlow.asStateFlow()

    private val timer = NetworkMonitor()

    @OptIn(ExperimentalPagingApi::class)
    private fun createPages(): Flow<PagingData<CourseComment>> {
        // The first load asks for 60 items, which is two pages of 30, and the next page is
        // requested once the list is within 10 items of its end.
        val config = PagingConfig(
            pageSize = 30, // اندازه هر صفحه (تعداد آیتم)
            prefetchDistance = 10, // شروع بارگذاری زودهنگام قبل از انتهای لیست
            enablePlaceholders = false, // عدم استفاده از placeholder برای آیتم‌های خالی
            initialLoadSize = 60 // تعداد آیتم‌های لود اولیه
        )
        // The mediator fetches remote comments for the chapter, while the items shown always come
        // from the database source built by createRemoteSource.
        val pager = Pager(
            config = config,
            initialKey = 0,
            remoteMediator = CommentRemoteMediator(chapterId),
            pagingSourceFactory = ::createRemoteSource,
        )
        return CommentFlowWrapper(pager.flow)
    }

    private fun createRemoteSource() = LmsDatabase.instance.observeComments(chapterId)

    init {
        // Paired with unregister in onCleared, so the monitor lives exactly as long as this
        // ViewModel.
        timer.register()
        createPages()
        launchInLifecycleScope {
            timer.connectionState.collect(IdleResetCollector())
        }
    }

    override fun onCleared() {
        timer.unregister()
        super.onCleared()
    }

    fun postComment(comment: String, parent: CourseComment?) {
        // Returns before any Loading state is set, and the NoConnection state stays until
        // IdleResetCollector sees a reconnect.
        if (!NetworkMonitorObject.isConnected()) {
            stateFlow.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            stateFlow.value = FetchState.Loading()
            // A null parent posts a top-level comment; otherwise the parent's commentId makes it a
            // reply.
            val response = CourseApi.postComment(chapterId, comment, parent?.commentId)
            if (response.isSuccess) {
                // The comment is saved only when the call succeeds and returns data, and a success
                // with null data is still reported as Success.
                response.data?.let { LmsDatabase.instance.saveComment(chapterId, it) }
            }
            // Error details are joined one per line, so ["a", "b"] becomes "a\nb"; null errors
            // give a null detail.
            stateFlow.value =
                if (response.isSuccess) FetchState.Success() else
                    FetchState.Error(response.message, response.errors?.joinToString("\n"))
        }
    }

    private inner class IdleResetCollector : FlowCollector<Boolean> {
        override suspend fun emit(connected: Boolean) {
            resetConnectionState(connected)
        }

        /**
         * Only a NoConnection state is reset, so Loading, Success and Error survive connection
         * changes.
         */
        private suspend fun resetConnectionState(connected: Boolean) {
            withMainContext {
                if (connected && stateFlow.value is FetchState.NoConnection) {
                    stateFlow.value = FetchState.Idle()
                }
            }
        }
    }

    private class CommentFlowCollector(
        private val downstream: FlowCollector<PagingData<CourseComment>>,
    ) : FlowCollector<PagingData<CourseComment>> {
        override suspend fun emit(pagingData: PagingData<CourseComment>) {
            val updatedData = pagingData.map { updateTimer(it) }
            downstream.emit(updatedData)
        }

        /**
         * Mutates the comment in place and returns the same instance; commentedAt is multiplied by
         * 1000, so 1700 becomes 1700000 before formatting.
         */
        private fun updateTimer(comment: CourseComment): CourseComment {
            comment.commentTimeFormatted =
                RelativeTimeFormatter.relativeTime(comment.commentedAt * 1000, NetworkMonitorObject.appContext)
            return comment
        }
    }

    private class CommentFlowWrapper(
        private val upstream: Flow<PagingData<CourseComment>>,
    ) : Flow<PagingData<CourseComment>> {
        override suspend fun collect(collector: FlowCollector<PagingData<CourseComment>>) {
            upstream.collect(CommentFlowCollector(collector))
        }
    }

    companion object Factory {

        private fun create(chapterId: Long): CommentViewModel {
            return CommentViewModel(chapterId)
        }

        fun obtain(owner: ViewModelStoreOwner, chapterId: Long): CommentViewModel {
            val producer = ProducerFactory { create(chapterId) }
            return owner.getViewModel(CommentViewModel::class, producer)
        }

    }

}
