/*
 * Exposes a paged list of MessageLast items for one classId, either the full class listing or
 * search results. page and query are chained with switchMap, so changing either builds a new
 * Pager. Each Pager's flow is cached in a fresh child scope, and the scope of the previous Pager
 * is cancelled. Both flow wrappers call prepareDate on every item before it is emitted.
 * fetchAndSave separately pulls messages from GroupApi for the current page and saves them through
 * ContentRepository. Callers drive the list with setPage and setQuery and receive results through
 * observe.
 */
package app.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.paging.cachedIn
import androidx.paging.map
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.book.MessageLastDataSource
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.message.MessageLast
import messages.remote.GroupApi

class MessageListViewModel(val classId: Long) : ViewModel() {

    /**
     * Starts at 1 and is never null, which the page.value!! in fetchAndSave relies on.
     */
    private val page = MutableLiveData(1)
    /**
     * Null or empty selects the class listing; any other text selects search.
     */
    private val query = MutableLiveData<String?>(null)

    private var pagingScope: CoroutineScope? = null

    /**
     * Initialised in declaration order, so page and query must be declared above this line or
     * switchMap would see null fields.
     */
    private val messages: LiveData<PagingData<MessageLast>> = buildMessages()

    // Rebuilds the paged list whenever the page or the search query changes
    private fun buildMessages(): LiveData<PagingData<MessageLast>> {
        // The first load asks for 10 pages of 15, that is 150 items, the same size fetchAndSave
        // requests.
        val config = PagingConfig(pageSize = 15, prefetchDistance = 8, initialLoadSize = 15 * 10)
        // Page is the outer switch and query the inner one. A page change rebuilds the query
        // switch, and a query change rebuilds only the Pager for the current page.
        val searchResults = page.switchMap { buildSearchResults(config, it) }
        return searchResults
    }

    private fun buildSearchResults(
        config: PagingConfig,
        page: Int
    ) = query.switchMap {
        loadMessages(config, page, it)
    }

    @OptIn(androidx.paging.ExperimentalPagingApi::class)
    private fun loadMessages(
        config: PagingConfig,
        page: Int,
        it: String?
    ): LiveData<PagingData<MessageLast>> {
        var paging = if (it.isNullOrEmpty()) {
            val messageSource = MessageLastDataSource(classId, page)
            // MessageLastDataSource fills the Pager's remote-mediator slot, which needs the
            // experimental opt-in. Only the class listing has one; the search Pager passes null.
            Pager(config, 0, messageSource) {
                queryClassMessages(page)
            }.flow.let(::MappedFlow)
        } else {
            Pager(config, 0, null) { querySearchMessages(page, it) }.flow.let(::FilteredFlow)
        }
        // Cancelling the old scope stops caching for the replaced Pager. The new scope uses a
        // SupervisorJob parented to viewModelScope's job, so it ends when the view model is
        // cleared.
        pagingScope?.cancel()
        val scope = CoroutineScope(
            viewModelScope.coroutineContext + SupervisorJob(viewModelScope.coroutineContext[Job])
        )
        pagingScope = scope
        // Consecutive equal PagingData emissions are dropped before caching.
        val cachedResults = paging.distinctUntilChanged().cachedIn(scope)
        return cachedResults.asLiveData()
    }

    private fun queryClassMessages(page: Int) = ContentRepository.observeCountByType(
        classId,
        page
    )

    private fun querySearchMessages(page: Int, query: String) = ContentRepository.observeSearchResults(
        classId,
        page,
        query
    )

    fun fetchAndSave() {
        launchInLifecycleScope {
            // Requests 150 items at offset 0 for the current page.
            val respond = GroupApi.getLastMessages(classId, page.value!!, 15*10, 0)
            if (respond.isSuccess) {
                // Null entries are removed. A failed response or null data saves nothing.
                val data = respond.data?.filterNotNull()
                if (data != null) {
                    // map is used only for its side effect of stamping each item with this classId
                    // before saving.
                    data.map { it.classId = classId }
                    ContentRepository.saveItemsAll(data)
                }
            }
        }
    }

    /**
     * setValue must be called on the main thread.
     */
    fun setQuery(query: String) {
        this.query.setValue(query)
    }

    fun setPage(page: Int) {
        this.page.setValue(page)
    }

    fun observe(owner: LifecycleOwner, command: (PagingData<MessageLast>) -> Unit) {
        messages.observe(owner, command)
    }

    companion object Factory {
        fun obtain(
            activity: FragmentActivity,
            classId: Long
        ): MessageListViewModel {
            return activity.getViewModel(
                MessageListViewModel::class,
                ProducerFactory {
                    MessageListViewModel(classId)
                }
            )
        }
    }


    /**
     * Wraps the search Pager flow. Each PagingData is mapped so every item runs prepareDate in
     * place; apply returns the same object, not a copy.
     */
    class FilteredFlow(val source: Flow<PagingData<MessageLast>>) : Flow<PagingData<MessageLast>> {

        class FilteredFlowCollector(val collector: FlowCollector<PagingData<MessageLast>>) :
            FlowCollector<PagingData<MessageLast>> {

            override suspend fun emit(pagingData: PagingData<MessageLast>) {
                collector.emit(
                    pagingData.map {
                        it.apply {
                            prepareDate()
                        }
                    }
                )
            }
        }

        override suspend fun collect(collector: FlowCollector<PagingData<MessageLast>>) {
            source.collect(FilteredFlowCollector(collector))
        }

    }


    /**
     * Same per-item prepareDate mapping as FilteredFlow, applied to the class-listing Pager flow.
     */
    class MappedFlow(val source: Flow<PagingData<MessageLast>>) : Flow<PagingData<MessageLast>> {

        class MappedFlowCollector(val collector: FlowCollector<PagingData<MessageLast>>) :
            FlowCollector<PagingData<MessageLast>> {

            override suspend fun emit(pagingData: PagingData<MessageLast>) {
                collector.emit(
                    pagingData.map {
                        it.apply {
                            prepareDate()
                        }
                    }
                )
            }
        }

        override suspend fun collect(collector: FlowCollector<PagingData<MessageLast>>) {
            source.collect(MappedFlowCollector(collector))
        }

    }
}
