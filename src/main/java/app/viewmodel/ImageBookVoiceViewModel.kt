package app.viewmodel

import kotlinx.coroutines.flow.distinctUntilChanged
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.book.MetadataPageSource
import app.book.UserIdPageSource
import app.database.migrations.DataRepository
import app.remote.MahakApi as ApiClient
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.Content
import com.norletor.mahak.core.data.model.Rate
import kotlinx.coroutines.flow.map
import androidx.paging.map
import com.norletor.mahak.model.PageElementWithItemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Exposes one context's metadata and item pages for whichever user is current; every stream is
 * rebuilt when the user changes.
 */
class ImageBookVoiceViewModel(
    application: Application,
    private val contextId: Long
) : NetworkAwareViewModel(application) {

    // ----- Observables -----
    /** Current user */
    private val userLiveData: LiveData<UserData?> =
        DataRepository.userLevelLiveData

    /** Metadata of the current user for this context (null while no user is present) */
    private val userPagesLiveData: LiveData<Metadata?> =
        createUserLiveData()

    /** Content for this context, reloaded whenever the user's metadata changes */
    private val metadataLiveData: LiveData<Content?> =
        createMetadataLiveData()

    /** Paging stream for the current user */
    private val itemsLiveData: LiveData<PagingData<Metadata>> =
        createItemsLiveData()

    /** Last metadata emitted for the current user */
    var metadata: Metadata? = null
        /**
         * Written only from fetchMetadata, so it stays null until metadataLiveData has an active
         * observer and the user's metadata has emitted.
         */
        private set

    private fun createUserLiveData(): LiveData<Metadata?> =
        userLiveData.switchMap { userData ->
            loadUserPages(userData)
        }

    /**
     * With no user, this returns a LiveData already holding null, so downstream still emits null
     * instead of staying silent.
     */
    private fun loadUserPages(userData: UserData?): LiveData<Metadata?> =
        userData
            ?.let { ContentRepository.observeCounts(it.userId, contextId) }
            ?: MutableLiveData<Metadata?>().apply { value = null }

    private fun createMetadataLiveData(): LiveData<Content?> =
        userPagesLiveData.switchMap { data ->
            fetchMetadata(data)
        }

    /**
     * Records the user's metadata as a side effect. The returned content does not depend on data;
     * each emission only restarts the content observation.
     */
    private fun fetchMetadata(data: Metadata?): LiveData<Content?> {
        metadata = data
        return ContentRepository.observeContentWithUserById(contextId)
    }

    private fun createItemsLiveData(): LiveData<PagingData<Metadata>> =
        userLiveData.switchMap { userData ->
            buildItemsLiveData(userData)
        }.cachedIn(viewModelScope)

    @OptIn(ExperimentalPagingApi::class)
    private fun buildItemsLiveData(
        userData: UserData?
    ): LiveData<PagingData<Metadata>> {
        // A new Pager is built on every user change. With no user, userId 0L is passed to both the
        // mediator and the source.
        val pager = Pager(
            config = PagingConfig(
                pageSize = 15,
                prefetchDistance = 8,
                initialLoadSize = 20
            ),
            initialKey = 0,
            remoteMediator = UserIdPageSource(
                userId = userData?.userId ?: 0L,
                bookId = contextId
            ) as androidx.paging.RemoteMediator<Int, Any>,
            pagingSourceFactory = { createUserRequest(userData) }
        )

        // The page source yields the voices as plain items; each one is a Metadata. The caller
        // caches the switchMap result in viewModelScope.
        return pager.flow.map { data -> data.map { it as Metadata } }.distinctUntilChanged()
            .asLiveData()
    }

    /**
     * Paging calls this factory again after each invalidation, and each call must return a new
     * PagingSource instance.
     */
    private fun createUserRequest(userData: UserData?): PagingSource<Int, Any> =
        MetadataPageSource(
            userId = userData?.userId ?: 0L,
            contentId = contextId
        )

    // ----- Public interface -----
    /** Loads the data for [page] and [index] and passes it to [block] on the main thread */
    fun fetchPage(
        page: Long,
        index: Int,
        block: (Rate?) -> Unit
    ) {
        launchInLifecycleScope {
            val respond = ApiClient.fetchCompetitionBoard(page, index)
            // The API call runs in the lifecycle scope, and block is always invoked on the main
            // thread.
            withContext(Dispatchers.Main) { block(respond.data) }
        }
    }

    fun observeMetadata(owner: LifecycleOwner, observer: (Content?) -> Unit) =
        metadataLiveData.observe(owner, observer)

    fun observeItems(owner: LifecycleOwner, observer: (PagingData<Metadata>) -> Unit) =
        itemsLiveData.observe(owner, observer)

    // ----- Factory / Builder -----
    companion object Factory {

        /**
         * @param activity the FragmentActivity instance that owns the ViewModel
         * @param contextId the context id passed to the ViewModel
         */
        fun get(activity: FragmentActivity, contextId: Long): ImageBookVoiceViewModel {
            // contextId reaches the instance only through this producer lambda.
            val producer = ProducerFactory { createViewModel(activity, contextId) }
            return activity.getViewModel(ImageBookVoiceViewModel::class, producer)
        }

        private fun createViewModel(activity: FragmentActivity, contextId: Long) =
            ImageBookVoiceViewModel(activity.application, contextId)
    }
}
