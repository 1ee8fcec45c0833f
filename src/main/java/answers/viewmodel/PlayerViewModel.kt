/*
 * Backs a media player page for one mediaId: it streams that master course from LmsDatabase,
 * fetches the page for the same id and owns an ExoPlayer wrapped in PlayerState. Fetch progress
 * uses the same Idle, NoConnection, Loading, Success and Error states as the book list, exposed as
 * state and again as fetchState. A network monitor is registered at creation; its connection flow
 * re-runs the fetch after a NoConnection result, and retry re-runs it from any state. onCleared
 * stops and releases the player and then unregisters the monitor.
 */
package answers.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.extractor.DefaultExtractorsFactory
import app.data.NetworkMonitor as AppEnvironment
import app.course.LmsDatabase
import app.exoplayer.BasicExoPlayer
import app.exoplayer.ForwardingExoPlayer
import app.session.PlayerState
import app.lms.model.MasterCourse
import app.remote.PageFetcher
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow

class PlayerViewModel(val mediaId: Long) : ViewModel() {

    val playerFlow = createPlayerFlow()

    /**
     * The flow is cold: each collector starts its own observation of the master course for
     * mediaId, and every course it sees passes through PlayerEmitter.
     */
    private fun createPlayerFlow() =
        flow<MasterCourse?> {
            LmsDatabase.observeMasterCourse(mediaId).collect(PlayerEmitter(this))
        }
    /**
     * Holds the last course that any collector of playerFlow received; it is null before the first
     * emission or when the database emits null.
     */
    private var playerState: MasterCourse? = null
    /** The master course page (MasterCourseUi) reads the course and its fetch state under these names. */
    val course get() = playerFlow

    private val mutableState = MutableStateFlow<FetchState>(FetchState.Idle())
    val state: Flow<FetchState> = mutableState.asStateFlow()
    val fetchState get() = state

    private val mutableStatus = MutableStateFlow<FetchState>(FetchState.Idle())
    private val status: Flow<FetchState> = mutableStatus.asStateFlow()

    private val jobs = NetworkMonitor()

    /**
     * Seek back and seek forward each move by 10_000 ms, that is ten seconds per step.
     */
    val player = PlayerState(
        ExoPlayer.Builder(AppEnvironment.application)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(DefaultDataSource.Factory(AppEnvironment.application), DefaultExtractorsFactory())
            )
            .setSeekBackIncrementMs(10_000)
            .setSeekForwardIncrementMs(10_000)
    )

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
     * Fetch the page of this media, or report that there is no connection
     */
    private fun fetch() {
        if (!AppEnvironment.isOnline()) {
            mutableState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {

            mutableState.value = FetchState.Loading()

            val respond = PageFetcher().fetchPage(mediaId)

            // errorsAsString supplies the error detail text here, where FetchViewModel joins its
            // errors list itself.
            mutableState.value = if (respond.isSuccess) FetchState.Success()
            else FetchState.Error(respond.message, respond.errorsAsString)
        }
    }

    /**
     * Unlike ConnectionObserver, this re-runs fetch whatever the current state, so it is how the
     * page leaves Error; when offline it just sets NoConnection again.
     */
    fun retry() {
        fetch()
    }

    override fun onCleared() {
        // The player is stopped and released before the monitor is unregistered and before
        // super.onCleared runs.
        player.stopAndRelease()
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
                if (value && mutableState.value is FetchState.NoConnection) {
                    fetch()
                }
            }
        }
    }

    private inner class PlayerEmitter(private val collector: FlowCollector<MasterCourse?>) : FlowCollector<MasterCourse?> {
        override suspend fun emit(value: MasterCourse?) {
            // Recording the value before forwarding means playerState already matches what
            // downstream collectors are about to receive.
            playerState = value
            collector.emit(value)
        }
    }

    companion object {
        /**
         * mediaId is captured by the factory lambda, so a view model built through this factory is
         * tied to that id.
         */
        fun get(owner: ViewModelStoreOwner, mediaId: Long): PlayerViewModel =
            getViewModel(owner, PlayerViewModel::class, ProducerFactory { PlayerViewModel(mediaId) })
    }


}
