/*
 * Tracks loading of the book list for a screen: on creation it registers a network monitor, starts
 * collecting its connection state and runs one fetch. fetch moves a private state flow from its
 * initial Idle to NoConnection, Loading, Success or Error, and callers read it through state.
 * dataFlow separately exposes the stored courses from LmsDatabase. A connection observer re-runs
 * fetch only when the connection returns after a NoConnection result, and onCleared unregisters
 * the monitor.
 */
package answers.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.data.NetworkMonitor as AppEnvironment
import app.course.LmsDatabase
import app.remote.BookListFetcher
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class FetchViewModel : ViewModel() {

    val dataFlow = LmsDatabase.observeMyCourses()

     private val mutableState = MutableStateFlow<FetchState>(FetchState.Idle())
    val state = mutableState.asStateFlow()

    private val jobs = NetworkMonitor()

    // Initialize and register the network monitor
    init {
        jobs.register()

        // Observe network status changes to trigger refresh
        launchInLifecycleScope {
            jobs.connectionState.collect(ConnectionObserver())
        }

        fetch()
    }

    /**
     * Fetch the book list, or report that there is no connection
     */
    private fun fetch() {
        // When offline the method returns before launching a coroutine, so the state stays
        // NoConnection until ConnectionObserver calls fetch again.
        if (!AppEnvironment.isOnline()) {
            mutableState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {

            mutableState.value = FetchState.Loading()

            val respond = BookListFetcher().fetchBookList()

            // Error carries the response message and the errors joined one per line, or null when
            // errors is null; two errors "a" and "b" become "a", a line break, then "b".
            mutableState.value = if (respond.isSuccess) FetchState.Success()
            else FetchState.Error(respond.message, respond.errors?.joinToString("\n"))
        }
    }

    override fun onCleared() {
        jobs.unregister()
        super.onCleared()
    }

    //
    // private classes
    //

    /**
     * Observer for network connectivity changes.
     * Fetches again when the network becomes available after a fetch found no connection
     */
    private inner class ConnectionObserver : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            withMainContext {
                // Only NoConnection triggers a refetch, so an Error or Success state is left as it
                // is when the connection comes back.
                if (value && mutableState.value is FetchState.NoConnection) {
                    fetch()
                }
            }
        }
    }

    companion object {
        fun get(owner: ViewModelStoreOwner): FetchViewModel =
            getViewModel(owner, FetchViewModel::class, ProducerFactory { FetchViewModel() })
    }
}
