/*
 * Shows a lecture video full screen in landscape, with a top toolbar and a bottom control bar
 * drawn over it. A tap anywhere toggles both bars, and an effect hides them again 4 seconds after
 * they appear. One lock flag is shared by the back handler, the toolbar and the controller: while
 * it is set, back presses and the back icon do nothing, and the bottom bar keeps only the lock
 * button. The time bar and play button read playback state from the PlayerLoader that PlayerUI
 * hands to its content, while seeking, skipping and speed changes go straight to the player.
 */
package player.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.common.toFormattedString
import app.exoplayer.ForwardingExoPlayer
import app.player.R
import app.player.compose.handleMediaKey
import app.player.compose.PlayerLoader
import app.player.ui.PlayButton
import app.ui.R as UiR
import app.ui.components.DividerLine
import app.ui.theme.backgroundBrush
import extensions.formatMs
import com.norletor.mahak.module.lms.model.Lecture
import kotlinx.coroutines.delay

@Composable
fun PlayLessonFullScreenLandscapeUI(
    player: ForwardingExoPlayer, lecture: State<Lecture?>, exit: () -> Unit
) {
    // Lock flag: only the lock button in ControllerUI sets or clears it, and the back handler and
    // the toolbar read it. It starts unlocked.
    val controllerHidden = remember { mutableStateOf(false) }
    // Whether the toolbar and controller overlays are on screen. A tap on the player area flips
    // it, and the timer below clears it.
    val showUI = remember { mutableStateOf(true) }

    // Consumes every system back press while this screen is composed, so a press while locked is
    // swallowed rather than passed on.
    BackHandler {
       exitUnlessHidden(controllerHidden, exit)

    }

    // Icons and texts in the overlays that set no color of their own take onSurface from here.
    CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {

        // The clickable covers the whole area, so a tap on bare video toggles the overlays, and
        // indication = null means the tap shows no ripple.
        PlayerUI(
            player = player,
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundBrush())
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { showUI.value = !showUI.value }
                ),
        ) {
            // Drawn first so the two overlays that follow sit on top of the video.
            VideoUI(player = player)

            // initialOffsetY = { it } starts the bar one full height below its place, so it slides
            // up from the bottom edge and leaves the same way.
            AnimatedVisibility(
                visible = showUI.value,
                modifier = Modifier.align(Alignment.BottomCenter),
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically(targetOffsetY = { it })
            ) {
                // it is the PlayerLoader given to PlayerUI's content lambda; the controller reads
                // progress and playing state from it.
                ControllerUI(controllerHidden, player, it)
            }

            // The negative offsets move the toolbar by its own height above the top edge, so it
            // slides down in and back up out.
            AnimatedVisibility(
                visible = showUI.value,
                enter = slideInVertically(initialOffsetY = { -it }),
                exit = slideOutVertically(targetOffsetY = { -it }),
            ) {
                ToolbarUI(controllerHidden, lecture, exit)
            }

            // hides the overlays again 4 seconds after they were shown
            LaunchedEffect(showUI.value) {
                // The effect restarts whenever showUI changes. When it turns true, the loop waits
                // 4000 ms, sets it false and ends. If a tap hides the bars sooner, the key change
                // cancels the wait, and the new run sees false and does nothing. Each tap that
                // shows them again starts a fresh 4 seconds.
                while (showUI.value){
                    delay(4000)
                    showUI.value = false
                }
            }
        }
    }
}

// back only leaves the screen while the controls are not locked
private fun exitUnlessHidden(isHidden: MutableState<Boolean>, exit: () -> Unit) {
    if (!isHidden.value) {
        exit()
    }
}

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
private fun TimeBarUI(modifier: Modifier = Modifier, player: ForwardingExoPlayer, playerLoader: PlayerLoader) {
    // The caller's modifier is appended after full width and the 24 dp side padding, so it adds to
    // them rather than replacing them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // also read by the custom track below
        val progress = remember { mutableFloatStateOf(0f) }
        // Reassigned from the loader on every recomposition, so the bar follows playback; with no
        // progress yet it is 0, an empty bar.
        progress.floatValue = playerLoader.progress?.progressFraction ?: 0f
        // Until progress is known, both time labels show the fixed text 0:0.
        val text = playerLoader.progress?.position?.formatMs() ?: "0:0"
        Text(text = text, style = MaterialTheme.typography.bodyMedium)

        // onValueChange maps the 0..1 fraction to milliseconds: at 0.5 on a 600000 ms video it
        // seeks to 300000. The thumb moves only through these seeks, because value always comes
        // from progress. The slider is enabled only when playingState exists and reports enabled;
        // a null state disables it.
        Slider(
            value = progress.floatValue,
            onValueChange = { player.seekTo((it * player.duration).toLong()) },
            enabled =  playerLoader.playingState?.isEnabled() == true,
            modifier = Modifier
                .weight(1f)
                .height(20.dp),
            thumb = {
                Box(
                    Modifier
                        .size(12.dp)
                        .background(MaterialTheme.colorScheme.onSurface, CircleShape)
                )
            },
            track = {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // A dimmed full-width line stands for the unplayed part; the box drawn after
                    // it covers the played part.
                    DividerLine(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f))
                    // fillMaxWidth takes the progress fraction, so 0.25 fills a quarter of the
                    // track from the start edge.
                    Box(
                        Modifier
                            .fillMaxWidth(progress.floatValue)
                            .height(2.dp)
                            .background(MaterialTheme.colorScheme.onSurface)
                    )
                }
            },
        )
        // Total duration label at the end of the bar, with the same 0:0 fallback.
        Text(
            text = playerLoader.progress?.duration?.formatMs() ?: "0:0",
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun ToolbarUI(
    isHidden: State<Boolean>,
    lecture: State<Lecture?>,
    onBack: () -> Unit
) {
    // The gradient runs from surface at the top to transparent. The 60 dp bottom padding stretches
    // the fade below the text so it blends into the video, and the system bar paddings keep the
    // icon and text clear of those bars.
    Box(
        Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(listOf(MaterialTheme.colorScheme.surface, Color.Transparent))
            )
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(start = 24.dp, end = 24.dp, top = 16.dp, bottom = 60.dp)
    ) {
        Row {
            // The back icon is disabled while locked, so, like the back handler, it only exits
            // when unlocked.
            Icon(
                painter = painterResource(UiR.drawable.ic_back),
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(enabled = !isHidden.value, onClick = onBack),
                tint = MaterialTheme.colorScheme.onSurface
            )
            Spacer(Modifier.width(15.dp))

            Column {
                // With no lecture loaded the column stays empty. Otherwise the lecture's index
                // fills the numbered string resource and the title goes below it.
                lecture.value?.apply {
                    Text(
                        text = stringResource(R.string.lecture_number, index),
                        maxLines = 1
                    )
                    Text(title)
                }
            }
        }
    }
}

@Composable
private fun VideoUI(
    modifier: Modifier = Modifier,
    player: ForwardingExoPlayer
) {
    // The caller's modifier is applied after fillMaxSize.
    Box(modifier = Modifier.fillMaxSize().then(modifier)) {
        // update repeats the factory's settings on each recomposition, so a new player instance
        // passed in is attached to the existing view.
        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    // Fixed height: the video fills the view's height and its width follows the
                    // video's aspect ratio.
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                    // PlayerView's built-in controller is off because ControllerUI draws the
                    // controls.
                    useController = false
                    setPlayer(player)
                    setEnableComposeSurfaceSyncWorkaround(true)
                    // Keeps the display on while this view is shown.
                    keepScreenOn = true
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { playerView ->
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                playerView.useController = false
                playerView.setPlayer(player)
                playerView.setEnableComposeSurfaceSyncWorkaround(true)
                playerView.keepScreenOn = true
            }
        )
    }

}



@Composable
private fun ControllerUI(
    isHidden: MutableState<Boolean>,
    player: ForwardingExoPlayer,
    playerLoader: PlayerLoader
) {
    // Read before the Ltr override below, so the speed control can be given back the app's own
    // direction.
    val layoutDirection = LocalLayoutDirection.current
    Column(
    modifier = Modifier
    .background(
        Brush.verticalGradient(listOf(Color.Transparent, MaterialTheme.colorScheme.surface))
    )
    .fillMaxWidth()
    .navigationBarsPadding(),
    horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(42.dp))

        // the controls keep a left-to-right order whatever the app's layout direction
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // When locked, the time bar is removed from composition, not just hidden, and the row
            // below keeps only the lock button.
            if (!isHidden.value)
                TimeBarUI(Modifier, player, playerLoader)

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, top = 13.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The lock button is drawn in both states, so the user can always unlock.
                Image(
                    painter = painterResource(R.drawable.ic_lock),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable { isHidden.value = !isHidden.value }
                        .padding(8.dp)
                )

                // With the two weighted spacers, the play controls sit centred between the lock
                // and the speed control. When locked only this spacer remains, so the lock stays
                // at the start.
                Spacer(Modifier.weight(1f))

                if (!isHidden.value) {
                    PlayControllerUI(Modifier, player, playerLoader)
                    Spacer(Modifier.weight(1f))
                    // Restores the outer direction so the speed value and its label follow the
                    // app's language order.
                    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                        LandSpeedControlUI(Modifier.padding(horizontal = 8.dp), player)
                    }
                }
            }
        }
    }
}

@Composable
private fun LandSpeedControlUI(modifier: Modifier = Modifier, player: ForwardingExoPlayer) {
    // Seeded from the player's current parameters, then updated by the listener, so the label
    // tracks speed changes made anywhere.
    val playbackParams = remember { mutableStateOf(player.playbackParameters) }
    // Copies each change of playback parameters into playbackParams, which recomposes the speed
    // label.
    val listener = object : Player.Listener {
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            playbackParams.value = playbackParameters
        }
    }

    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(
            playbackParams.value.speed.toFormattedString(),
            modifier = Modifier
                .border(1.dp, MaterialTheme.colorScheme.onSurface, RoundedCornerShape(4.dp))
                .clip(RoundedCornerShape(4.dp))
                .clickable {
                    // Cycles 1 → 1.5 → 2 → 1; any other speed, such as 0.75 set elsewhere, goes
                    // back to 1.
                    val spd =
                        when (playbackParams.value.speed) {
                            1f -> 1.5f
                            1.5f -> 2f
                            2f -> 1f
                            else -> 1f
                        }
                    // withSpeed keeps the current pitch and changes only the speed. The new value
                    // reaches the label through the listener rather than being written here.
                    player.setPlaybackParameters(
                        playbackParams.value.withSpeed(spd)
                    )
                }
                .padding(start = 7.dp, top = 3.dp, end = 7.dp, bottom = 1.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 12.sp,
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(Modifier.width(12.dp))
        // Fixed caption beside the clickable speed value.
        Text(
            stringResource(R.string.speed),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 10.sp,
            style = MaterialTheme.typography.bodyMedium
        )

        // Keyed on the player, so the listener moves to a new player and is removed when this
        // composable leaves.
        DisposableEffect(player) {
            player.addListener(listener)
            onDispose {
                player.removeListener(listener)
            }
        }
    }

}


@Composable
private fun PlayControllerUI(
    modifier: Modifier = Modifier,
    player: ForwardingExoPlayer,
    playerLoader: PlayerLoader
) {
    // Children are 40 dp apart: previous, play, next.
    Row(
        modifier = Modifier.then(modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(40.dp)
    ) {

        // A tap calls seekToPrevious; the icon and a number are stacked in the same centred box.
        Box(
            Modifier.clip(CircleShape).clickable { player.seekToPrevious() },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_previous),
                null,
                Modifier.size(32.dp),
            )

            // Shows the position in whole seconds by integer division: 65432 ms gives 65. It is
            // read during composition, so it changes only when this composable recomposes.
            Text(
                "${player.currentPosition / 1_000}",
                style = MaterialTheme.typography.bodyLarge
            )
        }

        // The button takes its state from the loader, and a tap is passed to handleMediaKey on the
        // player.
        PlayButton(playState = playerLoader, onClick = { player.handleMediaKey() })

        Box(
            Modifier.clip(CircleShape).clickable { player.seekToNext() },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_next),
                null,
                Modifier.size(32.dp),
            )

            // Shows contentDuration in whole seconds, using the same division as the position.
            Text(
                "${player.contentDuration / 1_000}",
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
