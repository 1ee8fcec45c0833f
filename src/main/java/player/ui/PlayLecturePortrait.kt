/*
 * Shows the portrait player as a bottom sheet that rests at a 60dp mini bar above the navigation
 * bar and expands to a full player with video, seek bar, playback controls and speed control. One
 * SheetState, made by rememberSheetState with a confirmValueChange that refuses Hidden, is shared
 * by the scaffold and the sheet content. The content derives sheetOpen and the visible layers from
 * the sheet's current and target values. The same player goes to every control, while PlayerUI
 * supplies the playing state they read. On first composition the sheet moves from Hidden to the
 * peek. Closing hides it and then pauses the player. The fullscreen button calls landscape and
 * marks the player view to be re-attached on return.
 */
package player.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.norletor.mahak.module.lms.R
import com.norletor.mahak.module.lms.model.Lecture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.helpers.Logger
import app.lms.ui.AnimatedText
import app.player.compose.handleMediaKey
import app.player.compose.PlayerLoader as PlayingState
import app.player.ui.PlayButton
import app.exoplayer.ForwardingExoPlayer
import app.ui.common.Toolbar
import app.ui.components.DashedLine
import app.ui.components.FadeVisibility
import app.ui.extensions.launchInScope
import app.ui.shape.smoothCornerShape
import app.ui.theme.backgroundBrush
import app.util.formatTime

/**
 * Hosts the sheet in a scaffold whose own body is empty and transparent, so only the sheet is
 * drawn; every sheet move is a suspend call launched in a composition-scoped coroutine scope.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayLessonFullScreenPortraitUI(
    player: ForwardingExoPlayer,
    lecture: State<Lecture?>,
    isShowingLandscape: State<Boolean>,
    landscape: () -> Unit,
) {
    var lastOffset = 0f

    // the sheet can not be dismissed by dragging
    val sheetState = rememberSheetState(
        confirmValueChange = { sheetValue -> sheetValue != SheetValue.Hidden },
    )
    // The scaffold wraps the same sheet state that is handed down to the sheet content, so both
    // read and move one sheet.
    val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = sheetState)
    val progress = remember { mutableFloatStateOf(0f) }
    val coroutineScope = rememberCoroutineScope()
    // SheetState moves are suspend functions, so each callback launches one in the remembered
    // scope instead of calling it directly.
    val partialExpand: () -> Unit = {
        launchInScope(coroutineScope) {
            sheetState.partialExpand()
        }
    }
    // Hides the sheet, then pauses the player once that launch completes, whether the animation
    // ran to the end or was cancelled. A completion handler can run on whichever thread finished
    // the job, so the pause is launched again on Dispatchers.Main.
    val hide: () -> Unit = {
        launchInScope(coroutineScope) {
            sheetState.hide()
        }.invokeOnCompletion {
            coroutineScope.launch(Dispatchers.Main) {
                player.pause()
            }
        }
    }

    // The sheet state starts Hidden by default, so this moves it to the peek position when the
    // screen first enters composition; the Unit key keeps it from running again on recomposition.
    LaunchedEffect(Unit) {
        launchInScope(coroutineScope) {
            sheetState.partialExpand()
        }
    }

    LaunchedEffect(Unit) {
        // Runs on every offset change during drags and animations, but maps only the settled value
        // to a fraction: Hidden 0, PartiallyExpanded 0.5, Expanded 1, not the exact drag position.
        snapshotFlow { sheetState.requireOffset() }.collect { offset ->
            progress.floatValue = when (sheetState.currentValue) {
                SheetValue.Hidden -> 0f
                SheetValue.Expanded -> 1f
                SheetValue.PartiallyExpanded -> 0.5f
            }
            lastOffset = offset
        }
    }

    // Passed to the sheet content for the back key and the toolbar; it returns the sheet to the
    // peek position rather than hiding it.
    val collapse: () -> Unit = { partialExpand() }

    // the peek area sits above the navigation bar
    val navigationBarsPadding = WindowInsets.navigationBars.asPaddingValues()

    // The peek height equals the CollapsedUI row, 60dp plus the bottom inset; for example, a 48dp
    // navigation bar gives a 108dp peek, so the mini bar sits wholly above the bar.
    BottomSheetScaffold(
        sheetContent = {
            CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onBackground) {
                PlayerPortraitUI(
                    player = player,
                    lecture = lecture,
                    sheetState = sheetState,
                    isShowingLandscape = isShowingLandscape,
                    landscape = landscape,
                    collapse = collapse,
                    close = hide,
                )
            }
        },
        scaffoldState = scaffoldState,
        sheetPeekHeight = 60.dp + navigationBarsPadding.calculateBottomPadding(),
        sheetShape = RectangleShape,
        sheetDragHandle = null,
        containerColor = Color.Transparent,
        contentColor = Color.Transparent,
    ) { }
}

/**
 * Stacks the full player, the mini bar and a tap target in the area supplied by PlayerUI, and
 * chooses which of them show from the sheet's current and target values. The shown flag is set
 * here when the fullscreen button is pressed and is cleared by ExpandedUI once the player view has
 * been re-attached.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PlayerPortraitUI(
    player: ForwardingExoPlayer,
    lecture: State<Lecture?>,
    sheetState: SheetState,
    isShowingLandscape: State<Boolean>,
    landscape: () -> Unit,
    collapse: () -> Unit,
    close: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Seeded once from isShowingLandscape; later changes to that state do not reset it.
    val shown = remember { mutableStateOf(isShowingLandscape.value) }
    val sheetOpen = remember { mutableStateOf(false) }

    // Re-evaluated whenever either sheet value changes. It is false only while current is
    // PartiallyExpanded and target is not Expanded. Dragging up from the peek sets target Expanded
    // and makes it true, and collapsing from Expanded keeps it true until current reaches
    // PartiallyExpanded.
    LaunchedEffect(sheetState.currentValue, sheetState.targetValue) {
        sheetOpen.value = sheetState.targetValue == SheetValue.Expanded ||
            sheetState.currentValue != SheetValue.PartiallyExpanded
    }

    val expand: () -> Unit = {
        launchInScope(scope) {
            sheetState.expand()
        }
    }

    // ExpandedUI is always composed first, so the two fading layers drawn after it sit on top of
    // it whenever they are visible.
    PlayerUI(
        modifier = Modifier
            .background(backgroundBrush())
            .fillMaxSize(),
        player = player,
    ) { playState ->
        ExpandedUI(
            lecture = lecture,
            sheetOpen = sheetOpen,
            player = player,
            playState = playState,
            isShowingLandscape = isShowingLandscape,
            shown = shown,
            onCollapse = collapse,
            onClick = {
                shown.value = true
                landscape()
            },
        )

        // The mini bar starts fading as soon as an expand is targeted, before the sheet's current
        // value leaves the peek.
        FadeVisibility(
            visible = sheetState.currentValue == SheetValue.PartiallyExpanded &&
                sheetState.targetValue != SheetValue.Expanded,
        ) {
            CollapsedUI(
                player = player,
                playState = playState,
                lecture = lecture,
                onClick = close,
            )
        }

        // While the sheet is at the peek, this empty clickable box is drawn last, so a tap on it
        // expands the sheet.
        FadeVisibility(
            visible = sheetState.currentValue == SheetValue.PartiallyExpanded,
            modifier = Modifier.align(Alignment.TopCenter),
        ) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clickable(onClick = expand),
            )
        }
    }
}

@Composable
private fun CollapsedUI(
    player: ForwardingExoPlayer,
    playState: PlayingState,
    lecture: State<Lecture?>,
    onClick: () -> Unit,
) {
    // navigationBarsPadding comes before height, so the content is 60dp tall and the whole row is
    // 60dp plus the inset, which matches the sheet peek height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .height(60.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        Spacer(Modifier.width(12.dp))
        // Runs the hide callback, which slides the sheet down and then pauses playback.
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .clip(CircleShape)
                .clickable(onClick = onClick)
                .padding(2.dp),
        )
        Column (
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp)
        ) {
            // With no lecture the title line is empty; the description line is added only when the
            // description is non-null.
            AnimatedText(
                text = lecture.value?.title ?: "",
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium,
            )
            lecture.value?.description?.let {
                AnimatedText(
                    text = it,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        PlayButton(
            modifier = Modifier.size(30.dp),
            playState = playState,
            onClick = { player.handleMediaKey() },
        )

        Spacer(Modifier.width(12.dp))
    }
}

/**
 * The two weighted spacers share the free height equally, so the video and fullscreen button stay
 * centered between the toolbar and the titles, while the time bar and controls keep to the bottom.
 */
@Composable
private fun ExpandedUI(
    lecture: State<Lecture?>,
    sheetOpen: State<Boolean>,
    player: ForwardingExoPlayer,
    playState: PlayingState,
    isShowingLandscape: State<Boolean>,
    shown: MutableState<Boolean>,
    onCollapse: () -> Unit,
    onClick: () -> Unit,
) {
    // Intercepts back only while the sheet is open or moving open, turning back into a collapse;
    // at the peek the key goes to other handlers.
    BackHandler(enabled = sheetOpen.value) {
        onCollapse()
    }

    // video area height for a 16:9 frame, derived from the screen width
    val containerHeight = (LocalConfiguration.current.screenWidthDp - 16) * 0.562f

    // Filled in by the AndroidView update block below, so the effect can reach the view.
    var playerView: PlayerView? = null
    // Keyed on the landscape flag, so it reruns on every switch, and acts only on the way back
    // from a switch started by the fullscreen button.
    LaunchedEffect(isShowingLandscape.value) {
        // re-attach the player after coming back from the landscape screen
        if (!isShowingLandscape.value && shown.value) {
            Logger.debug("reset playerView player")
            // PlayerView ignores being given the player it already holds, so the player is cleared
            // first; this forces the view to let go of the player and attach to it again.
            playerView?.let {
                it.player = null
                it.player = player
            }
            // Clearing the flag limits the re-attach to once per trip to the landscape screen.
            shown.value = false
        }
    }

    // Fades the toolbar in while the sheet is open and out at the peek; the toolbar stays composed
    // and only its alpha changes.
    val toolbarAlpha by animateFloatAsState(
        targetValue = if (sheetOpen.value) 1f else 0f,
        label = "anim_toolbar",
    )

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The toolbar's landscape callback collapses the sheet to the peek.
        Toolbar(
            modifier = Modifier.alpha(toolbarAlpha),
            containerColor = Color.Transparent,
            contentColor = MaterialTheme.colorScheme.onBackground,
            landscape = onCollapse,
        )

        Spacer(Modifier.weight(1f))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(containerHeight.dp)
                .padding(horizontal = 8.dp)
                .background(Color.Black, RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp)),
        ) {
            // The factory builds the view once, and update runs again on recompositions,
            // reapplying the same settings and storing the view in playerView. The built-in
            // controller is off because the controls are drawn in Compose below, and fixed-height
            // mode fits the video to the box height and adjusts the width to its aspect ratio.
            AndroidView(
                factory = { context ->
                    val view = PlayerView(context)
                    view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                    view.useController = false
                    view.setEnableComposeSurfaceSyncWorkaround(true)
                    view.player = player
                    view.keepScreenOn = true
                    Logger.debug("on init player view")
                    view
                },
                modifier = Modifier.fillMaxSize(),
                update = { view ->
                    Logger.debug("on update playerView")
                    view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                    view.useController = false
                    view.player = player
                    view.setEnableComposeSurfaceSyncWorkaround(true)
                    view.keepScreenOn = true
                    playerView = view
                },
            )
        }

        Spacer(Modifier.height(10.dp))

        val shape = smoothCornerShape()
        // Fullscreen button: onClick sets shown and calls landscape, so the effect above
        // re-attaches the player on return.
        Box(
            modifier = Modifier
                .border(0.8.dp, MaterialTheme.colorScheme.onBackground, shape)
                .clip(shape)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_fullscreen),
                contentDescription = null,
            )
        }

        Spacer(Modifier.weight(1f))

        // Titles appear only once a lecture is loaded; a missing course title goes into the format
        // string as an empty string.
        lecture.value?.let { value ->
            Text(
                text = stringResource(R.string.lecture_course, value.courseTitle ?: ""),
                modifier = Modifier.padding(horizontal = 40.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                text = value.title,
                modifier = Modifier.padding(horizontal = 40.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium,
            )
        }

        Spacer(Modifier.height(36.dp))

        // the controls keep their left-to-right order in RTL locales
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // The player's seekTo takes milliseconds, which is what onSeek delivers.
            TimeBarUI(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 28.dp),
                playState = playState,
                onSeek = { position -> player.seekTo(position) },
            )
            Spacer(Modifier.height(20.dp))
            PlayControllerUI(
                modifier = Modifier,
                player = player,
                playState = playState,
            )
            Spacer(Modifier.height(36.dp))
            SpeedControlUI(player = player)
        }

        Spacer(Modifier.height(20.dp))
    }
}

/**
 * The side buttons call the player's own seekBack and seekForward, and their labels show the
 * player's seek increments in whole seconds.
 */
@Composable
private fun PlayControllerUI(
    modifier: Modifier = Modifier,
    player: ForwardingExoPlayer,
    playState: PlayingState,
) {
    Row(
        modifier = Modifier.then(modifier),
        horizontalArrangement = Arrangement.spacedBy(40.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(MaterialTheme.colorScheme.background, CircleShape)
                .clip(CircleShape)
                .clickable { player.seekBack() },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_replay),
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                tint = MaterialTheme.colorScheme.onSurface,
            )
            // The increment is in milliseconds and uses Long division, so 10000 shows 10 and 15500
            // shows 15.
            Text(
                text = (player.seekBackIncrement / 1000).toString(),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 10.sp,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        PlayButton(
            playState = playState,
            onClick = { player.handleMediaKey() },
        )

        Box(
            modifier = Modifier
                .size(32.dp)
                .background(MaterialTheme.colorScheme.background, CircleShape)
                .clip(CircleShape)
                .clickable { player.seekForward() },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_forward),
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                tint = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                text = (player.seekForwardIncrement / 1000).toString(),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 10.sp,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Time bar: a seek slider with the current and total time below it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TimeBarUI(
    modifier: Modifier = Modifier,
    playState: PlayingState,
    onSeek: (Long) -> Unit,
) {
    // Fills the width first, then appends the caller's modifier.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
    ) {
        val sliderValue = remember { mutableFloatStateOf(0f) }
        // Overwritten from the player's progress on every recomposition, so the slider shows the
        // played fraction rather than the drag position; missing progress reads as 0.
        sliderValue.floatValue = playState.progress?.fraction ?: 0f

        // Each drag step seeks at once: with a 600000ms duration, a value of 0.25 calls
        // onSeek(150000). Without progress no seek is sent, and the slider is disabled unless the
        // playing state exists and is enabled. The thumb is empty, and the track is a faded dashed
        // line under a solid 2dp bar whose width is the played fraction.
        Slider(
            value = sliderValue.floatValue,
            onValueChange = { value -> playState.progress?.let { onSeek((it.duration * value).toLong()) } },
            modifier = Modifier
                .fillMaxWidth()
                .height(20.dp),
            enabled = playState.playingState?.isEnabled == true,
            thumb = { },
            track = {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    DashedLine(color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f))
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth(sliderValue.floatValue)
                            .height(2.dp)
                            .background(MaterialTheme.colorScheme.onBackground),
                    )
                }
            },
        )

        Spacer(Modifier.height(5.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Without progress both time labels read 0:0.
            Text(
                text = playState.progress?.let { formatTime(it.position) } ?: "0:0",
                fontSize = 10.sp,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.weight(1f))
            Text(
                text = playState.progress?.let { formatTime(it.duration) } ?: "0:0",
                fontSize = 10.sp,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Keeps the sheet in saved state so its value survives recreation, and builds a new state when any
 * of the three keys changes. initialValue applies only when nothing was saved. The saver gets the
 * same flags and confirmValueChange, so a restored state keeps the same rules. Density is passed
 * for the sheet's position thresholds.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun rememberSheetState(
    skipPartiallyExpanded: Boolean = false,
    confirmValueChange: (SheetValue) -> Boolean = { true },
    initialValue: SheetValue = SheetValue.Hidden,
    skipHiddenState: Boolean = false,
): SheetState {
    val density = LocalDensity.current
    return rememberSaveable(
        skipPartiallyExpanded, confirmValueChange, skipHiddenState,
        saver = SheetState.Saver(
            skipPartiallyExpanded = skipPartiallyExpanded,
            confirmValueChange = confirmValueChange,
            density = density,
            skipHiddenState = skipHiddenState,
        ),
    ) {
        SheetState(skipPartiallyExpanded, density, initialValue, confirmValueChange, skipHiddenState)
    }
}
