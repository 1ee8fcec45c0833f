/*
 * Builds a paged list of page elements for the UI and sends element edits to the server. The page
 * list runs this way: enabled feeds switchMap, then a Pager, then ElementFlow (which adds
 * dividers), then distinctUntilChanged and cachedIn, and finally LiveData that observeCommands
 * exposes. toggleElementState and swapElements each call MahakApi first. Only if that call
 * succeeds do they update the local ContentRepository copy. Either way, they hand the response to
 * the callback on the main context.
 */
package app.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.book.PageElementRemoteMediator
import app.data.AppPrefsObject as AppPrefs
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.ElementPosition
import com.norletor.mahak.model.PageElement
import kotlin.math.max
import kotlin.math.min

class PageViewModel(val pageId: Long, private val limit: Long) : ViewModel() {

    companion object {

        /**
         * Wraps create in a ProducerFactory and hands it to the activity's getViewModel lookup, so
         * the instance is built with this pageId and limit.
         */
        fun getViewModel(
            activity: FragmentActivity,
            pageId: Long,
            limit: Long
        ): PageViewModel {

            val factory = ProducerFactory {

                create(pageId = pageId, limit = limit)
            }

            return activity.getViewModel(PageViewModel::class, factory)
        }

        private fun create(pageId: Long, limit: Long): PageViewModel {
            return PageViewModel(pageId, limit)
        }
    }

    /**
     * Each value set here makes switchMap build a new Pager. The Boolean itself is never read.
     */
    private val enabled = MutableLiveData(true)
    /**
     * Must be declared after enabled, because property initializers run in order and
     * buildPagingLiveData reads enabled.
     */
    private val pagedList = buildPagingLiveData()

    @OptIn(androidx.paging.ExperimentalPagingApi::class)
    private fun buildPagingLiveData(): LiveData<PagingData<PageElement>> {
        // Pages of 20 items, prefetched 10 items ahead, with a first load of 30.
        val config = PagingConfig(20, 10, initialLoadSize = 30)

        return enabled.switchMap {

            // Starts at key 0 with no remote mediator. The lambda is called for each new source
            // the Pager needs.
            val flow = Pager(config, 0, null) { createPagingSource(this) }.flow

            // cachedIn keeps loaded pages in viewModelScope, so a new observer reuses them instead
            // of reloading.
            val cached = ElementFlow(flow).distinctUntilChanged().cachedIn(viewModelScope)

            cached.asLiveData()
        }
    }

    private fun createPagingSource(viewModel: PageViewModel): PageElementRemoteMediator {
        return PageElementRemoteMediator(
            pageId = viewModel.pageId
        )
    }


    /**
     * Wraps the Pager flow so each PagingData passes through ElementFlowCollector before it
     * reaches the real collector.
     */
    class ElementFlow(private val flow: Flow<PagingData<PageElement>>) :
        Flow<PagingData<PageElement>> {

        override suspend fun collect(collector: FlowCollector<PagingData<PageElement>>) {
            flow.collect(ElementFlowCollector(collector))
        }

        class ElementFlowCollector(private val collector: FlowCollector<PagingData<PageElement>>) :
            FlowCollector<PagingData<PageElement>> {


            override suspend fun emit(value: PagingData<PageElement>) {

                // Insert a divider item wherever neighbouring elements differ in read-only state.
                val separated = value.insertSeparators { before: PageElement?, after: PageElement? ->

                    if (before != null && after != null && before.isReadOnly != after.isReadOnly)
                        // For example, read-only A and B followed by editable C become A, B,
                        // divider, C. The list edges get no divider, because one neighbour is null
                        // there.
                        PageElement.createEmpty(-1L, 0, 0L, 0).apply { viewType = 12 }
                    else
                        null
                }

                collector.emit(separated)
            }
        }
    }

    /**
     * The callback gets the API response whether it succeeded or failed. The local element is
     * updated only on success.
     */
    fun toggleElementState(element: PageElement, callback: (Respond<Any?>) -> Unit) {

        launchInLifecycleScope {

            val state = element.toggleState()

            val respond = MahakApi.setElementPublishState(
                pageId = pageId,
                elementId = element.elementId,
                state = state
            )

            if (respond.isSuccess) {

                val language = AppPrefs.getLang()

                ContentRepository.runInDatabase {

                    val el = ContentRepository.fetchFeed(
                        feedType = 0,
                        pageId = pageId,
                        elementId = element.elementId,
                        language = language
                    )

                    // If the element is not stored locally, nothing is saved.
                    if (el != null) {
                        el.publishState = state
                        ContentRepository.saveElement(el)
                    }
                }
            }

            withMainContext {
                callback(respond)
            }
        }
    }

    /**
     * Moves the item at from to to. Only indices from min to max shift, so only those get new
     * priorities and are sent. Example: [a,b,c,d] with from=3 and to=1 becomes [a,d,b,c], and d=1,
     * b=2, c=3 are sent.
     */
    fun swapElements(list: List<PageElement>, from: Int, to: Int, callback: (any: Respond<List<PageElement>>) -> Unit) {

        launchInLifecycleScope {

            val positions = mutableListOf<ElementPosition>()
            val min = min(from, to)
            val max = max(from, to)

            timber.log.Timber.d("swap from:$from, to:$to")

            // This copies the list but not the elements, so priority changes below are visible on
            // the caller's objects. from and to must be valid indices.
            val reordered = list.toMutableList()
            val element = reordered[from]
            reordered.removeAt(from)
            reordered.add(to, element)

            val elements = mutableListOf<PageElement>()

            for (i in 0 until reordered.size) {
                val e = reordered[i]

                if (i in min..max) {
                    timber.log.Timber.v("element ${e.title} in index:$i")
                    e.priority = i
                    elements.add(e)
                    positions.add(ElementPosition(e.elementId, i))
                }
            }

            val respond =  MahakApi.appendItems(
                pageId = pageId,
                positions = positions
            )

            if (respond.isSuccess) {

                val language = AppPrefs.getLang()

                ContentRepository.runInDatabase {

                    // Walks the whole list, but only elements in the range got new priorities. The
                    // rest are saved with the priority they already had.
                    for (i in reordered) {
                        var el: PageElement? = ContentRepository.fetchFeed(
                            feedType = 0,
                            pageId = pageId,
                            elementId = i.elementId,
                            language = language
                        )

                        if (el != null) {
                            el.priority = i.priority
                            ContentRepository.saveElement(el)
                        }
                    }
                }

            }

            withMainContext {
                // data holds only the repositioned range, not the full reordered list.
                callback(Respond(status = respond.status, message = respond.message, errors = respond.errors, data =  elements))
            }
        }
    }


    /**
     * Passes each PagingData to command while owner is at least started, as LiveData observation
     * does.
     */
    fun observeCommands(owner: LifecycleOwner, command: (PagingData<PageElement>) -> Unit) {

        pagedList.observe(owner) {
            command(it)
        }
    }
}
