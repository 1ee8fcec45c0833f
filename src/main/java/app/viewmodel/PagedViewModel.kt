/*
 * Streams paged notification data for the current user. Each emission of the user stream builds a
 * new Pager, and flatMapLatest drops the previous one. The result is cached in the view model
 * scope and handed to observers through observeFlow.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.book.CompetitionDataSource
import app.database.migrations.DataRepository
import app.ui.extensions.getViewModel
import app.ui.extensions.observeFlow
import com.norletor.mahak.core.data.db.ContentRepository
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest

class PagedViewModel : ViewModel() {

    companion object {
        private fun create() = PagedViewModel()

        fun getInstance(activity: FragmentActivity): PagedViewModel {
            return activity.getViewModel(PagedViewModel::class, ProducerFactory { create() })
        }
    }

    /**
     * The user may be null.
     */
    private val repository =  DataRepository.observeUserData()

    private val pages = createPages()

    // Each user change yields a new pager flow, cached in the view model scope.
    @OptIn(ExperimentalPagingApi::class)
    private fun createPages() = run {
        // The first load asks for 15 items, and each later page asks for 10.
        val config = PagingConfig(pageSize = 10, initialLoadSize = 15)
        repository.flatMapLatest { user ->
            val userId = user?.userId ?: 0L
            // Paging starts at key 0, with CompetitionDataSource as the remote mediator, and the
            // lambda creates a fresh paging source each time the current one is invalidated.
            Pager(
                config,
                0,
                CompetitionDataSource(userId),
            ) {  userPagingSource(userId) }
                .flow.distinctUntilChanged()
        }.cachedIn(viewModelScope)
    }

    private fun userPagingSource(userId: Long) =
        ContentRepository.observeNotifications(userId)

    /**
     * Page data reaches the command typed as Any.
     */
    fun observePages(owner: LifecycleOwner, command: (Any) -> Unit) {
        observeFlow(pages, owner, command)
    }
}
