/*
 * Serves two search paths. Typed text goes through search, which checks length and connectivity,
 * then runs the remote alias lookup on an IO coroutine and posts the raw result along with a
 * FetchState. Structured requests go through updateRequest, which puts a SearchRequest into a
 * LiveData that switchMap turns into a fresh Pager over SearchPagingSource. A suggestion given at
 * construction starts the paged path at once, and a forever observer on user level data is
 * attached in init and detached in onCleared.
 */
package app.viewmodel

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.liveData
import com.norletor.mahak.App
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.SearchRequest
import com.norletor.mahak.model.Suggestion
import extensions.getViewModel
import extensions.isNetworkConnected
import extensions.launchInLifecycleScopeIo
import kotlinx.coroutines.Job
import logging.Logger
import paging.SearchPagingSource
import app.remote.MahakApi as RemoteApi
import app.database.migrations.DataRepository

class SearchViewModel(
    application: Application,
    private var suggestion: Suggestion?
) : AndroidViewModel(application) {
    private val userData = DataRepository.getUserLevelLiveData()

    private val queryResults = MutableLiveData<Any?>()
    private val searchRequest = MutableLiveData<SearchRequest>()
    private val fetchState = MutableLiveData<FetchState>()

    private val app: App = application as App

    /**
     * Lazy, so a single SearchRequest is created on first use and then reused by every
     * updateRequest call.
     */
    private val requestProvider = lazy {
        createDefaultRequest()
    }

    private val currentRequest: SearchRequest

        get() = requestProvider.value

    private fun createDefaultRequest(): SearchRequest {
        return SearchRequest(query = "")
    }

    private val pagedResults = createPagedResults()
    private val userHistory = createUserHistory()

    /**
     * Declared above init, since init registers it and initializers and init blocks run in source
     * order.
     */
    private val userObserver = Observer<UserData?> {
        onUserChanged(it)
    }

    init {
        suggestion?.let {
            // A suggestion with a null title throws here, during construction; otherwise its
            // title, type and id become the first paged request.
            updateRequest(it.title!!, it.type, it.id)
        }
        userData.observeForever(userObserver)
    }

    private fun createPagedResults(): LiveData<PagingData<Any>> {
        val pagingConfig = PagingConfig(
            pageSize = 20,
            prefetchDistance = 8,
        )
        // Each new request value replaces the previous pager's LiveData, so observers of
        // pagedResults move to results for the latest request.
        return searchRequest.switchMap { buildSearchResults(pagingConfig, it) }
    }

    private fun createUserHistory(): LiveData<Any?> {
        return userData.switchMap { user ->
            buildUserHistory(user)
        }
    }

    private fun buildSearchResults(
        config: PagingConfig,
        request: SearchRequest?
    ): LiveData<PagingData<Any>> {
        Logger.AppLogging.log("refreshed request")
        // A null request yields a holder that never gets a value, so observers receive nothing for
        // it.
        return if (request == null) MutableLiveData()
        else Pager(
            config = config,
            initialKey = 0
        ) {
            buildSearchSource(request)
        }.liveData.distinctUntilChanged()
    }

    private fun buildSearchSource(request: SearchRequest): PagingSource<Int, Any> {
        return SearchPagingSource(request)
    }

    /**
     * A null user maps to id 0 for the count query.
     */
    private fun buildUserHistory(user: UserData?) =
        ContentRepository.observeCollectionCount(
            user?.userId ?: 0
        ).distinctUntilChanged()


    private fun onUserChanged(user: UserData?) {
    }

    /**
     * observeForever is not tied to a lifecycle, so this removal is what detaches the observer.
     */
    override fun onCleared() {
        userData.removeObserver(userObserver)
        super.onCleared()
    }

    /**
     * Any running lookup is cancelled first, even when the new query is then rejected. Null or
     * empty clears the results with setValue, so this must run on the main thread; a one-character
     * query such as "a" returns without posting, leaving earlier results, while "ab" starts a
     * lookup.
     */
    fun search(query: String?) {
        searchJob?.cancel()
        if (query.isNullOrEmpty()) {
            queryResults.value = null
            return
        }
        if (query.length < 2) {
            Logger.AppLogging.log("query length is smaller than 2 chars")
            return
        }
        searchJob = launchInLifecycleScopeIo {
            // Without a connection only NO_CONNECTION is posted, and LOADING is never sent.
            if (!app.isNetworkConnected()) {
                fetchState.postValue(FetchState.NO_CONNECTION)
                return@launchInLifecycleScopeIo
            }
            fetchState.postValue(FetchState.LOADING)
            val respond = RemoteApi.fetchByAlias(query)
            // FINISHED on success, FAILED otherwise; respond.data is posted in both cases.
            fetchState.postValue(
                if (respond.isSuccess) FetchState.FINISHED else FetchState.FAILED
            )
            queryResults.postValue(respond.data)
        }
    }

    private var searchJob: Job? = null
    /**
     * Mutates the shared request in place and sets it again with setValue, so each call needs the
     * main thread and anyone holding the earlier value sees the new fields.
     */
    fun updateRequest(query: String, type: Int, id: Long?) {
        val request = currentRequest
        request.id = id
        request.type = type
        request.query = query
        searchRequest.value = request
    }
    companion object {
        fun forFragment(
            fragment: Fragment,
            suggestion: Suggestion?
        ): SearchViewModel {
            return fragment.getViewModel(SearchViewModel::class, ProducerFactory {
                createFromFragment(fragment, suggestion)
            })
        }

        fun forActivity(
            activity: FragmentActivity,
            suggestion: Suggestion? = null
        ): SearchViewModel {
            return activity.getViewModel(SearchViewModel::class, ProducerFactory {
                createFromActivity(activity, suggestion)
            })
        }

        private fun createFromFragment(
            fragment: Fragment,
            suggestion: Suggestion?
        ): SearchViewModel {
            // requireActivity throws if the fragment is not attached to an activity.
            val application = fragment.requireActivity().application
            return SearchViewModel(application, suggestion)
        }

        private fun createFromActivity(
            activity: FragmentActivity,
            suggestion: Suggestion?
        ): SearchViewModel {
            val application = activity.application
            return SearchViewModel(application, suggestion)
        }
    }
    fun observeFetchState(
        owner: LifecycleOwner,
        command: ((fetchState: FetchState) -> Unit)
    ) {
        fetchState.observe(owner, Observer(command))
    }
    fun observePagedResults(
        owner: LifecycleOwner,
        command: ((paged: PagingData<Any>) -> Unit)
    ) {
        pagedResults.observe(owner, Observer(command))
    }
    fun observeQueryResults(
        owner: LifecycleOwner,
        command: ((results: Any?) -> Unit)
    ) {
        queryResults.observe(owner, Observer(command))
    }
}
