package playback

import android.app.PendingIntent
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.data.NetworkMonitor
import app.exoplayer.ForwardingExoPlayer

/**
 * The app-wide player of audio queues that outlive their screen (written from its callers: the
 * FenraNia stories screen fills and configures it, the sticky player bar follows and stops it).
 */
class PlayerHolder private constructor(builder: ExoPlayer.Builder) : ForwardingExoPlayer(builder) {

    /** How a queue plays: start position, fade-in seconds, pause on lost audio focus, the screen its notification opens. */
    data class Config(
        val position: Long = 0,
        val fadeDuration: Int = 0,
        val pauseOnFocusLost: Boolean = true,
        val pendingIntent: PendingIntent? = null,
    )

    /** The content a queue belongs to: type 3 the FenraNia stories (id 0); type 0 when nothing was configured. */
    class Content(private val type: Int, private val id: Long) {
        fun type() = type
        fun id() = id
    }

    /** Set by the screen that prepares the queue. */
    var config: Config? = null

    val currentIndex: Int get() = currentMediaItemIndex

    /** Whether a queue is loaded and not idle (the sticky bar shows only then). */
    fun hasActiveSession(): Boolean = mediaItemCount > 0 && playbackState != Player.STATE_IDLE

    fun currentContent(): Content = if (config != null) Content(FENRANIA, 0) else Content(0, 0)

    fun currentItem(): MediaItem? = currentMediaItem

    fun addUiListener(listener: Player.Listener) = addListener(listener)

    fun removeUiListener(listener: Player.Listener) = removeListener(listener)

    companion object {
        private const val FENRANIA = 3

        /** Built on first use, once NetworkMonitor holds the Application. */
        @JvmStatic
        val instance: PlayerHolder by lazy { PlayerHolder(ExoPlayer.Builder(NetworkMonitor.application)) }

        @JvmStatic
        fun get(): PlayerHolder = instance
    }
}
