package playback

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import app.ixsatra.CachedExoPlayer
import com.norletor.mahak.service.getPlaybackInfo

/**
 * The app's shared audio player as the sticky player bar reaches it (written from its calls): the
 * player MediaPlayService's session runs (CachedExoPlayer's one instance), with what it plays.
 */
class PlayerHolder private constructor(private val player: CachedExoPlayer) : ForwardingPlayer(player) {

    /** The content the session plays: its player type (3 FenraNia child, 4 a content) and id. */
    class NowPlaying(private val type: Int, private val id: Long) {
        fun type(): Int = type
        fun id(): Long = id
    }

    /** A session is active while the player holds media and is not idle. */
    fun hasActiveSession(): Boolean = player.mediaItemCount > 0 && player.playbackState != Player.STATE_IDLE

    fun addUiListener(listener: Player.Listener) = addListener(listener)

    fun removeUiListener(listener: Player.Listener) = removeListener(listener)

    fun currentContent(): NowPlaying = player.getPlaybackInfo().let { NowPlaying(it.getPlayerType(), it.getContentId()) }

    fun currentItem(): MediaItem? = player.currentMediaItem

    fun stopAndRelease() = player.stopAndRelease()

    companion object {
        /** One holder over the shared player, so listeners added through it can be removed again. */
        @JvmStatic
        val instance: PlayerHolder by lazy { PlayerHolder(CachedExoPlayer.getInstance()) }
    }
}
