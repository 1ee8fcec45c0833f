/*
 * Exposes the current user's page list as a flow and the fetch progress as LiveData. Each user
 * value from the repository is stored in userData and starts a new inner flow. For every
 * loadingState value, that inner flow first emits the cached pages for the user, then downloads
 * pages and emits them when the cache was empty or differs. flatMapLatest cancels the previous
 * user's inner flow when a new user arrives. Callers request a reload with markLoading and watch
 * the results through observePages and observe.
 */
package app.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.database.migrations.DataRepository
import app.ui.extensions.getViewModel
import app.ui.extensions.observeFlow
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Classroom as Page
import download.PageDownloader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import util.isDifferent

class PageListViewModel : ViewModel() {

    /**
     * Set by UserDataCollector before each user value goes downstream, so it only updates while
     * pagesFlow is being collected.
     */
    var userData: UserData? = null
        private set

    private val userDataFlow: Flow<UserData?> = UserDataFlow(DataRepository.observeUserData(), this)

    private val fetchStateLiveData = MutableLiveData<FetchState>()
    // Counts load requests, as a StateFlow drops a value equal to its current one.
    private val loadingState = MutableStateFlow(0)

    private val pagesFlow: Flow<List<Page>> = createPagesFlow()

    // Every time loading is requested, pages are reloaded for the latest user.
    private fun createPagesFlow(): Flow<List<Page>> = userDataFlow.flatMapLatest { userData ->
        flow<List<Page>> {
            // A StateFlow hands its current value to a new collector, so the initial 0 starts one
            // load as soon as a user arrives; this collect never completes and runs until
            // flatMapLatest cancels it.
            loadingState.collect(ListCollector(this, userData, this@PageListViewModel))
        }
    }

    fun markLoading() {
        // For example 2 becomes 3, which ListCollector receives as one more load request; the
        // number itself is never read.
        loadingState.value++
    }

    fun observePages(owner: LifecycleOwner, command: (value: Any?) -> Unit) {
        pagesFlow.observeFlow(owner, command)
    }

    fun observe(owner: LifecycleOwner, command: (value: Any?) -> Unit) {
        fetchStateLiveData.observe(owner, LiveDataObserver(command))
    }

    companion object {

        fun get(activity: FragmentActivity): PageListViewModel = getViewModel(
            activity,
            PageListViewModel::class,
            ProducerFactory(::create)
        )

        private fun create() = PageListViewModel()
    }

    /**
     * Adapts the lambda to an Observer and passes the value through untyped.
     */
    private class LiveDataObserver(private val function: (value: Any?) -> Unit) :
        Observer<Any?> {
        override fun onChanged(value: Any?) {
            function(value)
        }
    }

    private class UserDataFlow(private val flow: Flow<UserData?>,
                               private val viewModel: PageListViewModel)
        : Flow<UserData?> {
        override suspend fun collect(collector: FlowCollector<UserData?>) {
            flow.collect(UserDataCollector(collector, viewModel))
        }

        class UserDataCollector(private val collector: FlowCollector<UserData?>,
                                private val viewModel: PageListViewModel) :
            FlowCollector<UserData?> {
            override suspend fun emit(value: UserData?) {
                viewModel.userData = value
                collector.emit(value)
            }
        }
    }

    /**
     * One instance exists per user value, and its userData is fixed, so a user change is handled
     * by a new instance.
     */
    private class ListCollector(private val emitter: FlowCollector<List<Page>>,
                                private val userData: UserData?,
                                private val viewModel: PageListViewModel)
        : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            // With no user, an empty list is emitted and neither a download nor a fetch-state
            // change happens.
            if (userData == null) {
                emitter.emit(ArrayList())
                return
            }
            val cachedPages = ContentRepository.getSeenPages(userData.userId)
            if (cachedPages.isNotEmpty()) {
                emitter.emit(cachedPages)
            } else {
                // LOADING is shown only when nothing cached can be displayed.
                viewModel.fetchStateLiveData.value = FetchState.LOADING
            }

            val respond = PageDownloader().download()
            if (!respond.isSuccess) {
                // On failure the cached pages, if any, remain the last emitted list.
                viewModel.fetchStateLiveData.value =
                    FetchState(FetchState.Status.FAILED, respond.message)
            } else {
                @Suppress("UNCHECKED_CAST")
                val pages = respond.data as List<Page>?
                if (cachedPages.isEmpty() || isDifferent(pages, cachedPages)) {
                    emitter.emit(pages ?: ArrayList())
                }
                viewModel.fetchStateLiveData.value = FetchState.FINISHED
            }
        }
    }

}
