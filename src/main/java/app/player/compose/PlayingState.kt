/*
 * Snapshot of the play/pause button's inputs, from which whether playback is under way is derived.
 */
package app.player.compose

import androidx.media3.common.Player

class PlayingState(
    val mediaId: String?,
    val isEnable: Boolean,
    val state: Int,
    val playWhenReady: Boolean,
) {
    fun isPlaying() =
        playWhenReady && state != Player.STATE_IDLE && state != Player.STATE_ENDED

    /**
     * JvmName renames the getters so they don't clash on the JVM with the same-signature
     * isPlaying() and isEnabled() functions.
     */
    @get:JvmName("isPlayingNow")
    val isPlaying: Boolean get() = isPlaying()

    fun isEnabled() = isEnable

    @get:JvmName("isEnabledNow")
    val isEnabled: Boolean get() = isEnable

    /**
     * Only state and playWhenReady count, so snapshots differing only in mediaId or isEnable are
     * equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != PlayingState::class.java) return false

        other as PlayingState

        if (state != other.state) return false
        if (playWhenReady != other.playWhenReady) return false
        return true
    }

    override fun hashCode(): Int {
        var result = state
        result = 31 * result + playWhenReady.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlayingState(mediaId=$mediaId, isEnable=$isEnable, state=$state, playWhenReady=$playWhenReady)"
    }
}
