/*
 * Exposes a paged list of one source to UI observers. A refresh trigger is switch-mapped into a
 * Pager whose pages come from a MetadataRefresher built from the source id and cache flag,
 * starting at the initial position. Callers attach with observe and obtain instances through
 * provide. fetchPage separately loads one remote board page and returns its data on the main
 * thread.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.liveData
import app.book.MetadataRefresher
import app.logging.Logger
import app.remote.MahakApi as RemoteApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PagedListViewModel(
    private val sourceId: Long,
    private val cacheEnabled: Boolean,
    private val initialPosition: Int,
) : InteractionViewModel() {

    /**
     * Starts with a value so switchMap builds the first pager as soon as the list is observed;
     * each later value replaces it with a new pager.
     */
    private val refreshTrigger = MutableLiveData(true)
    /**
     * Must stay below refreshTrigger, because this initializer reads it and would find it null if
     * declared first.
     */
    private val pagedListLiveData = createPagedList()

    private fun createPagedList(): LiveData<PagingData<Any>> {
        // Loads 10 items per page and requests the next page once the user is within 2 items of
        // the loaded edge.
        val pagingConfig = PagingConfig(pageSize = 10, prefetchDistance = 2)

        return refreshTrigger.switchMap {
            buildPagedList(pagingConfig, it)
        }
    }

    fun fetchPage(boardId: Long, page: Int, callback: (Any?) -> Unit) {
        launchInLifecycleScope {
            val respond = RemoteApi.fetchCompetitionBoard(boardId, page)
            // Switches to the main thread so the callback can touch views, whatever thread the
            // request ran on.
            withContext(Dispatchers.Main) {
                callback(respond.data)
            }
        }
    }

    private fun buildPagedList(
        pagingConfig: PagingConfig,
        force: Boolean
    ): LiveData<PagingData<Any>> {
        Logger.appLogging.log("init paged list with position: $initialPosition")
        // Each invalidation calls the factory again for a fresh MetadataRefresher.
        return Pager(
            config = pagingConfig,
            initialKey = initialPosition,
            pagingSourceFactory = { createDataSource() as androidx.paging.PagingSource<Int, Any> }
        ).liveData.distinctUntilChanged()
    }

    private fun createDataSource() = MetadataRefresher(sourceId, cacheEnabled)

    fun observe(owner: LifecycleOwner, command: (Any) -> Unit) {
        pagedListLiveData.observe(owner, command)
    }

    companion object Factory {
        fun provide(
            activity: FragmentActivity,
            sourceId: Long,
            cacheEnabled: Boolean,
            initialPosition: Int
        ): PagedListViewModel {
            val factory = ProducerFactory { create(sourceId, cacheEnabled, initialPosition) }
            return activity.getViewModel(PagedListViewModel::class, factory)
        }

        private fun create(
            sourceId: Long,
            cacheEnabled: Boolean,
            initialPosition: Int
        ): PagedListViewModel {
            return PagedListViewModel(sourceId, cacheEnabled, initialPosition)
        }
    }
}
