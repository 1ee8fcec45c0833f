package app.session

import androidx.media3.exoplayer.ExoPlayer
import app.exoplayer.ForwardingExoPlayer
import app.lms.model.Course

/** The master-course page's intro player (MasterCourseUi): the app's forwarding ExoPlayer, playing an intro video. */
class PlayerState(builder: ExoPlayer.Builder) : ForwardingExoPlayer(builder) {
    /** Plays [intro]'s video, loading it first unless it is the item already loaded. */
    fun play(intro: Course.Intro) {
        if (currentMediaItem?.localConfiguration?.uri?.toString() != intro.media.url) preparePath(intro.media.url)
        play()
    }
}
