/*
 * Supplies a list screen with paged painting metadata, a view type setting, the user level data
 * and a rating call. Each refresh builds a new Pager whose MetadataFetcher sources start at the
 * given position, and switchMap hands observers that pager's stream. The view type sits in its own
 * LiveData, seeded from the constructor, while the user data comes straight from DataRepository.
 * Every observe method wraps its lambda in PaintingObserver, whose equality follows the wrapped
 * function.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.liveData
import app.book.MetadataFetcher
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.remote.ReactionApi
import com.norletor.mahak.core.data.model.Rate
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.model.PaintingData
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.core.data.model.UserData
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Screen state for a list of paintings: the paged paintings, the chosen view type and the user level
 * store.
 */
class PaintingListViewModel(
    private val contentId: Long,
    private val isMyPainting: Boolean,
    private val position: Int,
    private val viewType: PaintingData.ViewType
) : InteractionViewModel() {

    companion object {

        fun get(activity: FragmentActivity, contentId: Long, isMyPainting: Boolean, position: Int, viewType: PaintingData.ViewType): PaintingListViewModel {
            val factory = ProducerFactory {
                create(contentId, isMyPainting, position, viewType)
            }
            return activity.getViewModel(PaintingListViewModel::class, factory)
        }


        private fun create(contentId: Long, isMyPainting: Boolean, position: Int, viewType: PaintingData.ViewType): PaintingListViewModel {
            return PaintingListViewModel(contentId, isMyPainting, position, viewType)
        }
    }

    /**
     * Taken from DataRepository, not built here; observeStore subscribes to it and receives
     * UserData values.
     */
    private val paintingStore = DataRepository.getUserLevelLiveData()
    /**
     * Starts as true so the first active observer of paintings builds a pager; each refresh sets
     * it again to build another.
     */
    private val refreshTrigger: MutableLiveData<Boolean> = MutableLiveData(true)
    private val viewTypeState = MutableLiveData(viewType)
    private val paintings = buildPaintings()

    private fun buildPaintings(): LiveData<PagingData<Metadata>> {

        // With pageSize 10 and prefetchDistance 5, the next page is requested once the user comes
        // within 5 items of the loaded edge; the first load keeps Paging's default of three pages,
        // 30 items.
        val config = PagingConfig(
            pageSize = 10,
            prefetchDistance = 5
        )

        return refreshTrigger.switchMap { loadPaintings(config, it) }
    }

    private fun loadPaintings(
        config: PagingConfig,
        triggered: Boolean
    ): LiveData<PagingData<Metadata>> {
        Logger.log("refreshed request")
        // The Pager's type comes from MetadataFetcher, so this cast is unchecked. position is the
        // initial key for the first load. distinctUntilChanged passes a PagingData on only when it
        // differs by equals from the previous one.
        @Suppress("UNCHECKED_CAST")
        return (Pager(config, position) { createRequest() }.liveData as LiveData<PagingData<Metadata>>).distinctUntilChanged()
    }

    private fun createRequest(): MetadataFetcher {
        // A new fetcher each time the pager asks for a source, since Paging does not reuse an
        // invalidated source.
        return MetadataFetcher(contentId, isMyPainting)
    }

    /**
     * The painting rated is the one passed in as paintingId, not the list's contentId.
     * loaded runs on the main thread and may get null when the response has no data.
     */
    fun fetchPainting(paintingId: Long, page: Int, loaded: (Rate?) -> Unit) {
        launchInLifecycleScope {
            // Rates the painting (rating kind 3, as for every metadata) and hands back its new rate.
            val respond = ReactionApi().rate(3, paintingId, page)
            // Switches only the callback to Main, whatever dispatcher launchInLifecycleScope runs
            // the request on.
            withContext(Dispatchers.Main) {
                loaded(respond.data)
            }
        }
    }

    fun refresh() {
        refreshTrigger.value = true
    }

    fun setViewType(viewType: PaintingData.ViewType) {
        // setValue notifies observers even for an equal value, so this check keeps them from
        // redrawing for an unchanged type.
        if (viewTypeState.value != viewType) {
            viewTypeState.value = viewType
        }
    }

    fun observeViewType(owner: LifecycleOwner, observe: (PaintingData.ViewType?) -> Unit) {
        viewTypeState.observe(owner, PaintingObserver(observe))
    }


    fun observePaintings(owner: LifecycleOwner, observe: (PagingData<Metadata>?) -> Unit) {
        paintings.observe(owner, PaintingObserver(observe))
    }

    fun observeStore(owner: LifecycleOwner, observe: (UserData?) -> Unit) {
        paintingStore.observe(owner, PaintingObserver(observe))
    }

    private class PaintingObserver<T>(private val function: (T?) -> Unit) : Observer<T>,
        FunctionAdapter {

        override fun onChanged(value: T) {
            function(value)
        }

        override fun getFunctionDelegate() = function

        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode() = getFunctionDelegate().hashCode()
    }
}
