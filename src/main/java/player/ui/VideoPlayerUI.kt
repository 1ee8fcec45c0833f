package player.ui

import androidx.media3.common.Player
import coil3.compose.AsyncImage
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.exoplayer.ForwardingExoPlayer
import kotlinx.coroutines.delay
import logging.AppLogging

@Composable
fun VideoPlayerUI(
    modifier: Modifier,
    player: ForwardingExoPlayer,
    controllerEnabled: Boolean = true,
    visible: Boolean = true,
    isPlaying: State<Boolean> = remember { mutableStateOf(false) },
    onEnded: () -> Unit = {}
) {
    // Local flag seeded once from isPlaying; onStop sets it to true and reset sets it to false, so
    // a reset happens at most once per stop.
    val playing = remember { mutableStateOf(isPlaying.value) }
    val firstLoading = remember { mutableStateOf(true) }
    val firstBuffering = remember { mutableStateOf(false) }
    // Plain local, not remembered, so each recomposition starts it at null; it is filled only by
    // the AndroidView update block, and reset does nothing while it is null.
    var playerViewHolder: PlayerView? = null

    fun reset() {

        // Setting player to null and then back to the same instance makes the view detach and
        // reattach to the player.
        playerViewHolder?.let { playerView ->
            playerView.player = null
            playerView.player = player
        }

        playing.value = false
    }

    // Reruns whenever the caller's isPlaying value changes; it resets only when the caller reports
    // not playing after onStop has marked playback ended.
    LaunchedEffect(isPlaying.value) {
        if (!isPlaying.value && playing.value) {
            AppLogging.log("reset playerView player")
            reset()
        }
    }

    // Tapping anywhere toggles firstLoading, which is the same state handed to the controller as
    // uiController.
    PlayerUI(
        modifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = { firstLoading.value = !firstLoading.value }
        ),
        player = player,
    ) { playState ->
        val thumbnails = remember { mutableMapOf<String, Any?>() }

        // Restarts whenever either flag or the play state changes. If onBuffering(true) arrives,
        // the loop waits at least one 4000 ms delay, then clears firstBuffering and keeps
        // firstLoading true until playbackState is STATE_READY.
        LaunchedEffect(firstLoading.value, firstBuffering.value, playState.playingState) {
            // Poll every 4 seconds until the player has loaded, then cache the artwork for the current uri.
            while (firstLoading.value || firstBuffering.value) {
                delay(4000)
                firstLoading.value = player.playbackState != Player.STATE_READY
                firstBuffering.value = false
            }
            val uri = player.currentUri?.toString()
            // Only the first lookup per uri is stored, including a null artworkUri, so later
            // metadata for that uri is never read again.
            if (uri != null && !thumbnails.containsKey(uri)) {
                val t = player.mediaMetadata
                thumbnails[uri] = t.artworkUri
            }
        }

        // Shows the cached artwork for the current uri, or a null model when nothing is cached.
        AsyncImage(
            thumbnails[player.currentUri?.toString() ?: ""],
            null,
            Modifier.fillMaxSize(),
        )

        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                    useController = false
                    this.player = player
                    setEnableComposeSurfaceSyncWorkaround(true)
                    keepScreenOn = true
                    AppLogging.log("on init player view")
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = {
                AppLogging.log("on update playerView")
                it.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                it.useController = false
                it.player = player
                it.setEnableComposeSurfaceSyncWorkaround(true)
                it.keepScreenOn = true
                playerViewHolder = it
            },
        )

        PlayerControllerUI.renderPlayerController(
            modifier = Modifier.matchParentSize(),
            uiController = firstLoading,
            uiEnabled = controllerEnabled,
            uiVisible = visible,
            exoPlayer = player,
            player = playState,
            onStop = { playing.value = true; onEnded() },
            onBuffering = { firstBuffering.value = it }
        )
    }
}
