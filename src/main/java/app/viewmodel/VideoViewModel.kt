/*
 * Plays an HLS stream for a URL in a player owned by the view model. It tracks fetch state and
 * retries when connectivity returns. The constructor registers a connectivity observer and builds
 * the player, then starts loading if a URL was given. The loader fetches stream data from the URL.
 * It starts playback only when the decrypt check passes. A loss of connection is recorded as
 * NO_CONNECTION, and a later online signal retries from that state. onCleared undoes the observer
 * registration and releases the player.
 */
package app.viewmodel

import android.app.Application
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.media3.common.MediaItem
import app.data.ServerUrls
import app.exoplayer.HlsSpeedPlayer
import app.player.CipherHelper
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.isNetworkConnected
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.model.FetchState

class VideoViewModel(
    private val application: Application,
    private var url: String?,
) : NetworkAwareViewModel(application) {

    /**
     * Starts at IDLE and is never set to null. onConnectivityChanged relies on this when it uses
     * !!.
     */
    private val state: MutableLiveData<FetchState> = MutableLiveData(FetchState.IDLE)

    private val connectivityListener: (Boolean) -> Unit = { onConnectivityChanged(it) }

    /**
     * Kept as a field so the same Observer instance can be removed in onCleared.
     */
    private val connectivityObserver = Observer(connectivityListener)

    val player: HlsSpeedPlayer

    init {
        // observeForever has no lifecycle to end it, so the observer stays registered until
        // onCleared removes it.
        online.observeForever(connectivityObserver)
        player = HlsSpeedPlayer(application, ServerUrls.getStreamUrl())
        url?.let { loadStream(it) }
    }

    // Retries the stream once the connection comes back after a NO_CONNECTION failure.
    private fun onConnectivityChanged(isOnline: Boolean) {
        // Retries only from NO_CONNECTION. A FAILED or SUCCESS state is left alone when the
        // network comes back.
        if (isOnline && state.value!!.status == FetchState.Status.NO_CONNECTION) {
            url?.let { loadStream(it) }
        }
    }

    private fun loadStream(streamUrl: String) {
        // Posting NO_CONNECTION here is what arms the retry in onConnectivityChanged.
        if (!application.isNetworkConnected()) {
            state.postValue(FetchState.NO_CONNECTION)
            return
        }
        launchInLifecycleScope(this) {
            state.value = FetchState.LOADING
            val respond = MahakApi.fetchByPath(streamUrl)
            if (respond.isSuccess) {
                // SUCCESS is set as soon as the response succeeds. It stays SUCCESS even if data
                // is null or the decrypt check fails and nothing plays.
                state.value = FetchState.SUCCESS
                respond.data?.let { hls ->
                    val mediaUrl = hls.m
                    val encrypted = hls.v
                    val key = hls.y
                    // Only the non-null result of decrypting v with y is checked. The media item
                    // is built from m.
                    if (CipherHelper.INSTANCE.decrypt(encrypted, key) != null) {
                        player.setMediaItem(
                            MediaItem.Builder().setMediaId(mediaUrl)
                                .setUri(Uri.parse(mediaUrl)).build()
                        )
                        player.initSpeed()
                        player.play()
                    }
                }
            } else {
                state.value = FetchState.FAILED
            }
        }
    }

    override fun onCleared() {
        online.removeObserver(connectivityObserver)
        // The player is released before super.onCleared, so it cannot be used after the view model
        // is cleared.
        player.release()
        super.onCleared()
    }

    // ---- Factory ----
    companion object {
        fun obtain(activity: FragmentActivity, url: String?): VideoViewModel {
            // Builds through a ProducerFactory lambda that captures activity and url, then hands
            // it to getViewModel scoped to activity.
            val producer = ProducerFactory { create(activity, url) }
            return getViewModel(activity, VideoViewModel::class, producer)
        }

        private fun create(activity: FragmentActivity, url: String?): VideoViewModel {
            return VideoViewModel(activity.application, url)
        }
    }
}
