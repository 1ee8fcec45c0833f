/*
 * Runs a timed exam as a horizontal pager with one question per page. Replies are collected in a
 * map keyed by page index and posted together when the exam is confirmed finished, when the Finish
 * button is pressed, or when the last page's time runs out. Audio and video clips come from a
 * shared players pool. observePlayer ties each new player to a PlayerLoader, which the page UI
 * reads for play state and progress, and to activePlayer, so that starting one clip pauses the one
 * before it. The answer widgets report Replies upward. FooterUI splits the exam time left across
 * the questions, counts down each page, and moves on or submits when the count reaches zero.
 */
package exam.chapter.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.exoplayer.ForwardingExoPlayer
import app.lms.model.CourseQuestion
import app.lms.model.Reply
import app.lms.ui.MediaGuideDialog
import app.player.compose.PlayerLoader
import app.ui.extensions.withMainContext
import kotlinx.coroutines.flow.FlowCollector
import java.io.File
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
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
import androidx.compose.ui.graphics.painter.ColorPainter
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import app.ui.common.AlertSheet as ActionSheet
import app.ui.common.Button as AppButton
import app.dialog.LmsTextField as AppTextField
import app.ui.common.ScreenBase
import kotlinx.coroutines.launch as launchJob
import app.ui.extensions.withMainContext as withMain
import app.lms.model.ExamChapter
import androidx.compose.foundation.layout.navigationBarsPadding
import app.ui.vector.rememberPlayPauseVector as playPauseIcon
import lms.R
import core.R as CoreR
import designsystem.R as DesignR
import app.player.ui.PlayButton as PlayPauseButton
import app.exoplayer.AudioDataExoPlayer
import app.exoplayer.BasicExoPlayer
import player.ui.rememberPlayersPool
import app.player.compose.PlayProgress
import app.player.compose.PlayingState
import app.player.compose.handleMediaKey
import app.lms.ui.MediaGuideDialog as AudioRecorder
import app.player.CacheDirs
import theme.DeleteColor
import theme.RecordColor
import theme.SelectedColor
import app.dialog.AnimatedFadeScaleVisibility
import app.ui.util.isRtl
import extensions.formatDuration
import app.permission.hasPermissions as hasPermission
import app.dialog.AnimatedFadeContent
import app.dialog.Alert
import timber.log.Timber

/**
 * Pairs a MediaGuideDialog with a DownloadListener added to it, so the pair can be returned from a
 * DisposableEffect block.
 */
class ResumeAfterCallback(
    private val dialog: MediaGuideDialog,
    private val listener: DownloadListener
): DisposableEffectResult {

    // Unregisters the listener when the effect leaves the composition
    override fun dispose() {
        dialog.removeListener(listener)
    }
}

/**
 * Maps the dialog's callbacks onto two state holders. onStarted resets progress to 0 and sets
 * state to 1. onFinished sets state to 2 and hands a VoiceReply for the question and file to
 * onDone. These are the same 1 and 2 codes that recordState uses in AnswerOralUI.
 */
class DownloadListener(
    private val progress: MutableState<Int>,
    private val state: MutableState<Int>,
    private val onDone: (Reply.VoiceReply) -> Unit,
    private val question: CourseQuestion,
    private val file: File
): MediaGuideDialog.Listener {

    override fun onStarted() {
        progress.value = 0
        state.value = 1
    }

    override fun onProgress(percent: Int, downloaded: Int) {
        // Stores the downloaded count it is given; the percent argument is not stored.
        progress.value = downloaded
    }

    override fun onFinished() {
        state.value = 2
        onDone(Reply.VoiceReply(question.id, file))
    }
}

/**
 * Collects an Int flow of steps. Each step first pauses the player held in playerState, if there
 * is one, and then writes a status line. For example, step 0 with label "of" and count 5 gives "1
 * of  5", with two spaces around the label.
 */
class StatusUpdater(
    private val status: MutableState<String>,
    private val label: String,
    private val count: Int,
    private val playerState: MutableState<ForwardingExoPlayer?>
): FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        emitStatus(value)
    }

    suspend fun emitStatus (step: Int) {
        // The pause runs inside withMainContext and completes before the status text changes.
        withMainContext {
            playerState.value?.pause()
        }
        status.value = "${step + 1}  $label  $count"
    }
}

/**
 * Animates to the page after the one passed in, so page 2 scrolls to 3. The call suspends until
 * the animation ends.
 */
suspend fun retryStepAction (
    controller: PagerState,
    page: Int
) {
    controller.animateScrollToPage(page + 1)
}

/**
 * Calls the callback directly in the caller's coroutine; nothing suspends.
 */
suspend fun runCallbackAction (
    callback: () -> Unit
) {
    callback()
}

/**
 * Animates to exactly the page passed in, not to the one after it.
 */
suspend fun advanceStepAction (
    pagerController: PagerState,
    page: Int
) {
    pagerController.animateScrollToPage(page)
}

suspend fun updateEnabledAction(
    enabled: MutableState<Boolean>,
    stateProvider: PlayerLoader
) {
    // The flag is true only when the loader has a playing state and that state says it is playing;
    // a null state gives false.
    enabled.value = stateProvider.playingState()?.isPlaying ?: false
}

/**
 * Replaces the list contents with pages[value]. A null value, or a key that is not in pages,
 * leaves the list empty rather than unchanged.
 */
suspend fun <T> reloadListAction (
    list: MutableList<T>,
    value: String?,
    pages: Map<String, List<T>>
) {
    list.clear()
    value?.let { pages[it]?.let { items -> list.addAll(items) } }
}

suspend fun resetScreenAction(
    player: ForwardingExoPlayer,
    playerLoader: PlayerLoader,
    cleaner: MutableState<ForwardingExoPlayer?>,
    lifecycleOwner: LifecycleOwner
) {
    // Each call goes through observePlayer and so adds one more lifecycle observer for this
    // player.
    observePlayer(player, lifecycleOwner, playerLoader, cleaner)
}


/**
 * Holds all screen state. This includes the replies keyed by page, the pager sized to the question
 * list, the toolbar counter, the waveform amplitudes keyed by media URL, and the players pool
 * shared by every page. postAnswers receives a list copied from the reply values at the moment it
 * is called.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun ExamChapterQuestionsScreen(
    exam: ExamChapter,
    postAnswers: (List<Reply>) -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val showFinishDialog = remember { mutableStateOf(false) }
    // The key is the page index, not the question id. A later reply for the same page replaces the
    // earlier one.
    val answers = remember { mutableStateMapOf<Int, Reply>() }
    val pagerState = rememberPagerState { exam.questions.size }
    val title = remember { mutableStateOf("") }
    // The format string is read during composition because stringResource cannot be called from
    // inside the LaunchedEffect coroutine below.
    val questionCounterFormat = stringResource(R.string.question_counter)
    val context = LocalContext.current
    // Filled by the listener in createCachedPlayer, keyed by media id, which prepareMediaItem sets
    // to the URL. Each page reads its own entry to draw its waveform.
    val audioData = remember { mutableStateMapOf<String, List<Int>>() }
    val playersPool = rememberPlayersPool()
    // The player that is playing now; it is paused when another one starts
    val activePlayer = remember { mutableStateOf<ForwardingExoPlayer?>(null) }
    // Does nothing if the pool has no player for the URL yet; otherwise the toggle goes through
    // handleMediaKey.
    val onTogglePlay: (String) -> Unit = { url ->
        playersPool.getPlayer(url)?.let { it.handleMediaKey() }
    }
    val onSeekAudio: (String, Float) -> Unit = { url, fraction ->
        playersPool.getPlayer(url)?.let {
            // The fraction comes from the waveform and is scaled by the duration. For example, a
            // duration of 60000 and a fraction of 0.25 seek to 15000.
            it.seekTo((it.duration * fraction).toLong())
        }
    }
    // Runs from both the AndroidView factory and its update block, so every setting here is
    // reapplied on each update and the view stays attached to the pooled player. The built-in
    // controller is switched off because QuestionVideoUI draws its own play button over the view.
    val onInitVideo: (String, PlayerView) -> Unit = { url, playerView ->
        playersPool.getPlayer(url)?.let { player ->
            playerView.apply {
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                useController = false
                setEnableComposeSurfaceSyncWorkaround(true)
                keepScreenOn = true
                this.player = player
            }
        }
    }
    // player is set only if the factory lambda runs, so observePlayer is attached just once, to a
    // player created by this call. A URL that already has a player returns its existing loader.
    // The !! requires getLoader to have a loader for the URL once getOrCreatePlayer has run.
    val getAudioLoader: (String) -> PlayerLoader = { url ->
        var player: ForwardingExoPlayer? = null
        playersPool.getOrCreatePlayer(url) {
            createCachedPlayer(context, url, audioData).also { player = it }
        }
        val loader = playersPool.getLoader(url)!!
        player?.let { observePlayer(it, lifecycleOwner, loader, activePlayer) }
        loader
    }
    // Same flow as the audio loader, but it builds a plain player with no amplitude data.
    val getVideoLoader: (String) -> PlayerLoader = { url ->
        var player: ForwardingExoPlayer? = null
        playersPool.getOrCreatePlayer(url) {
            createExoPlayer(context, url).also { player = it }
        }
        val loader = playersPool.getLoader(url)!!
        player?.let { observePlayer(it, lifecycleOwner, loader, activePlayer) }
        loader
    }

    val showImage: (String) -> Unit = { url ->
        ActivityPicViewer.start(context, url)
    }

    // Keyed on the pager state, so one collector follows page changes for the screen's lifetime.
    // The page count is read once at the start. Each page change sets the counter from the 1-based
    // page (page 0 of 10 formats with 1 and 10) and pauses whatever clip is playing.
    LaunchedEffect(pagerState) {
        val pageCount = pagerState.pageCount
        snapshotFlow { pagerState.currentPage }.collect { page ->
            title.value = questionCounterFormat.format(page + 1, pageCount)
            activePlayer.value?.pause()
        }
    }

    // Both the system back gesture and the toolbar back go through here. They only open the
    // confirm dialog and pause playback; nothing is submitted until the user confirms.
    val onFinishRequest: () -> Unit = {
        showFinishDialog.value = true
        activePlayer.value?.pause()
    }
    BackHandler { onFinishRequest() }

    // Holds a delete action that is waiting for confirmation. While it is non-null, the confirm
    // sheet is shown; dismissing the sheet clears it.
    val pendingDelete = remember { mutableStateOf<(() -> Unit)?>(null) }
    val onDeleteRequest: (() -> Unit) -> Unit = { deleteAction ->
        pendingDelete.value = deleteAction
    }

    ScreenBase(
        title = stringResource(R.string.exam_questions),
        onBack = onFinishRequest,
        toolbarContent = {
            Text(
                text = title.value,
                modifier = Modifier.padding(horizontal = 8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium
            )
        }
    ) {
        Column(modifier = Modifier.fillMaxSize().navigationBarsPadding()) {
            // Replies are written and removed by page index. The same answers map drives the
            // footer's Next button.
            QuestionsPager(
                modifier = Modifier.weight(1f),
                pagerState = pagerState,
                questions = exam.questions,
                onAnswer = { page, answer -> answers[page] = answer },
                onAnswerDeleted = { page -> answers.remove(page) },
                onDeleteRequest = onDeleteRequest,
                getAudioLoader = getAudioLoader,
                getVideoLoader = getVideoLoader,
                onInitVideo = onInitVideo,
                onTogglePlay = onTogglePlay,
                audioData = audioData,
                onSeekAudio = onSeekAudio,
                onShowImage = showImage
            )
            // Finish and the timeout on the last page both submit the current reply values.
            FooterUI(
                pagerState = pagerState,
                endTime = exam.expiresAt,
                answers = answers,
                onSubmit = { postAnswers(answers.values.toList()) }
            )
        }
    }

    if (showFinishDialog.value) {
        // Confirming posts the replies; dismissing only hides the dialog.
        Alert(
            title = stringResource(R.string.finish_exam_title),
            text = stringResource(R.string.finish_exam_message),
            confirmText = stringResource(CoreR.string.confirm), onConfirmRequest = { postAnswers(answers.values.toList()) },
            onDismissRequest = { showFinishDialog.value = false }
        )
    }

    pendingDelete.value?.let { deleteAction ->
        ActionSheet(
            title = stringResource(R.string.delete_recording_title),
            confirmText = stringResource(CoreR.string.confirm),
            onConfirm = deleteAction,
            onDismissRequest = { pendingDelete.value = null }
        )
    }
}

@Composable
private fun QuestionsPager(
    modifier: Modifier,
    pagerState: PagerState,
    questions: List<CourseQuestion>,
    onAnswer: (Int, Reply) -> Unit,
    onAnswerDeleted: (Int) -> Unit,
    onDeleteRequest: (() -> Unit) -> Unit,
    getAudioLoader: (String) -> PlayerLoader,
    getVideoLoader: (String) -> PlayerLoader,
    onInitVideo: (String, PlayerView) -> Unit,
    onTogglePlay: (String) -> Unit,
    audioData: SnapshotStateMap<String, List<Int>>,
    onSeekAudio: (String, Float) -> Unit,
    onShowImage: (String) -> Unit
) {
    // User swiping is off, so pages change only through the footer's Next button or the
    // per-question timer. Keying pages by question id keeps each page's remembered state with its
    // question.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth().then(modifier),
        userScrollEnabled = false,
        key = { questions[it].id }
    ) { page ->
        val question = questions[page]
        val audioUrl = question.audio?.url
        // Each page keeps its own amplitude list. snapshotFlow re-reads audioData for this page's
        // URL, so amplitudes that arrive later from the player listener reach the waveform. A
        // question with no audio, or with no data yet, gets an empty list.
        val amplitudes = remember { SnapshotStateList<Int>() }
        LaunchedEffect(audioData) {
            snapshotFlow { audioUrl?.let { audioData[it] } }.collect { data ->
                amplitudes.clear()
                if (data != null) {
                    amplitudes.addAll(data)
                }
            }
        }
        QuestionPageUI(
            question = question,
            onAnswer = { answer -> onAnswer(page, answer) },
            // A confirmed delete also withdraws the page's reply, which refers to the deleted file.
            onDeleteRequest = { deleteRecording -> onDeleteRequest { deleteRecording(); onAnswerDeleted(page) } },
            onInitVideo = { playerView ->
                question.video?.url?.let { onInitVideo(it, playerView) }
            },
            getAudioLoader = getAudioLoader,
            getVideoLoader = getVideoLoader,
            onTogglePlay = onTogglePlay,
            amplitudes = amplitudes,
            onSeek = { fraction ->
                question.audio?.url?.let { onSeekAudio(it, fraction) }
            },
            onShowImage = onShowImage
        )
    }
}

/**
 * Lays out the optional audio row, the image or video, the question text, and an answer widget
 * chosen by question type. The answer widget takes the remaining height through a weight modifier.
 */
@Composable
private fun QuestionPageUI(
    question: CourseQuestion,
    onAnswer: (Reply) -> Unit,
    onDeleteRequest: (() -> Unit) -> Unit,
    onInitVideo: (PlayerView) -> Unit,
    getAudioLoader: (String) -> PlayerLoader,
    getVideoLoader: (String) -> PlayerLoader,
    onTogglePlay: (String) -> Unit,
    amplitudes: SnapshotStateList<Int>,
    onSeek: (Float) -> Unit,
    onShowImage: (String) -> Unit
) {
    val audioLoader = remember { mutableStateOf(PlayerLoader()) }
    val videoLoader = remember { mutableStateOf(PlayerLoader()) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(24.dp))
        // getAudioLoader runs on every composition of this block and stores its result in
        // audioLoader. Because the pool already holds the player after the first call, later calls
        // only look up the loader.
        question.audio?.let { audio ->
            audioLoader.value = getAudioLoader(audio.url)
            QuestionAudioUI(
                loader = audioLoader.value,
                onPlayClick = { onTogglePlay(audio.url) },
                amplitudes = amplitudes,
                onProgressChange = onSeek
            )
            Spacer(Modifier.height(20.dp))
        }
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // When a question has both an image and a video, both are drawn in the same centered
            // Box, one over the other.
            question.image?.let { image ->
                AsyncImage(
                    model = image,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(16 / 9f)
                        .clip(RoundedCornerShape(20.dp)),
                    placeholder = ColorPainter(Color(0xFFC5C5C5))
                )
            }
            question.video?.let { video ->
                videoLoader.value = getVideoLoader(video.url)
                QuestionVideoUI(
                    onInitVideo = onInitVideo,
                    loader = videoLoader.value,
                    onPlayClick = { onTogglePlay(video.url) }
                )
            }
        }
        // The gap under the media is added only when the Box above has something in it.
        if (question.image != null || question.video != null) {
            Spacer(Modifier.height(20.dp))
        }
        Text(
            text = question.text,
            fontSize = 18.sp,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.titleMedium.copy(textDirection = TextDirection.Content)
        )
        Spacer(Modifier.height(24.dp))
        val answerModifier = Modifier.weight(1f)
        // Question types are matched as exact strings. Any other type shows no answer widget, so
        // that page can never get a reply from here.
        when (question.type) {
            "multiple_choice" -> AnswerMultiChoiceUI(answerModifier, question, onAnswer, onShowImage)
            "descriptive" -> AnswerTextUI(answerModifier, question, onAnswer)
            "oral" -> AnswerOralUI(answerModifier, question, onAnswer, onDeleteRequest)
            else -> {}
        }
    }
}

@Composable
private fun QuestionAudioUI(
    loader: PlayerLoader,
    onPlayClick: () -> Unit,
    amplitudes: SnapshotStateList<Int>,
    onProgressChange: (Float) -> Unit
) {
    // The waveform always runs left to right
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // Mirrors the loader's playing flag so the icon can switch. The effect copies it again
        // whenever the loader's playingState object changes; a null state counts as not playing.
        val isPlaying = remember { mutableStateOf(loader.playingState?.isPlaying ?: false) }
        LaunchedEffect(loader.playingState) {
            isPlaying.value = loader.playingState?.isPlaying ?: false
        }
        val icon = playPauseIcon(isPlaying.value)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(20.dp))
                .padding(horizontal = 10.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .background(MaterialTheme.colorScheme.onSurfaceVariant, CircleShape)
                    .border(1.5.dp, MaterialTheme.colorScheme.outline, CircleShape)
                    .clickable(onClick = onPlayClick),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp)
                )
            }
            Spacer(Modifier.width(12.dp))
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // Progress is 0 until the loader has reported progress, and drags on the waveform
                // are passed out as a fraction for seeking.
                AudioWaveform(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp),
                    waveformBrush = SolidColor(Color(0xFFDBE8F2)),
                    progressBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    spikeWidth = 3.dp,
                    spikePadding = 6.dp,
                    progress = loader.progress?.fraction ?: 0f,
                    amplitudes = amplitudes.toList(),
                    onProgressChange = onProgressChange
                )
            }
            Spacer(Modifier.width(12.dp))
            // The position text appears only after the first progress report.
            loader.progress?.let { progress ->
                Text(
                    text = progress.position.formatDuration(),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Shows the video with a play button overlay that starts visible. A tap, an accessibility click,
 * or the Enter key toggles the overlay.
 */
@Composable
private fun QuestionVideoUI(
    onInitVideo: (PlayerView) -> Unit,
    loader: PlayerLoader,
    onPlayClick: () -> Unit
) {
    val showControls = remember { mutableStateOf(true) }
    // Hides the play button again while the video keeps playing
    LaunchedEffect(showControls.value, loader.playingState) {
        // The loop is keyed on both the visibility and the playing state, so it restarts when
        // either changes. Every 4 seconds it hides the overlay if the video is playing, and keeps
        // it shown otherwise. For example, if the user taps the overlay open during playback, it
        // hides again about 4 seconds later; while the video is paused, it stays visible.
        while (showControls.value) {
            delay(4000L)
            val playingState = loader.playingState
            showControls.value = playingState == null || !playingState.isPlaying
        }
    }
    val toggleControls = { showControls.value = !showControls.value }

    Box(
        modifier = Modifier
            .pointerInput(toggleControls) {
                detectTapGestures(onTap = { toggleControls() })
            }
            .semantics(mergeDescendants = true) {
                contentDescription = ""
                // Returning true tells the accessibility service the click was handled.
                onClick {
                    toggleControls()
                    true
                }
            }
            .onKeyEvent {
                // Enter toggles the overlay and consumes the key; every other key returns false
                // and is passed on.
                if (it.key == Key.Enter) {
                    toggleControls()
                    true
                } else {
                    false
                }
            },
        contentAlignment = Alignment.Center
    ) {
        AndroidView(
            factory = { context ->
                PlayerView(context).also {
                    Timber.d("on init player view")
                    // The same setup also runs from update, so the player is reassigned whenever
                    // the AndroidView updates.
                    onInitVideo(it)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16 / 9f)
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp)),
            update = {
                Timber.d("on update playerView")
                onInitVideo(it)
            }
        )
        AnimatedFadeScaleVisibility(
            visible = showControls.value,
            modifier = Modifier.align(Alignment.Center)
        ) {
            PlayPauseButton(
                Modifier
                    .size(48.dp)
                    .align(Alignment.Center),
                loader,
                onClick = onPlayClick
            )
        }
    }
}

/**
 * Draws one row per choice. A row is highlighted, both by its border and by its radio ring, when
 * its id equals selectedChoiceId. That value starts at 0L and is kept only in this composable.
 */
@Composable
private fun AnswerMultiChoiceUI(
    modifier: Modifier,
    question: CourseQuestion,
    onAnswer: (Reply) -> Unit,
    onShowImage: (String) -> Unit
) {
    val selectedChoiceId = remember { mutableLongStateOf(0L) }
    val shape = RoundedCornerShape(15.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.Top)
    ) {
        question.choices?.forEach { choice ->
            // Each choice is laid out in the direction of its own text
            val layoutDirection = if (isRtl(choice.text)) LayoutDirection.Rtl else LayoutDirection.Ltr
            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp)
                        .background(MaterialTheme.colorScheme.secondaryContainer, shape)
                        .border(
                            1.dp,
                            if (selectedChoiceId.longValue == choice.id) SelectedColor else Color.Transparent,
                            shape
                        )
                        .clip(shape)
                        .clickable {
                            // Sends a TimedReply with the question and choice ids, which replaces
                            // the page's earlier reply, and then moves the highlight to this
                            // choice.
                            onAnswer(Reply.TimedReply(question.id, choice.id))
                            selectedChoiceId.longValue = choice.id
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    choice.image?.let { image ->
                        AsyncImage(
                            model = image,
                            contentDescription = null,
                            modifier = Modifier
                                .size(90.dp, 60.dp)
                                .clip(RoundedCornerShape(topStart = 15.dp, bottomStart = 15.dp))
                                .clickable {
                                    // The image has its own clickable, which opens it in the
                                    // full-screen viewer.
                                    choice.image?.let { onShowImage(it) }
                                },
                            placeholder = ColorPainter(Color(0xFFC5C5C5)),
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
                            text = choice.text,
                            modifier = Modifier.weight(1f),
                            maxLines = 3,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Spacer(
                            Modifier
                                .size(15.dp)
                                .border(
                                    4.dp,
                                    if (selectedChoiceId.longValue == choice.id) SelectedColor else MaterialTheme.colorScheme.onSurfaceVariant,
                                    CircleShape
                                )
                        )
                    }
                }
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun AnswerTextUI(
    modifier: Modifier,
    question: CourseQuestion,
    onAnswer: (Reply) -> Unit
) {
    // Every edit sends a fresh TextReply with the full text. Clearing the field still leaves a
    // reply with empty text, so the footer's Next button stays enabled.
    val text = remember { mutableStateOf("") }
    Column(modifier = Modifier.fillMaxWidth().then(modifier)) {
        AppTextField(
            value = text.value,
            onValueChange = { changedValue ->
                text.value = changedValue
                onAnswer(Reply.TextReply(question.id, changedValue))
            },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 130.dp),
            maxLines = 10
        )
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun AnswerOralUI(
    modifier: Modifier,
    question: CourseQuestion,
    onAnswer: (Reply) -> Unit,
    onDeleteRequest: (() -> Unit) -> Unit
) {
    val context = LocalContext.current
    // The file name depends only on the question id, so recording again for the same question
    // reuses the same path.
    val file = File(CacheDirs.INSTANCE.audioDir, "ExamVoice-${question.id}.m4a")
    val recorder = remember { AudioRecorder(context, file, 5 * 60 * 1000) }
    // Recording starts only if the permission is granted; a denial leaves the widget idle.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            recorder.start()
        }
    }
    // 0: idle, 1: recording, 2: recorded
    val recordState = remember { mutableStateOf(0) }
    val recordedSeconds = remember { mutableStateOf(0) }
    // A new listener object is built on every composition. The DisposableEffect keyed on Unit adds
    // only the first one, and removes that same instance on dispose. Its onFinished therefore uses
    // the onAnswer from the first composition.
    val recorderListener = object : AudioRecorder.Listener {
        override fun onStarted() {
            recordState.value = 1
        }

        override fun onProgress(max: Int, seconds: Int) {
            recordedSeconds.value = seconds
        }

        override fun onFinished() {
            recordState.value = 2
            // The reply is sent only when recording finishes, not when it starts.
            onAnswer(Reply.VoiceReply(question.id, file))
        }
    }
    DisposableEffect(Unit) {
        recorder.addListener(recorderListener)
        onDispose { recorder.removeListener(recorderListener) }
    }
    // Deletes the file, resets the recorder and goes back to idle. It runs only after the user
    // confirms through onDeleteRequest; in the pager that path also removes the page's reply.
    val deleteRecording = {
        file.delete()
        recorder.reset()
        recordState.value = 0
    }

    Box(
        modifier = Modifier.fillMaxWidth().then(modifier),
        contentAlignment = Alignment.TopCenter
    ) {
        AnimatedFadeContent(
            targetState = recordState,
            label = "recording_content"
        ) { state ->
            when (state.value) {
                0 -> AppButton(
                    text = stringResource(R.string.start_recording),
                    color = RecordColor,
                    onClick = {
                        if (hasPermission(context, "android.permission.RECORD_AUDIO")) {
                            recorder.start()
                        } else {
                            permissionLauncher.launch("android.permission.RECORD_AUDIO")
                        }
                    }
                )

                1 -> AppButton(
                    text = stringResource(R.string.stop_recording),
                    color = SelectedColor,
                    onClick = { recorder.stop() }
                )

                2 -> Box(
                    modifier = Modifier
                        .size(56.dp)
                        .border(3.dp, DeleteColor, CircleShape)
                        .clip(CircleShape)
                        .clickable { onDeleteRequest(deleteRecording) },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(DesignR.drawable.ic_delete),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = DeleteColor
                    )
                }

                else -> {}
            }
        }
    }
}

/**
 * Runs the countdown for the current page and shows the Next or Finish button. endTime is compared
 * against the current time in seconds, so it is read as seconds.
 */
@Composable
private fun FooterUI(
    pagerState: PagerState,
    endTime: Long,
    answers: SnapshotStateMap<Int, Reply>,
    onSubmit: () -> Unit
) {
    val pageCount = pagerState.pageCount
    // The exam time left is shared evenly between the questions
    val secondsPerQuestion =
        ((endTime - System.currentTimeMillis() / 1000).toFloat() / pageCount).toInt().coerceAtLeast(0)
    // remainingSeconds is seeded once, but the effect below overwrites it whenever the page
    // changes.
    val remainingSeconds = remember { mutableStateOf(secondsPerQuestion) }
    val warningColor = Color(0xFFFF003B)
    val scope = rememberCoroutineScope()

    // Restarts on every page change. It seeds the count from the current share and ticks once per
    // second while the page stays the same. With a share of 3, it shows 3, 2, 1 and 0, then moves
    // on. The page comparisons stop a coroutine for an old page from writing the counter or moving
    // on.
    LaunchedEffect(pagerState.currentPage) {
        val page = pagerState.currentPage
        var seconds = secondsPerQuestion
        if (page == pagerState.currentPage) {
            remainingSeconds.value = seconds
        }
        while (page == pagerState.currentPage && seconds > 0) {
            delay(1000L)
            seconds--
            if (page == pagerState.currentPage) {
                remainingSeconds.value = seconds
            }
        }
        // Time is up: go to the next question, or submit on the last one
        val currentPage = pagerState.currentPage
        if (page == currentPage) {
            if (currentPage < pageCount - 1) {
                // The scroll is launched in the composable's scope, not in this effect. The effect
                // is cancelled as soon as currentPage changes, and the scroll must not be
                // cancelled along with it.
                scope.launchJob { pagerState.animateScrollToPage(currentPage + 1) }
            } else {
                // When time runs out on the last page, the exam is submitted with whatever replies
                // exist, including none.
                withMain { onSubmit() }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Integer division: a share of 120 gives 17. At or below this many seconds, the number and
        // the track turn red.
        val warningThreshold = secondsPerQuestion / 7
        Text(
            text = remainingSeconds.value.toString(),
            modifier = Modifier.padding(9.dp),
            color = if (remainingSeconds.value > warningThreshold) MaterialTheme.colorScheme.primary else warningColor,
            style = MaterialTheme.typography.bodySmall
        )
        LinearProgressIndicator(
            progress = { if (secondsPerQuestion > 0) 1f - remainingSeconds.value.toFloat() / secondsPerQuestion else 1f },
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp),
            color = MaterialTheme.colorScheme.secondaryContainer,
            trackColor = if (remainingSeconds.value > warningThreshold) MaterialTheme.colorScheme.outline else warningColor
        )
        Spacer(Modifier.height(24.dp))
        val answered = remember { mutableStateOf(false) }
        // The flag is recomputed on every composition from the answers map, so Next is enabled
        // only once the current page has a reply. The Finish button has no such check.
        answered.value = answers[pagerState.currentPage] != null
        if (pagerState.currentPage < pageCount - 1) {
            AppButton(
                text = stringResource(R.string.next_question),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = answered.value,
                onClick = {
                    val nextPage = pagerState.currentPage + 1
                    scope.launchJob { pagerState.animateScrollToPage(nextPage) }
                }
            )
        } else {
            AppButton(
                text = stringResource(R.string.finish_exam),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                onClick = onSubmit
            )
        }
    }
}

/**
 * Builds a plain video player that pauses at the end of its item, then loads the URL into it.
 */
private fun createExoPlayer(context: Context, url: String): ForwardingExoPlayer {
    return prepareMediaItem(
        url = url,
        player = BasicExoPlayer(ExoPlayer.Builder(context).setPauseAtEndOfMediaItems(true))
    )
}

private fun prepareMediaItem(url: String, player: ForwardingExoPlayer): ForwardingExoPlayer {
    val mediaItem = MediaItem.Builder()
        .setMediaId(url)
        .setUri(url)
        .build()
    player.setMediaItem(mediaItem)
    player.prepare()
    return player
}

/**
 * Builds an audio player that reports audio data. Each byte is converted to a signed Int from -128
 * to 127 and stored under the item's media id, which feeds the waveform for that URL.
 */
private fun createCachedPlayer(
    context: Context,
    url: String,
    audioData: SnapshotStateMap<String, List<Int>>
): ForwardingExoPlayer {
    val p = AudioDataExoPlayer(context)
    p.addAudioDataListener(object : AudioDataExoPlayer.AudioDataListener {
        override fun onAudioData(mediaItem: MediaItem, data: ByteArray) {
            audioData[mediaItem.mediaId] = data.map { item -> item.toInt() }
        }
    })
    return prepareMediaItem(
        url = url, player = p
    )
}

/**
 * Publishes a player's state and progress to its loader while the screen is resumed, and makes
 * sure only one player plays at a time. The listener is attached in onResume and removed in
 * onPause. Because the lifecycle brings a newly added observer up to its current state, adding it
 * while the screen is resumed runs onResume at once.
 */
private fun observePlayer(
    player: ForwardingExoPlayer,
    lifecycleOwner: LifecycleOwner,
    loader: PlayerLoader,
    activePlayer: MutableState<ForwardingExoPlayer?>
) {
    val scope = lifecycleOwner.lifecycleScope
    var progressJob: Job? = null

    fun publishPlayingState() {
        // Play and pause are allowed when the command is available and either the timeline cannot
        // be queried or it has at least one item.
        val canPlayPause = player.isCommandAvailable(Player.COMMAND_PLAY_PAUSE) &&
            (!player.isCommandAvailable(Player.COMMAND_GET_TIMELINE) || !player.currentTimeline.isEmpty)
        loader.onPlayingState(PlayingState(player.currentMediaId, canPlayPause, player.playbackState, player.playWhenReady))
        // Only one player plays at a time
        if (player.isPlaying) {
            val current = activePlayer.value
            // A player that starts playing takes the active slot and pauses the one that held it.
            // The match is by media id, so the same URL does not pause itself.
            if (current == null || current.currentMediaId != player.currentMediaId) {
                current?.pause()
                activePlayer.value = player
            }
        }
    }

    fun publishProgress() {
        val position: Long
        val bufferedPosition: Long
        // Without the current-media-item command, position and buffer are reported as 0.
        if (player.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)) {
            position = player.currentPosition
            bufferedPosition = player.bufferedPosition
        } else {
            position = 0L
            bufferedPosition = 0L
        }
        loader.onPlayProgress(PlayProgress(player.currentMediaId, position, bufferedPosition, player.duration))
        // Cancelling before rescheduling keeps a single one-second loop. When playback stops, the
        // next event publishes once and does not reschedule.
        progressJob?.cancel()
        if (player.isPlaying) {
            progressJob = scope.launchJob {
                delay(1000L)
                withMain { publishProgress() }
            }
        }
    }

    val listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            Timber.d("on player event")
            // State is published on play, ready or command changes. Progress is also published on
            // timeline changes, on is-playing changes and on seeks.
            if (events.containsAny(
                    Player.EVENT_PLAYBACK_STATE_CHANGED,
                    Player.EVENT_PLAY_WHEN_READY_CHANGED,
                    Player.EVENT_AVAILABLE_COMMANDS_CHANGED
                )
            ) {
                publishPlayingState()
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
                publishProgress()
            }
        }
    }

    lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            Timber.d("on pause question screen")
            // Stops the progress loop and detaches from the player while the screen is paused.
            progressJob?.cancel()
            player.removeListener(listener)
        }

        override fun onResume(owner: LifecycleOwner) {
            Timber.d("on resume question screen")
            // The current values are published before the listener is re-added, so the loader is
            // up to date even after events that were missed while paused.
            publishPlayingState()
            publishProgress()
            player.addListener(listener)
        }
    })
}
