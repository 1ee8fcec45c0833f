/*
 * Shows a full-screen story: a cover image with a video player on top, a play button that fades in
 * and out, and a bottom strip with elapsed time, a like count with a like toggle, and a progress
 * bar. ActivityStoryScreen owns the PlayerViewModel, binds its player to the lifecycle and a
 * PlayerLoader, and passes the loaded story and callbacks to StoryScreen once the data flow emits.
 * StoryScreen reads play state and progress from the loader, not from the view model. It sends
 * likes and play-button presses back through those callbacks.
 */
package story.view

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import coil3.compose.AsyncImage
import com.norletor.mahak.core.data.model.FetchState
import story.R
import story.model.Story
import app.player.PlayerViewModel
import app.ui.common.circularProgress
import app.dialog.AnimatedFadeScaleVisibility
import app.player.compose.PlayerLoader
import app.player.compose.bindPlayer
import app.player.compose.rememberPlayState as rememberPlayerLoader
import app.player.compose.handleMediaKey
import app.player.ui.PlayButton
import logging.AppLogging
import kotlinx.coroutines.delay
import extensions.formatMs

@Composable
fun ActivityStoryScreen(contentId: Long, exit: () -> Unit) {
    // The key includes the content id, so each story gets its own PlayerViewModel instead of
    // reusing one built for another id. The factory lambda runs only when no model with that key
    // exists yet.
    val viewModel: PlayerViewModel = viewModel(key = "story_$contentId") {
        PlayerViewModel(contentId)
    }
    // Starts as null, so only the background is drawn until the view model's data flow emits a
    // story.
    val story by viewModel.dataFlow.collectAsState(initial = null)
    val detailsState = viewModel.detailsStateFlow.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    val loader = rememberPlayerLoader()
    // Stops the player before calling exit(), so leaving with back also halts playback.
    BackHandler {
        viewModel.player.stop()
        exit()
    }
    // Connects the view model's player to the lifecycle owner and the loader. StoryScreen later
    // reads play state and progress only through that loader.
    bindPlayer(viewModel.player, lifecycleOwner, loader)
    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        story?.let {
            // A like tap sends the inverse of the current isLiked, so a liked story is unliked and
            // the reverse.
            StoryScreen(
                story = it, onStory = { s -> viewModel.setLiked(!s.isLiked) }, detailsState = detailsState,
                onPlayerView = { view ->
                    view.player = viewModel.player
                }, loader = loader,
                onRelease = {
                    viewModel.player.handleMediaKey()
                }
            )
        }
    }
}

@Composable
private fun StoryScreen(
    story: Story,
    onStory: (Story) -> Unit,
    detailsState: State<FetchState>,
    onPlayerView: (PlayerView) -> Unit,
    loader: PlayerLoader,
    onRelease: () -> Unit
) {
    val isPreview = LocalInspectionMode.current
    // True while the details fetch is in Loading. It shrinks the like icon from 20dp to 10dp
    // through iconSize, disables its click and overlays a spinner, so the icon can't be tapped
    // again until the state leaves Loading.
    val showPb = remember { mutableStateOf(false) }
    val iconSize by animateDpAsState((if (showPb.value) 10 else 20).dp)
    LaunchedEffect(detailsState.value) {
        showPb.value = detailsState.value is FetchState.Loading
    }
    var showControls by remember { mutableStateOf(true) }
    val playState = loader.playState()
    // Hide the controls again every 4 seconds while playback is running
    LaunchedEffect(showControls, playState) {
        // The effect restarts whenever showControls or the play state changes. Every 4000 ms it
        // re-reads the loader. With no state, or a state whose isEnabled is false, showControls
        // stays true and the loop waits again. Otherwise showControls becomes false, the loop ends
        // and the button fades out. A later toggle sets it back to true and starts a new cycle.
        while (showControls) {
            delay(4000)
            val state = loader.playState()
            showControls = state == null || !state.isEnabled
        }
    }
    // Remembered so the same lambda instance is reused. pointerInput is keyed on it and would
    // otherwise restart its gesture detector on each recomposition.
    val toggleControls: () -> Unit = remember { { showControls = !showControls } }
    val progress = loader.progress()

    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .pointerInput(toggleControls) {
                detectTapGestures(onTap = { toggleControls() })
            }
            .semantics(mergeDescendants = true) {
                contentDescription = ""
                onClick {
                    toggleControls()
                    true
                }
            }
            .onKeyEvent {
                if (it.key == Key.Enter) {
                    toggleControls()
                    true
                } else {
                    false
                }
            }) {
        // The cover picture is drawn first and fills the box, and the PlayerView is laid over it.
        // A surfaceVariant color fills the box while the image loads.
        AsyncImage(
            model = story.media.picture,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = ColorPainter(MaterialTheme.colorScheme.surfaceVariant),
            contentScale = ContentScale.Crop
        )
        // Skipped in inspection mode, so a preview shows only the cover image and the overlays.
        if (!isPreview) {
            AndroidView(factory = { ctx ->
                PlayerView(ctx).apply {
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                    // The built-in Media3 controller is off; the play button and the progress bar
                    // below stand in for it.
                    useController = false
                    onPlayerView(this)
                    setEnableComposeSurfaceSyncWorkaround(true)
                    keepScreenOn = true
                    AppLogging.log("on init player view")
                }
            }, modifier = Modifier.fillMaxSize(), update = {
                AppLogging.log("on update playerView")
                it.apply {
                    // Update repeats the factory settings and the player assignment on each
                    // recomposition of this AndroidView.
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                    useController = false
                    onPlayerView(this)
                    setEnableComposeSurfaceSyncWorkaround(true)
                    keepScreenOn = true
                }
            })
        }
        // The button's click goes to onRelease, which calls handleMediaKey on the view model's
        // player.
        AnimatedFadeScaleVisibility(
            showControls, modifier = Modifier.align(Alignment.Center)
        ) {
            PlayButton(
                modifier = Modifier
                    .size(60.dp)
                    .align(Alignment.Center),
                playState = loader,
                onClick = onRelease
            )
        }

        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, Color.Black.copy(alpha = 0.5f))
                    )
                )
                .align(Alignment.BottomCenter)
        ) {
            Spacer(modifier = Modifier.height(20.dp))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Spacer(modifier = Modifier.width(15.dp))
                // Elapsed position, shown as 0 until the loader reports progress.
                Text(
                    text = (progress?.position ?: 0L).formatMs(),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = story.like.toString(),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(modifier = Modifier.width(4.dp))
                // A fixed 20dp box, so the icon shrinking to 10dp and the 20dp spinner over it
                // don't shift the row.
                Box(Modifier.size(20.dp), contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(
                            if (story.isLiked) R.drawable.ic_liked else R.drawable.ic_like
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .size(iconSize)
                            .clickable(enabled = !showPb.value) { onStory(story) }
                    )
                    if (showPb.value) circularProgress(
                        modifier = Modifier.size(20.dp),
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
            }
            Spacer(modifier = Modifier.height(12.dp))
            // The progress bar always grows from left to right
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                val barColor = MaterialTheme.colorScheme.primary
                // The pixel width the bar should reach, written from drawBehind.
                // animateFloatAsState eases toward it, and each new animated value rebuilds the
                // rect on recomposition.
                val targetWidth = remember { mutableFloatStateOf(0f) }
                val animatedWidth by animateFloatAsState(targetWidth.floatValue)
                // The measured track height in pixels, also set during drawing. Before the first
                // draw it is 0, so the rect is empty.
                val barHeight = remember { mutableFloatStateOf(0f) }
                // Only the right corners are rounded, with a radius of half the height, so the
                // leading edge is a half-circle while the left edge stays square.
                val rect = RoundRect(
                    left = 0f,
                    top = 0f,
                    right = animatedWidth,
                    bottom = barHeight.floatValue,
                    topRightCornerRadius = CornerRadius(barHeight.floatValue / 2f, barHeight.floatValue / 2f),
                    bottomRightCornerRadius = CornerRadius(barHeight.floatValue / 2f, barHeight.floatValue / 2f)
                )
                val paint = Paint()
                paint.color = barColor
                paint.style = PaintingStyle.Fill
                val path = Path()
                path.addRoundRect(rect)
                // The 8dp onBackground spacer is the track, and the filled path is painted over
                // its background.
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .background(MaterialTheme.colorScheme.onBackground)
                        .drawBehind {
                            val canvas = drawContext.canvas
                            barHeight.floatValue = size.height
                            val fraction = loader.progress()?.fraction ?: 0f
                            // The clamped fraction times the track width. For example, 0.25 on a
                            // 400px track gives 100px, a fraction of 1.3 stops at 400px, and null
                            // progress gives 0.
                            targetWidth.floatValue = fraction.coerceIn(0f, 1f) * size.width
                            canvas.drawPath(path, paint)
                        }
                )
            }
        }
    }
}
