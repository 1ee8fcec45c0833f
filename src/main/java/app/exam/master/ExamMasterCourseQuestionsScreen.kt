/*
 * Runs a timed exam with one pager page per question. Each page shows optional audio, image or
 * video prompts and an answer area for multiple choice, oral recording or free text, and a footer
 * counts down each question's share of the remaining time, then moves on or finishes. Answers
 * collect in a map in the screen and go to postAnswers on finish or on a confirmed submit. Audio
 * and video players come from one pool keyed by url; observePlayer copies each player's play and
 * progress state into its PlayerUiState, and currentPlayer tracks the one that is playing so it
 * can be paused.
 */
package app.exam.master

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.BrushPainter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import coil3.compose.AsyncImage
import com.norletor.mahak.core.ui.picviewer.ActivityPicViewer
import com.linc.audiowaveform.AudioWaveform
import components.AnimatedFadeContent
import components.ConfirmDialog
import concurrent.launchSafe
import concurrent.withMain
import designsystem.AppButton
import designsystem.AppTextField
import designsystem.MessageDialog
import app.ui.common.ScreenBase
import icons.rememberPlayPauseIcon
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import lms.R
import model.Answer
import model.Exam
import model.ExamQuestion
import player.ExoMediaPlayer
import player.MediaPlayer
import player.WaveformMediaPlayer
import playercontrols.PlayPauseButton
import playerpool.rememberPlayerPool
import playerstate.PlayPauseState
import playerstate.PlayerUiState
import playerstate.ProgressState
import playerstate.togglePlayback
import recorder.VoiceRecorder
import storage.Storage
import theme.AccentColor
import theme.ErrorColor
import theme.RecordColor
import timber.log.Timber
import uikit.AnimatedFadeScaleVisibility
import uikit.isRtlText
import util.formatTime
import util.hasPermission
import common.R as CommonR
import core.R as CoreR

/**
 * Hosts the pager, the footer and two dialogs, and owns all shared state: answers, per-url
 * waveforms, the player pool and the player now playing. Both finishing paths send answers.values
 * in the map's own order, with at most one answer per page because a new answer for a page
 * replaces the old one.
 */
@Composable
fun ExamMasterCourseQuestionsScreen(exam: Exam, postAnswers: (List<Answer>) -> Unit) {

    val lifecycleOwner = LocalLifecycleOwner.current
    // True while the submit confirmation is open; set by back presses and the toolbar back action
    // through requestSubmit.
    val showSubmitDialog = remember { mutableStateOf(false) }
    // answers are keyed by page index
    val answers = remember { mutableStateMapOf<Int, Answer>() }
    // The page count is read from the exam once, so each page index lines up with exam.questions
    // and with the keys of answers.
    val pagerState = rememberPagerState { exam.questions.size }
    val title = remember { mutableStateOf("") }
    val counterFormat = stringResource(R.string.exam_question_counter)
    val context = LocalContext.current
    // waveform amplitudes per audio url
    val waveforms = remember { mutableStateMapOf<String, List<Int>>() }
    // Players are shared by url, so a url that appears in several questions resolves to one player
    // and one PlayerUiState.
    val playerPool = rememberPlayerPool()
    // Holds the player that most recently started playing; updatePlayPauseState pauses the
    // previous holder when another starts, so one player plays at a time.
    val currentPlayer = remember { mutableStateOf<MediaPlayer?>(null) }

    // Does nothing when the pool has no player for the url yet, which is the case before
    // audioStateOf or videoStateOf has registered it.
    val togglePlay: (String) -> Unit = { url ->
        val player = playerPool.get(url)
        if (player != null) {
            togglePlayback(player)
        }
    }

    // Turns a waveform fraction into a position, e.g. a content duration of 30000 and a fraction
    // of 0.25 seek to 7500.
    val seek: (String, Float) -> Unit = { url, fraction ->
        val player = playerPool.get(url)
        if (player != null) {
            player.seekTo((player.contentDuration * fraction).toLong())
        }
    }

    // Binds a pooled player to a view that QuestionVideoUI creates or updates. The built-in
    // controller is turned off because that composable draws its own play button, and keepScreenOn
    // stops the screen from sleeping while the view shows the video.
    val attachPlayerView: (String, PlayerView) -> Unit = { url, playerView ->
        val player = playerPool.get(url)
        if (player != null) {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
            playerView.useController = false
            playerView.setEnableComposeSurfaceSyncWorkaround(true)
            playerView.keepScreenOn = true
            playerView.player = player
        }
    }

    // Registers the url's player if needed and returns its UI state. createdPlayer is set only if
    // the pool calls the factory during this register call, so observePlayer is attached only in
    // that case. It relies on stateOf returning a state right after register.
    val audioStateOf: (String) -> PlayerUiState = { url ->
        var createdPlayer: MediaPlayer? = null
        playerPool.register(url) { createWaveformPlayer(context, url, waveforms).also { createdPlayer = it } }
        val state = playerPool.stateOf(url)!!
        createdPlayer?.let { observePlayer(it, lifecycleOwner, state, currentPlayer) }
        state
    }

    // Same as audioStateOf except for the factory, which builds a video player that has no
    // waveform listener.
    val videoStateOf: (String) -> PlayerUiState = { url ->
        var createdPlayer: MediaPlayer? = null
        playerPool.register(url) { createVideoPlayer(context, url).also { createdPlayer = it } }
        val state = playerPool.stateOf(url)!!
        createdPlayer?.let { observePlayer(it, lifecycleOwner, state, currentPlayer) }
        state
    }

    val openImage: (String) -> Unit = { url ->
        ActivityPicViewer.start(context, url)
    }

    // Runs for the life of pagerState. On every settled page change it updates the toolbar
    // counter, e.g. page index 2 of 5 is formatted with 3 and 5, and pauses the playing player so
    // audio or video from the previous page stops.
    LaunchedEffect(pagerState) {
        val pageCount = pagerState.pageCount
        snapshotFlow { pagerState.currentPage }.collect { page ->
            title.value = String.format(counterFormat, page + 1, pageCount)
            // Only the tracked player is paused, and it stays in currentPlayer, so resuming it
            // later through its button keeps the same tracking.
            currentPlayer.value?.pause()
        }
    }

    // Pausing here keeps media from playing behind the confirmation dialog.
    val requestSubmit: () -> Unit = {
        showSubmitDialog.value = true
        currentPlayer.value?.pause()
    }

    // The system back press never leaves the screen directly; it always opens the submit
    // confirmation first.
    BackHandler { requestSubmit() }

    // Holds the deletion a page asked for. The delete dialog is shown while it is non-null, and
    // dismissing the dialog clears it without running the deletion.
    val deleteAction = remember { mutableStateOf<(() -> Unit)?>(null) }

    ScreenBase(
        title = stringResource(R.string.exam_title),
        onBack = requestSubmit,
        actions = {
            Text(
                text = title.value,
                modifier = Modifier.padding(horizontal = 8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelLarge
            )
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
        ) {
            // The pager reports answers by page index; onAnswerDeleted removes the page's entry so
            // the footer's Next button is disabled again.
            QuestionsPager(
                modifier = Modifier.weight(1f),
                pagerState = pagerState,
                questions = exam.questions,
                onAnswer = { index, answer -> answers[index] = answer },
                onAnswerDeleted = { index -> answers.remove(index) },
                onDeleteRequest = { action -> deleteAction.value = action },
                audioStateOf = audioStateOf,
                videoStateOf = videoStateOf,
                onPlayerViewCreated = attachPlayerView,
                onTogglePlay = togglePlay,
                waveforms = waveforms,
                onSeek = seek,
                onImageClick = openImage
            )

            // The footer reads answers to decide whether Next is enabled and calls onFinish on
            // Finish or when the last page's time runs out.
            FooterUI(
                pagerState = pagerState,
                endTime = exam.endTime,
                answers = answers,
                onFinish = { postAnswers(answers.values.toList()) }
            )
        }
    }

    // Confirming sends the answers given so far, including none; the dialog only closes on
    // dismiss.
    if (showSubmitDialog.value) {
        ConfirmDialog(
            title = stringResource(R.string.exam_submit_title),
            message = stringResource(R.string.exam_submit_message),
            onConfirm = { postAnswers(answers.values.toList()) },
            onDismiss = { showSubmitDialog.value = false }
        )
    }

    // Read into a local so the smart-cast non-null lambda can be passed as onConfirm.
    val pendingDelete = deleteAction.value
    if (pendingDelete != null) {
        MessageDialog(
            message = stringResource(R.string.exam_delete_voice_message),
            confirmText = stringResource(CommonR.string.delete),
            onConfirm = pendingDelete,
            onDismiss = { deleteAction.value = null }
        )
    }
}

/**
 * Lays out one QuestionPageUI per question, tagging each page's answers and deletions with the
 * page index. Swiping is disabled, so pages change only through the footer's Next button or its
 * timer.
 */
@Composable
private fun QuestionsPager(
    modifier: Modifier,
    pagerState: PagerState,
    questions: List<ExamQuestion>,
    onAnswer: (Int, Answer) -> Unit,
    onAnswerDeleted: (Int) -> Unit,
    onDeleteRequest: (() -> Unit) -> Unit,
    audioStateOf: (String) -> PlayerUiState,
    videoStateOf: (String) -> PlayerUiState,
    onPlayerViewCreated: (String, PlayerView) -> Unit,
    onTogglePlay: (String) -> Unit,
    waveforms: SnapshotStateMap<String, List<Int>>,
    onSeek: (String, Float) -> Unit,
    onImageClick: (String) -> Unit
) {
    // Pages are keyed by question id, so remembered page state such as the amplitude list stays
    // with its question.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth().then(modifier),
        userScrollEnabled = false,
        key = { questions[it].id }
    ) { page ->
        val question = questions[page]
        val audioUrl = question.audio?.url
        // Each page keeps its own copy of the amplitudes so the waveform composable receives a
        // plain list for this page's audio.
        val amplitudes = remember { SnapshotStateList<Int>() }

        // snapshotFlow re-emits whenever the map entry for this page's url changes, for example
        // when the player's waveform listener stores data after loading. A null entry, or a page
        // without audio, leaves the list untouched.
        LaunchedEffect(waveforms) {
            snapshotFlow { audioUrl?.let { waveforms[it] } }.collect { data ->
                if (data != null) {
                    // Replaces the whole list, so a repeated waveform report does not add the
                    // amplitudes twice.
                    amplitudes.clear()
                    amplitudes.addAll(data)
                }
            }
        }

        QuestionPageUI(
            question = question,
            onAnswer = { answer -> onAnswer(page, answer) },
            // A confirmed delete also withdraws the page's answer, which names the deleted file.
            onDeleteRequest = { deleteRecording -> onDeleteRequest { deleteRecording(); onAnswerDeleted(page) } },
            onPlayerViewCreated = { playerView ->
                question.video?.url?.let { onPlayerViewCreated(it, playerView) }
            },
            audioStateOf = audioStateOf,
            videoStateOf = videoStateOf,
            onTogglePlay = onTogglePlay,
            amplitudes = amplitudes,
            onSeek = { fraction ->
                question.audio?.url?.let { onSeek(it, fraction) }
            },
            onImageClick = onImageClick
        )
    }
}

/**
 * Stacks the prompts in a fixed order: audio bar, then image and video sharing one centred box,
 * then the question text, then the answer area chosen by type, which takes the leftover height.
 */
@Composable
private fun QuestionPageUI(
    question: ExamQuestion,
    onAnswer: (Answer) -> Unit,
    onDeleteRequest: (() -> Unit) -> Unit,
    onPlayerViewCreated: (PlayerView) -> Unit,
    audioStateOf: (String) -> PlayerUiState,
    videoStateOf: (String) -> PlayerUiState,
    onTogglePlay: (String) -> Unit,
    amplitudes: SnapshotStateList<Int>,
    onSeek: (Float) -> Unit,
    onImageClick: (String) -> Unit
) {
    // Local holders for the pooled states. They are refilled on every composition from
    // audioStateOf and videoStateOf, which register the url's player the first time.
    val audioState = remember { mutableStateOf(PlayerUiState()) }
    val videoState = remember { mutableStateOf(PlayerUiState()) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(24.dp))

        val audio = question.audio
        if (audio != null) {
            audioState.value = audioStateOf(audio.url)
            QuestionAudioUI(
                playerState = audioState.value,
                onPlayPause = { onTogglePlay(audio.url) },
                amplitudes = amplitudes,
                onSeek = onSeek
            )
            Spacer(modifier = Modifier.height(20.dp))
        }

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            val image = question.image
            if (image != null) {
                AsyncImage(
                    model = image,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f)
                        .clip(RoundedCornerShape(20.dp)),
                    placeholder = BrushPainter(SolidColor(Color(0xFFC5C5C5)))
                )
            }

            val video = question.video
            if (video != null) {
                videoState.value = videoStateOf(video.url)
                QuestionVideoUI(
                    onPlayerViewCreated = onPlayerViewCreated,
                    playerState = videoState.value,
                    onPlayPause = { onTogglePlay(video.url) }
                )
            }
        }

        // One spacer covers both image and video, since both are drawn in the same box.
        if (question.image != null || question.video != null) {
            Spacer(modifier = Modifier.height(20.dp))
        }

        Text(
            text = question.text,
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge.copy(textDirection = TextDirection.Content)
        )

        Spacer(modifier = Modifier.height(24.dp))

        val answerModifier = Modifier.weight(1f)
        // The answer area is chosen by the exact type string; any other type shows no answer area,
        // so that page can only be left through the timer.
        when (question.type) {
            "multiple_choice" -> AnswerMultiChoiceUI(answerModifier, question, onAnswer, onImageClick)
            "oral" -> AnswerOralUI(answerModifier, question, onAnswer, onDeleteRequest)
            "descriptive" -> AnswerTextUI(answerModifier, question, onAnswer)
            else -> {}
        }
    }
}

/**
 * Draws a play or pause button, a waveform that shows and sets the playback position, and the
 * elapsed time taken from the player's progress state.
 */
@Composable
private fun QuestionAudioUI(
    playerState: PlayerUiState,
    onPlayPause: () -> Unit,
    amplitudes: SnapshotStateList<Int>,
    onSeek: (Float) -> Unit
) {
    // Forced left to right so the waveform progress and the button order stay the same under a
    // right-to-left locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // Starts from the current play state and is refreshed by the effect below when the
        // playPause value changes.
        val isPlaying = remember { mutableStateOf(playerState.playPause?.isPlaying ?: false) }
        val playPause = playerState.playPause

        LaunchedEffect(playPause) {
            isPlaying.value = playerState.playPause?.isPlaying ?: false
        }

        val icon = rememberPlayPauseIcon(isPlaying.value)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceContainer, RoundedCornerShape(20.dp))
                .padding(horizontal = 10.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .background(MaterialTheme.colorScheme.onSurface, CircleShape)
                    .border(1.5.dp, MaterialTheme.colorScheme.secondary, CircleShape)
                    .clickable(onClick = onPlayPause),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp)
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // Amplitudes are copied to a plain list on each composition; dragging or tapping
                // the waveform reports a 0..1 fraction that the page turns into a seek.
                AudioWaveform(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp),
                    waveformBrush = SolidColor(Color(0xFFDBE8F2)),
                    progressBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    spikeWidth = 3.dp,
                    spikePadding = 6.dp,
                    progress = playerState.progress?.progress ?: 0f,
                    amplitudes = amplitudes.toList(),
                    onProgressChange = onSeek
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            val progress = playerState.progress
            if (progress != null) {
                // Shows the position only, not the duration; nothing is shown until the first
                // progress update arrives.
                Text(
                    text = formatTime(progress.position),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}

/**
 * Hosts a PlayerView with an overlaid play or pause button that can be toggled by tap,
 * accessibility click or the D-pad centre key.
 */
@Composable
private fun QuestionVideoUI(
    onPlayerViewCreated: (PlayerView) -> Unit,
    playerState: PlayerUiState,
    onPlayPause: () -> Unit
) {
    val showControls = remember { mutableStateOf(true) }

    // hide the controls after a few seconds while the video is playing
    LaunchedEffect(showControls.value, playerState.playPause) {
        // Each pass waits 4000 ms, then keeps the controls only if the video is paused or has no
        // state. Hiding ends the loop, and a tap or a new play state restarts the effect and its
        // wait.
        while (showControls.value) {
            delay(4000)
            val playPause = playerState.playPause
            showControls.value = playPause == null || !playPause.isPlaying
        }
    }

    // Remembered so the pointerInput key stays the same across compositions and the tap detector
    // is not restarted.
    val toggleControls = remember { { showControls.value = !showControls.value } }

    Box(
        modifier = Modifier
            .pointerInput(toggleControls) {
                detectTapGestures(onTap = { toggleControls() })
            }
            .semantics(mergeDescendants = true) {
                contentDescription = ""
                // Returning true reports the accessibility click as handled.
                onClick {
                    toggleControls()
                    true
                }
            }
            .onKeyEvent {
                if (it.key == Key.DirectionCenter) {
                    toggleControls()
                    true
                } else {
                    false
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The player is attached in both factory and update, so the view gets the pooled player
        // again after recomposition as well as on creation.
        AndroidView(
            factory = { context ->
                val view = PlayerView(context)
                Timber.d("on init player view")
                onPlayerViewCreated(view)
                view
            },
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .background(MaterialTheme.colorScheme.surfaceContainer, RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp)),
            update = {
                Timber.d("on update playerView")
                onPlayerViewCreated(it)
            }
        )

        // Only the play button fades; the video view stays in place underneath it.
        AnimatedFadeScaleVisibility(
            visible = showControls.value,
            modifier = Modifier.align(Alignment.Center)
        ) {
            PlayPauseButton(
                modifier = Modifier
                    .size(48.dp)
                    .align(Alignment.Center),
                state = playerState,
                onClick = onPlayPause
            )
        }
    }
}

/**
 * Lists the choices in a scrolling column. A tap on a row reports a MultiChoice answer with the
 * option id and draws an accent border around that row and its radio ring.
 */
@Composable
private fun AnswerMultiChoiceUI(
    modifier: Modifier,
    question: ExamQuestion,
    onAnswer: (Answer) -> Unit,
    onImageClick: (String) -> Unit
) {
    // Holds the selected option id in local state only, so selection resets if this page leaves
    // composition, while the screen's answers map keeps the last reported choice.
    val selectedOption = remember { mutableLongStateOf(0L) }
    val shape = RoundedCornerShape(15.dp)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.Top)
    ) {
        question.options?.forEach { option ->
            val direction = if (isRtlText(option.text)) LayoutDirection.Rtl else LayoutDirection.Ltr
            // Each option picks its own direction from its text, so right-to-left and
            // left-to-right options can sit in the same list.
            CompositionLocalProvider(LocalLayoutDirection provides direction) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp)
                        .background(MaterialTheme.colorScheme.surfaceVariant, shape)
                        .border(
                            1.dp,
                            if (selectedOption.longValue == option.id) AccentColor else Color.Transparent,
                            shape
                        )
                        .clip(shape)
                        .clickable {
                            // Reported before the highlight changes; tapping the same option again
                            // reports the same answer again.
                            onAnswer(Answer.MultiChoice(question.id, option.id))
                            selectedOption.longValue = option.id
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val image = option.image
                    if (image != null) {
                        // The thumbnail has its own click handler that opens the image viewer with
                        // the option's image url.
                        AsyncImage(
                            model = image,
                            contentDescription = null,
                            modifier = Modifier
                                .size(90.dp, 60.dp)
                                .clip(RoundedCornerShape(topStart = 15.dp, bottomStart = 15.dp))
                                .clickable { option.image?.let { onImageClick(it) } },
                            placeholder = BrushPainter(SolidColor(Color(0xFFC5C5C5))),
                            contentScale = ContentScale.Crop
                        )
                    }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = option.text,
                            modifier = Modifier.weight(1f),
                            maxLines = 3,
                            style = MaterialTheme.typography.labelMedium
                        )
                        Spacer(
                            modifier = Modifier
                                .size(15.dp)
                                .border(
                                    4.dp,
                                    if (selectedOption.longValue == option.id) AccentColor else MaterialTheme.colorScheme.onSurface,
                                    CircleShape
                                )
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Free-text answer field. Every edit, including clearing the field, reports a new Text answer, so
 * the page counts as answered once anything has been typed.
 */
@Composable
private fun AnswerTextUI(
    modifier: Modifier,
    question: ExamQuestion,
    onAnswer: (Answer) -> Unit
) {
    val answerText = remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
    ) {
        // Text lives in local state, so it resets if this composable leaves composition, while the
        // last reported answer stays in the screen's map.
        AppTextField(
            value = answerText.value,
            onValueChange = { changedValue ->
                answerText.value = changedValue
                onAnswer(Answer.Text(question.id, changedValue))
            },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 130.dp),
            maxLines = 10
        )

        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Records a voice answer into a per-question file and switches between start, stop and delete
 * buttons as the recorder reports its state.
 */
@Composable
private fun AnswerOralUI(
    modifier: Modifier,
    question: ExamQuestion,
    onAnswer: (Answer) -> Unit,
    onDeleteRequest: (() -> Unit) -> Unit
) {
    val context = LocalContext.current
    // The name depends only on the question id, so a new recording for the same question reuses
    // the same path.
    val file = File(Storage.voiceDirectory(), "ExamVoice-" + question.id + ".m4a")
    val recorder = remember { VoiceRecorder(context, file, 300000) }

    // When the permission is missing, recording starts only once the user grants it; a refusal
    // leaves the state idle.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            recorder.start()
        }
    }

    // 0: idle, 1: recording, 2: recorded
    val recordState = remember { mutableStateOf(0) }
    val recordedSeconds = remember { mutableStateOf(0) }

    // Mirrors the recorder's state into recordState; reaching state 2 reports the file as this
    // question's answer.
    val recorderListener = object : VoiceRecorder.Listener {
        override fun onStateChanged(state: Int) {
            recordState.value = state
            if (state == 2) {
                onAnswer(Answer.Oral(question.id, file))
            }
        }

        override fun onDurationChanged(seconds: Int) {
            recordedSeconds.value = seconds
        }
    }

    // The listener is added once when this composable enters composition and removed when it
    // leaves, so recorder callbacks stop after the page is gone.
    DisposableEffect(Unit) {
        recorder.addListener(recorderListener)
        onDispose {
            recorder.removeListener(recorderListener)
        }
    }

    // Passed to onDeleteRequest rather than run directly, so it runs only after the user confirms;
    // the pager then also removes the page's answer.
    val deleteRecording = {
        file.delete()
        recorder.reset()
        recordState.value = 0
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        contentAlignment = Alignment.TopCenter
    ) {
        // Cross-fades between the buttons whenever recordState's value changes.
        AnimatedFadeContent(
            targetState = recordState,
            label = "recording_content"
        ) { state ->
            when (state.value) {
                0 -> {
                    // The permission is checked on each tap so a permission granted earlier starts
                    // recording at once without asking again.
                    AppButton(
                        text = stringResource(R.string.exam_start_recording),
                        color = RecordColor,
                        onClick = {
                            if (hasPermission(context, "android.permission.RECORD_AUDIO")) {
                                recorder.start()
                            } else {
                                permissionLauncher.launch("android.permission.RECORD_AUDIO")
                            }
                        }
                    )
                }

                1 -> {
                    AppButton(
                        text = stringResource(R.string.exam_stop_recording),
                        color = AccentColor,
                        onClick = { recorder.stop() }
                    )
                }

                // The recorded state offers only deletion; recording again first requires deleting
                // the current file.
                2 -> {
                    Box(
                        modifier = Modifier
                            .size(56.dp)
                            .border(3.dp, ErrorColor, CircleShape)
                            .clip(CircleShape)
                            .clickable { onDeleteRequest(deleteRecording) },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(CoreR.drawable.ic_delete),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = ErrorColor
                        )
                    }
                }

                else -> {}
            }
        }
    }
}

/**
 * Shows a countdown, a progress bar and the Next or Finish button, and moves the exam forward on
 * its own when the current question's time runs out.
 */
@Composable
private fun FooterUI(
    pagerState: PagerState,
    endTime: Long,
    answers: SnapshotStateMap<Int, Answer>,
    onFinish: () -> Unit
) {
    // endTime is compared with the current time in seconds. E.g. 600 seconds left over 5 pages
    // gives 120 seconds per question; the value is recomputed on every composition and clamped at
    // zero below.
    val pageCount = pagerState.pageCount
    // remaining exam time shared equally between the questions
    var secondsPerQuestion = ((endTime - System.currentTimeMillis() / 1000).toFloat() / pageCount).toInt()
    if (secondsPerQuestion < 0) {
        secondsPerQuestion = 0
    }

    // Remembered from the first composition's value and reset by the effect on each page change.
    val remainingSeconds = remember { mutableStateOf(secondsPerQuestion) }
    val warningColor = Color(0xFFFF003B)
    val scope = rememberCoroutineScope()

    // Restarts on every page change: counts the slice down once per second, then jumps to the next
    // page or, on the last one, finishes. Answering does not stop the timer.
    LaunchedEffect(pagerState.currentPage) {
        val page = pagerState.currentPage
        var seconds = secondsPerQuestion
        // The page checks keep a countdown that has fallen behind a page change from writing to
        // the display or navigating.
        if (page == pagerState.currentPage) {
            remainingSeconds.value = seconds
        }
        while (page == pagerState.currentPage && seconds > 0) {
            delay(1000)
            seconds--
            if (page == pagerState.currentPage) {
                remainingSeconds.value = seconds
            }
        }
        val current = pagerState.currentPage
        if (page == current) {
            // With a slice of 0 the loop is skipped and this runs at once, so an exam whose end
            // time has passed moves through its pages without waiting.
            if (current < pageCount - 1) {
                scope.launchSafe { pagerState.animateScrollToPage(current + 1) }
            } else {
                withMain { onFinish() }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Turns to the warning color at or below a seventh of the slice, e.g. at 17 seconds or
        // less of 120, since 120 / 7 is 17 in integer math.
        Text(
            text = remainingSeconds.value.toString(),
            modifier = Modifier.padding(9.dp),
            color = if (remainingSeconds.value > secondsPerQuestion / 7) MaterialTheme.colorScheme.primary else warningColor,
            style = MaterialTheme.typography.bodyLarge
        )

        // Shows the elapsed share, e.g. 60 of 120 seconds left gives 0.5; a zero slice shows as
        // full so nothing is divided by zero.
        LinearProgressIndicator(
            progress = { if (secondsPerQuestion > 0) 1f - remainingSeconds.value.toFloat() / secondsPerQuestion else 1f },
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
            trackColor = if (remainingSeconds.value > secondsPerQuestion / 7) MaterialTheme.colorScheme.secondary else warningColor
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Next is enabled only once the current page has an entry in answers; Finish is always
        // enabled.
        val answered = remember { mutableStateOf(false) }
        answered.value = answers[pagerState.currentPage] != null

        if (pagerState.currentPage < pageCount - 1) {
            AppButton(
                text = stringResource(R.string.exam_next_question),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = answered.value,
                onClick = {
                    val nextPage = pagerState.currentPage + 1
                    scope.launchSafe { pagerState.animateScrollToPage(nextPage) }
                }
            )
        } else {
            AppButton(
                text = stringResource(R.string.exam_finish),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                onClick = onFinish
            )
        }
    }
}

/**
 * The player pauses at the end of the item instead of moving on to another one.
 */
private fun createVideoPlayer(context: Context, url: String): MediaPlayer {
    val builder = ExoPlayer.Builder(context).setPauseAtEndOfMediaItems(true)
    return preparePlayer(url, ExoMediaPlayer(builder))
}

/**
 * Builds an audio player whose waveform callback converts each byte to an int (range -128..127)
 * and stores the list under the item's media id.
 */
private fun createWaveformPlayer(
    context: Context,
    url: String,
    waveforms: SnapshotStateMap<String, List<Int>>
): MediaPlayer {
    val player = WaveformMediaPlayer(context)
    player.setWaveformListener(object : WaveformMediaPlayer.WaveformListener {
        override fun onWaveform(mediaItem: MediaItem, data: ByteArray) {
            val amplitudes = IntArray(data.size)
            for (i in data.indices) {
                amplitudes[i] = data[i].toInt()
            }
            // preparePlayer sets the media id to the url, so this entry lands under the same key
            // the pager looks up with the page's audio url.
            waveforms[mediaItem.mediaId] = amplitudes.toList()
        }
    })
    return preparePlayer(url, player)
}

/**
 * Loads the url as a single media item and prepares it at once, so duration and waveform data can
 * arrive before the user presses play. The media id is the url itself.
 */
private fun preparePlayer(url: String, player: MediaPlayer): MediaPlayer {
    val mediaItem = MediaItem.Builder()
        .setMediaId(url)
        .setUri(url)
        .build()
    player.setMediaItem(mediaItem)
    player.prepare()
    return player
}

/**
 * Links one player to its PlayerUiState through the lifecycle: on resume the state is refreshed
 * and a listener is added, and on pause the listener is removed and any progress refresh is
 * cancelled.
 */
private fun observePlayer(
    mediaPlayer: MediaPlayer,
    lifecycleOwner: LifecycleOwner,
    state: PlayerUiState,
    currentPlayer: MutableState<MediaPlayer?>
) {
    val scope = lifecycleOwner.lifecycleScope
    // A shared mutable holder so the listener, the observer and updateProgressState all cancel and
    // replace the same pending refresh job.
    val progressJob = Ref.ObjectRef<kotlinx.coroutines.Job?>()

    val listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            Timber.d("on player event")
            // Play state events refresh enabled, playWhenReady and playback state, and may pass
            // the current-player role to this player.
            if (events.containsAny(
                    Player.EVENT_PLAYBACK_STATE_CHANGED,
                    Player.EVENT_PLAY_WHEN_READY_CHANGED,
                    Player.EVENT_AVAILABLE_COMMANDS_CHANGED
                )
            ) {
                updatePlayPauseState(mediaPlayer, state, currentPlayer)
            }
            // Position-related events refresh progress, which also starts or stops the per-second
            // refresh depending on whether the player is playing.
            if (events.containsAny(
                    Player.EVENT_PLAYBACK_STATE_CHANGED,
                    Player.EVENT_PLAY_WHEN_READY_CHANGED,
                    Player.EVENT_TIMELINE_CHANGED,
                    Player.EVENT_IS_PLAYING_CHANGED,
                    Player.EVENT_AVAILABLE_COMMANDS_CHANGED,
                    Player.EVENT_POSITION_DISCONTINUITY
                )
            ) {
                updateProgressState(mediaPlayer, state, progressJob, scope)
            }
        }
    }

    val observer = object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            Timber.d("on pause question screen")
            progressJob.element?.cancel()
            mediaPlayer.removeListener(listener)
        }

        override fun onResume(owner: LifecycleOwner) {
            Timber.d("on resume question screen")
            updatePlayPauseState(mediaPlayer, state, currentPlayer)
            updateProgressState(mediaPlayer, state, progressJob, scope)
            mediaPlayer.addListener(listener)
        }
    }

    // AndroidX brings a newly added observer up to the current lifecycle state, so on a resumed
    // screen onResume runs at once and starts observation.
    lifecycleOwner.lifecycle.addObserver(observer)
}

/**
 * Writes a new PlayPauseState for the player and, when it is playing, makes it the current player
 * and pauses whichever player held that role before.
 */
private fun updatePlayPauseState(
    player: MediaPlayer,
    state: PlayerUiState,
    currentPlayer: MutableState<MediaPlayer?>
) {
    // Enabled only when play or pause is allowed and, if the timeline can be read, it is not
    // empty, so a player with nothing loaded shows a disabled button.
    val enabled = player.isCommandAvailable(Player.COMMAND_PLAY_PAUSE) &&
        (!player.isCommandAvailable(Player.COMMAND_GET_TIMELINE) || !player.currentTimeline.isEmpty)
    state.playPause = PlayPauseState(player.id, enabled, player.playWhenReady, player.playbackState)
    // Ownership changes only when the player ids differ, so repeated events from the playing
    // player do not pause it.
    if (player.isPlaying) {
        val current = currentPlayer.value
        if (current == null || current.id != player.id) {
            current?.pause()
            currentPlayer.value = player
        }
    }
}

/**
 * Publishes position, buffered position and duration, then, while playing, schedules itself again
 * one second later on the lifecycle scope.
 */
private fun updateProgressState(
    player: MediaPlayer,
    state: PlayerUiState,
    progressJob: Ref.ObjectRef<kotlinx.coroutines.Job?>,
    scope: LifecycleCoroutineScope
) {
    val position: Long
    val bufferedPosition: Long
    // Without access to the current item the positions are reported as 0.
    if (player.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)) {
        position = player.currentPosition
        bufferedPosition = player.bufferedPosition
    } else {
        position = 0L
        bufferedPosition = 0L
    }
    state.progress = ProgressState(player.id, position, bufferedPosition, player.duration)
    // Cancelling before scheduling keeps at most one pending refresh per player, however many
    // events arrive.
    progressJob.element?.cancel()
    // refresh the progress every second while playing
    if (player.isPlaying) {
        // The refresh runs on the main thread through withMain; it stops once a refresh finds the
        // player not playing, or when onPause cancels the job.
        progressJob.element = scope.launchSafe {
            delay(1000)
            withMain { updateProgressState(player, state, progressJob, scope) }
        }
    }
}
