/*
 * Binds a ForwardingExoPlayer to a lifecycle owner and pushes PlayingState and PlayProgress
 * snapshots to callbacks; bindPlayState routes them to a PlayerLoader. A lifecycle observer
 * attaches a Player.Listener on resume and detaches it on pause, and that listener turns player
 * events into snapshots. Progress emission reschedules itself every second through a Job kept in a
 * shared Ref, so events, ticks and pauses all act on one pending job.
 */
package app.player.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import app.exoplayer.ForwardingExoPlayer
import app.logging.Logger
import app.ui.extensions.launchInScope
import app.ui.extensions.withMainContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

fun emitPlayingState(player: ForwardingExoPlayer, callback: (PlayingState) -> Unit) {
    player.buildPlayingState(callback)
}

fun emitPlayProgress(
    player: ForwardingExoPlayer,
    callback: (PlayProgress) -> Unit,
    job: Ref.ObjectRef<Job?>,
    lifecycleScope: LifecycleCoroutineScope,
) {
    player
        .buildPlayProgress(callback, job, lifecycleScope)
}

/**
 * Idle with prepare allowed prepares, and ended with seek allowed rewinds to the default position;
 * each then plays if play/pause is allowed. Any other case toggles on playWhenReady, so an idle
 * player without COMMAND_PREPARE calls play() when playWhenReady is false, and does so without
 * preparing.
 */
fun ForwardingExoPlayer.handleMediaKey() {
    val state = playbackState
    if (state == Player.STATE_IDLE && isCommandAvailable(Player.COMMAND_PREPARE)) {
        prepare()
        if (isCommandAvailable(Player.COMMAND_PLAY_PAUSE)) {
            play()
            return
        }
    } else if (state == Player.STATE_ENDED && isCommandAvailable(
            Player.COMMAND_SEEK_TO_DEFAULT_POSITION
        )
    ) {
        seekToDefaultPosition()
        if (isCommandAvailable(Player.COMMAND_PLAY_PAUSE)) {
            play()
            return
        }
    } else if (isCommandAvailable(Player.COMMAND_PLAY_PAUSE)) {
        if (!this.playWhenReady) {
            play()
            return
        } else {
            pause()
            return
        }
    }
}

@Composable
fun rememberPlayState() = remember { PlayerLoader() }

fun ForwardingExoPlayer.bindPlayer(
    lifecycleOwner: LifecycleOwner,
    playProgressCallback: (PlayProgress) -> Unit,
    showPlayButtonCallback: (PlayingState) -> Unit,
) {
    val coroutineScope: LifecycleCoroutineScope = lifecycleOwner.lifecycleScope
    // Shared slot for the pending one-second progress job, read by the listener, the ticker and
    // onPause.
    val holder = Ref.ObjectRef<Job?>()
    val listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            Logger.log("on player event")

            // Button state depends only on playback state, playWhenReady and commands; progress
            // also follows timeline, isPlaying and position jumps.
            if (events.containsAny(
                    Player.EVENT_PLAYBACK_STATE_CHANGED,
                    Player.EVENT_PLAY_WHEN_READY_CHANGED,
                    Player.EVENT_AVAILABLE_COMMANDS_CHANGED
                )
            ) {
                emitPlayingState(this@bindPlayer, showPlayButtonCallback)
            }

            if (events.containsAny(
                    Player.EVENT_PLAYBACK_STATE_CHANGED,
                    Player.EVENT_PLAY_WHEN_READY_CHANGED,
                    Player.EVENT_TIMELINE_CHANGED,
                    Player.EVENT_IS_PLAYING_CHANGED,
                    Player.EVENT_AVAILABLE_COMMANDS_CHANGED,
                    Player.EVENT_POSITION_DISCONTINUITY
                )
            ) {
                emitPlayProgress(this@bindPlayer, playProgressCallback, holder, coroutineScope)
            }
        }
    }

    val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            Logger.log("on pause question screen")

            // Cancelling before removing the listener stops a pending tick from re-emitting or
            // rescheduling while paused.
            holder.element?.cancel()
            removeListener(listener)
        }

        override fun onResume(owner: LifecycleOwner) {
            Logger.log("on resume question screen")
            // Values are emitted before the listener is added, so the UI refreshes even if no
            // event follows resuming; this also restarts ticking when tracking applies.
            emitPlayingState(this@bindPlayer, showPlayButtonCallback)
            emitPlayProgress(this@bindPlayer, playProgressCallback, holder, coroutineScope)
            addListener(listener)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            lifecycleOwner.lifecycle.removeObserver(this)
        }
    }
    lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
}

fun ForwardingExoPlayer.bindPlayState(lifecycleOwner: LifecycleOwner, playState: PlayerLoader) {
    bindPlayer(
        lifecycleOwner = lifecycleOwner,
        playProgressCallback = { playState.onPlayProgress(it) },
        showPlayButtonCallback = { playState.onPlayingState(it) }
    )
}

private fun ForwardingExoPlayer.buildPlayingState(callback: (PlayingState) -> Unit) {
    // Play/pause must be available; the timeline is checked for emptiness only when it is
    // readable, so with the timeline command unavailable the result is true.
    val playPauseBtnEnable =
        isCommandAvailable(Player.COMMAND_PLAY_PAUSE)
                && (!isCommandAvailable(Player.COMMAND_GET_TIMELINE) || currentTimeline.isEmpty.not())
    callback(
        PlayingState(
            mediaId = this.currentMediaId,
            isEnable = playPauseBtnEnable,
            state = this.playbackState,
            playWhenReady = this.playWhenReady
        )
    )
}

private fun ForwardingExoPlayer.buildPlayProgress(
    callback: (PlayProgress) -> Unit,
    holder: Ref.ObjectRef<Job?>,
    lifecycleScope: LifecycleCoroutineScope
) {
    val position: Long
    val bufferedPosition: Long
    // Without this command both positions report 0, while duration is read either way.
    if (isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)) {
        position = currentPosition
        bufferedPosition = this.bufferedPosition
    } else {
        position = 0L
        bufferedPosition = 0L
    }
    callback(
        PlayProgress(
            mediaId = this.currentMediaId,
            position = position,
            bufferedPosition = bufferedPosition,
            duration = this.duration
        )
    )
    // Cancelling first means an event-driven emission replaces the pending tick instead of
    // starting a second loop.
    holder.element?.cancel()
    // Re-emit the progress once a second while progress is being tracked.
    if (isTrackingProgress()) {
        holder.element = lifecycleScope.launchInScope {
            delay(1000)
            withMainContext {
                emitPlayProgress(this@buildPlayProgress, callback, holder, lifecycleScope)
            }
        }
    }
}

/**
 * Progress moves only while an item is loaded and set to play (ready or buffering with
 * playWhenReady), so only then is it re-emitted every second.
 */
private fun ForwardingExoPlayer.isTrackingProgress(): Boolean =
    playWhenReady && playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED
