/*
 * Drives a story-loading screen: startRefresh turns on a refresh flag and fetches stories on an IO
 * coroutine, publishing Loading, Success, Error or NoConnection through state, then stores any
 * returned data in StoryDatabase. userFlow follows the observed user and, while the flag is on,
 * streams that user's stored stories; otherwise it emits an empty list. A connection monitor,
 * registered at construction, re-runs the fetch when connectivity returns while the state is
 * NoConnection.
 */
package app.player

import androidx.lifecycle.ViewModel
import app.data.StoryDatabase
import app.database.migrations.DataRepository
import app.story.api.StoryApi
import app.tools.NetworkMonitor
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import app.data.NetworkMonitor as NetworkUtils
import com.norletor.mahak.core.data.model.FetchState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.transformLatest

class FetchViewModel : ViewModel() {

    private val scope = DataRepository.observeUserData()

    private val refreshing = MutableStateFlow(false)

    private val fetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val state = fetchState.asStateFlow()

    private val jobs = NetworkMonitor()
    /**
     * Invoked on the main context for each value collected from the monitor's connectionState.
     */
    private val connectionCallback: (Boolean) -> Unit = ::onConnectionChanged

    val userFlow = createUserFlow()

    init {
        jobs.register()
        launchInLifecycleScope {
            jobs.connectionState.collect { connected ->
                withMainContext {
                    connectionCallback(connected)
                }
            }
        }
    }

    fun stopRefresh() {
        refreshing.value = false
    }

    fun startRefresh() {
        refreshing.value = true
        loadUserPages()
    }

    // Retry the fetch once the connection comes back after a failed attempt
    private fun onConnectionChanged(connected: Boolean) {
        // Only NoConnection triggers a retry; an Error state stays until startRefresh is called
        // again.
        if (connected && fetchState.value is FetchState.NoConnection) {
            loadUserPages()
        }
    }

    private fun loadUserPages() {
        // The offline check runs before launching, so state goes straight to NoConnection without
        // passing through Loading.
        if (!NetworkUtils.isConnected()) {
            fetchState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScopeIo {
            fetchState.value = FetchState.Loading()
            val respond = StoryApi().loadStories()
            fetchState.value = if (respond.isSuccess) {
                FetchState.Success()
            } else {
                FetchState.Error(respond.message, respond.errorsAsString)
            }

            // Stories are inserted only after the result state is published, so observers can see
            // Success before the rows are stored.
            val userId = DataRepository.loadAccountData()
            respond.data?.let { StoryDatabase.insertStories(userId, it) }
        }
    }

    // Emits the user's stories while refreshing is on, marking the first unseen one
    private fun createUserFlow() = scope.transformLatest { user ->
        if (user == null) {
            // A null user ends this emission with an empty list until the user flow emits again.
            emit(emptyList())
            return@transformLatest
        }

        val userId = user.userId
        // collectLatest cancels the running selectAll collection whenever refreshing changes, so
        // stopRefresh switches the output to an empty list.
        refreshing.collectLatest {
            if (it) {
                StoryDatabase.selectAll(userId).collect { data ->
                    var first = false
                    // Only the first unseen story is flagged: seen values true, false, false mark
                    // just the second story.
                    data.forEach { story -> if (!first && !story.seen) {
                        first = true
                        story.firstUnSeen = true
                    } }
                    emit(data)
                }
            } else
                emit(emptyList())
        }
    }
}
