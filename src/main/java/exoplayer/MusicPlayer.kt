package exoplayer

import android.content.Context
import androidx.media3.common.Player
import app.exoplayer.AudioDataExoPlayer
import java.io.File

/**
 * A screen's background music (written from its callers): a local file played on its own player,
 * looping when asked, from the moment it is prepared until stop.
 */
class MusicPlayer(context: Context) {
    private val player = AudioDataExoPlayer(context)

    fun setLooping(looping: Boolean) {
        player.repeatMode = if (looping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }

    fun prepareFile(file: File) {
        player.playWhenReady = true
        player.prepareFile(file)
    }

    /** Stops and frees the player; this one is not used again. */
    fun stop() {
        player.stopAndRelease()
    }
}
