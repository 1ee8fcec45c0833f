/*
 * A view model that serves search results for the current query and runs a fetch from its init
 * block, recording the outcome in a shared state. Results go from searchQuery through
 * ContentRepository.searchAll to observers registered with observeCommand. The companion hands
 * getViewModel a factory tied to the activity's application.
 */
package app.fenrania.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import extensions.getViewModel
import extensions.isNetworkConnected
import extensions.launchInLifecycleScope
import extensions.launchInScope
import extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.FetchState
import download.RespondRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

@OptIn(ExperimentalCoroutinesApi::class)
class FetchViewModel(
    app: Application
) : BaseViewModel(app) {

    private val fetchState = createStateFlow()

    // Restarts the search each time the query changes
    private fun createStateFlow() =
        searchQuery()
            .transformLatest { query ->
                emitAll(ContentRepository.searchAll(query))
            }

    /**
     * Collection runs in the owner's lifecycleScope, and the command is invoked inside
     * withMainContext once for every list emitted.
     */
    fun observeCommand(owner: LifecycleOwner, command: (List<DownloadModel>) -> Unit) {
        owner.lifecycleScope.launchInScope {
            fetchState.collect {
                withMainContext {
                    command(it)
                }
            }
        }
    }

    init {
        load()
    }

    override fun load() {
        launchInLifecycleScope {
            // Offline, no fetch is attempted: the state ends at NO_CONNECTION and LOADING is never
            // set.
            if (!context().isNetworkConnected()) {
                state().value = FetchState.NO_CONNECTION
                return@launchInLifecycleScope
            }

            state().value = FetchState.LOADING
            val result = RespondRepository().fetch()
            if (result.isSuccess) {
                state().value = FetchState.SUCCESS
            } else {
                // The joined error list wins, one error per line, so errors a and b give a
                // two-line message; message is used only when errors is null.
                val message = result.errors?.joinToString("\n") ?: result.message
                state().value = FetchState(FetchState.Status.FAILED, message)
            }
        }
    }

    companion object {

        fun of(activity: FragmentActivity): FetchViewModel {
            // The lambda captures the activity so the factory can build the view model from its
            // application.
            val factory = ProducerFactory { createViewModel(activity) }
            return getViewModel(
                activity, FetchViewModel::class, factory
            )
        }

        private fun createViewModel(activity: FragmentActivity): FetchViewModel {
            val application = activity.application
            return FetchViewModel(application)
        }
    }
}
