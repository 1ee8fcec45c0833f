/*
 * Drives a chat row that plays a video attachment, keeping one ForwardingExoPlayer per row and
 * sharing the active one through a MutableLiveData. bind picks the attachment URL, reuses or
 * creates a CachedExoPlayer, or releases the player for non-video messages, then binds the player
 * and message data to the UI. A player listener shows the fullscreen button once playback leaves
 * idle and pauses whichever player livePlayer held, so that one row plays at a time. The
 * fullscreen button forces landscape, plays this row's player in a dialog and, on close, restores
 * the orientation and reattaches the player to the row's view.
 */
package app.chat

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.crashreport.CrashReporter
import app.exoplayer.CachedExoPlayer
import app.exoplayer.ForwardingExoPlayer
import app.logging.Logger
import app.media.playInFullScreenDialog
import app.player.PlayerIds
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.view.message.ItemMessageUI
import com.norletor.mahak.view.reader.video.FullScreenPlayerDialog
import com.norletor.mahak.view.reader.video.PlayerItemUI

class MessageVideoPresenter(ui: ItemMessageUI, livePlayer: MutableLiveData<ForwardingExoPlayer?>) :
        MessagePresenter(ui) {

    var player: ForwardingExoPlayer? = null
        private set
    /**
     * Found once in init, and null when the UI has no player view or no such button.
     */
    private var fullscreenButton: View? = null

    init {
        val fullscreenButton =
                ui.getPlayerView()?.findViewById<View>(PlayerIds.fullscreenButton)?.apply {
                    // Starts hidden; the player listener shows it when the playback state is
                    // anything but idle.
                    visibility = View.GONE
                    setOnClickListener { onFullScreenClick(this@MessageVideoPresenter, ui, it) }
                }

        this.fullscreenButton = fullscreenButton
    }

    override fun bind(message: Message?, position: Int, data: UserData?) {
        // Only attachments typed "video" get a player; any other or null message releases the
        // existing one.
        if (message?.attachment?.type == "video") {
            playVideoUrl(message.attachment?.url)
        } else {
            playVideoUrl(null)
        }
        with(ui as ItemMessageUI) {
            // Receives the player after playVideoUrl has replaced or cleared it.
            bindPlayer(player)
            setUserData(data)
            setPosition(position)
            setMessage(message)
        }
    }

    private fun playVideoUrl(url: String?) {
        if (url == null) {
            // The URI is unused on this path because a null player only triggers release.
            attachPlayer(null, Uri.EMPTY)
            return
        }
        val media3Player = player
        // A CachedExoPlayer already held is reused for the new URL; otherwise a new one is built
        // from the row's context.
        when (media3Player) {
            is CachedExoPlayer -> media3Player.setVideoUri(url)
            else -> CachedExoPlayer(ui.context).setVideoUri(url)
        }
    }

    private fun attachPlayer(player: ForwardingExoPlayer?, uri: Uri) {
        // Null releases and forgets the current player; non-null registers playerListener, sets
        // the URI and stores the player.
        if (player == null) {
            this.player?.release()
            this.player = null
        } else {
            player.addListener(playerListener)
            player.registerListener(playerListener)
            player.setMediaUri(uri)
            this.player = player
        }
        (ui as? PlayerItemUI)?.bindPlayer(player)
    }

    private fun ForwardingExoPlayer.setVideoUri(url: String) {
        // A URL that throws while parsing becomes Uri.EMPTY instead of failing the bind.
        val uri = kotlin.runCatching { Uri.parse(url) }.getOrDefault(Uri.EMPTY)
        attachPlayer(this, uri)
    }

    private val playerListener =
            object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // IDLE hides the button, READY shows it and claims livePlayer, and buffering
                    // or ended only show it.
                    when (playbackState) {
                        Player.STATE_IDLE -> {
                            fullscreenButton?.visibility = View.GONE
                        }
                        Player.STATE_READY -> {
                            fullscreenButton?.visibility = View.VISIBLE
                            // pause the previously active player and make this one the active one
                            if (livePlayer.value != player) {
                                livePlayer.value?.let { runCatching { it.pause() } }
                                livePlayer.value = player
                            }
                        }
                        else -> {
                            fullscreenButton?.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onPlayerErrorChanged(error: PlaybackException?) {
                    // Errors are reported once, in onPlayerError, which fires for the same errors.
                }

                // The error is logged and recorded as non-fatal; nothing here retries playback.
                override fun onPlayerError(error: PlaybackException) {
                    Logger.log(error)
                    CrashReporter.recordNonFatal(error)
                }

                override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                    // Matching by URI rather than identity leaves a shared player on the same URI
                    // playing and in livePlayer; a null livePlayer is left unset.
                    if (player?.isActive() == true) {
                        val current = livePlayer.value
                        if (current != null) {
                            val uri = current.getCurrentUri()
                            if (uri != player!!.getCurrentUri()) {
                                runCatching { current.pause() }
                                livePlayer.value = player
                            }
                        }
                    }
                }
            }

    companion object {
        private fun onFullScreenClick(
                presenter: MessageVideoPresenter,
                ui: ItemMessageUI,
                view: View
        ) {
            val context = view.context as? Activity
            // Without an Activity, an unspecified orientation is assumed and no rotation is requested.
            var currentOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            if (context != null) {
                // The old requested orientation is saved before changing it so that
                // restoreFullScreen can put it back.
                currentOrientation = context.requestedOrientation
                // Landscape is requested only while the configuration reports a defined
                // orientation.
                if (context.resources.configuration.orientation != Configuration.ORIENTATION_UNDEFINED) {
                    context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }

            view.context.playInFullScreenDialog {
                configureFullScreen(presenter, view, ui, currentOrientation, this)
            }
        }

        private fun configureFullScreen(
                presenter: MessageVideoPresenter,
                view: View,
                ui: ItemMessageUI,
                currentOrientation: Int,
                dialog: FullScreenPlayerDialog.DialogConfig
        ) {
            dialog.apply {
                // The dialog receives the row's own player instead of a new one.
                media = presenter.player
                onClose = { restoreFullScreen(view, ui, currentOrientation, presenter) }
            }
        }

        private fun restoreFullScreen(
                view: View,
                ui: ItemMessageUI,
                currentOrientation: Int,
                presenter: MessageVideoPresenter
        ) {
            (view.context as? Activity)?.let {
                // The orientation is reset only if it still differs from the saved value.
                if (it.requestedOrientation != currentOrientation) {
                    it.setRequestedOrientation(currentOrientation)
                }
            }

            ui.getPlayerView()?.apply {
                // Clearing first makes the view attach again, since PlayerView ignores being given
                // the player it already holds.
                this.player = null
                this.player = presenter.player
            }
        }
    }
}
