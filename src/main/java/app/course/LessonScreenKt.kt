/*
 * Builds the lesson screen: a video player across the top, and beneath it a scrolling list of the
 * lesson's lectures, each with its chapters and attachments, plus an optional quiz entry.
 * LessonScreen collects the incoming flows into State and reads the quiz from a QuizViewModel. It
 * passes those states and the callbacks down to LecturesUI, which hands them on to the
 * per-lecture, chapter and attachment composables. The player reports its position into a shared
 * currentPosition state, and each chapter row compares it with its own time range to highlight the
 * chapter being played. Selection is never held here: the caller owns selectedLecture, and each
 * row derives whether it is the selected one.
 */
package app.course

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.lms.model.Lecture
import app.lms.R
import app.ui.R as UiR
import app.player.compose.bindPlayer
import app.exoplayer.ForwardingExoPlayer
import app.ui.common.EmptyUI
import app.ui.general.LoadingUI
import app.ui.common.screenBase
import app.ui.common.TextButton
import answers.viewmodel.QuizViewModel
import app.lms.model.Course
import app.lms.model.CourseLesson as Lesson
import app.lms.model.Quiz
import app.dialog.FetchStateUI
import app.dialog.drawBorder
import player.ui.VideoPlayerUI
import app.ui.theme.Gray
import app.ui.theme.Primary
import app.log.Logger
import extensions.formatDuration
import extensions.nullIfEmpty
import kotlinx.coroutines.flow.Flow

@Composable
fun LessonScreen(
    course: Course,
    selectedLesson: Lesson,
    selectedLecture: State<Lecture?>,
    flowLectures: Flow<List<Lecture>>,
    flowFetchState: Flow<FetchState>,
    flowHlsKiesFetchState: Flow<FetchState>,
    player: ForwardingExoPlayer,
    isShowingLandscape: State<Boolean>,
    showInLandscape: () -> Unit,
    purchaseCourse: () -> Unit,
    selectLecture: (Lecture) -> Unit,
    selectPart: (Lecture, Lecture.Media.Chapter) -> Unit,
    openAttachment: (Long, Lecture.Attachment) -> Unit,
    goToQuizScreen: (Long, Long) -> Unit,
    onBackPressed: () -> Unit,
) {
    // Routes the system back gesture to the same callback the title bar uses, so both exits go
    // through one path.
    BackHandler { onBackPressed() }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lectures = flowLectures.collectAsState(initial = emptyList())
    val fetchState = flowFetchState.collectAsState(initial = FetchState.Idle())
    // The first value is taken from the empty initial list, so it starts true. The effect below
    // keeps it in step with later emissions, running once per new list value.
    val isLecturesEmpty = remember { mutableStateOf(lectures.value.isEmpty()) }
    LaunchedEffect(lectures.value) {
        isLecturesEmpty.value = lectures.value.isEmpty()
    }
    val listState = rememberLazyListState()
    // The key combines course and lesson ids, so each lesson gets its own QuizViewModel in the
    // store instead of reusing the one created for the first lesson shown.
    val quizViewModel = viewModel(key = "${course.id}_${selectedLesson.id}") {
        QuizViewModel(course.id, selectedLesson.id)
    }
    val quiz = quizViewModel.quiz.collectAsState()
    val hlsFetchState = flowHlsKiesFetchState.collectAsState(initial = FetchState.Idle())

    screenBase(title = selectedLesson.title, onBackPressed = onBackPressed) {
        // Player is 32dp narrower than the screen with a 16:9 ratio
        val screenWidth = (LocalConfiguration.current.screenWidthDp - 32).toFloat()
        // Example: a 392dp-wide screen gives a width of 360, so the player is 360dp wide and 360 ×
        // 0.562 ≈ 202.3dp tall.
        val playerWidth = screenWidth.dp
        val playerHeight = (screenWidth * 0.562f).dp
        val currentPosition = remember { mutableStateOf(0L) }
        // The first callback copies the reported position into currentPosition. Chapter rows read
        // this value to decide which chapter is playing. The second callback is a no-op.
        player.bindPlayer(lifecycleOwner, { currentPosition.value = it.position }, {})
        // The list is emitted before the player column. Since this content uses Box alignment,
        // later children draw on top, so list items that scroll up pass underneath the player.
        LecturesUI(
            playerHeight,
            currentPosition,
            listState,
            course,
            selectedLesson,
            selectedLecture,
            lectures,
            selectLecture,
            selectPart,
            openAttachment,
            quiz,
        ) {
            // Playback is paused before navigating, so the lecture does not keep playing behind
            // the quiz screen.
            player.setPlayWhenReady(false)
            goToQuizScreen(course.id, selectedLesson.id)
        }
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.height(16.dp))
            Box(Modifier.width(playerWidth).height(playerHeight)) {
                VideoPlayerUI(
                    Modifier.width(playerWidth).height(playerHeight)
                        .background(Color.Black, RoundedCornerShape(20.dp))
                        .border(1.dp, Color.Black, RoundedCornerShape(20.dp))
                        .clip(RoundedCornerShape(20.dp)),
                    player,
                    true,
                    true,
                    isShowingLandscape,
                    showInLandscape,
                )
            }
        }
        // This spinner tracks only the HLS key fetch. The lecture list's own loading and error
        // states are left to FetchStateUI below.
        if (hlsFetchState.value is FetchState.Loading) {
            LoadingUI(Modifier.align(Alignment.Center))
        }
        FetchStateUI(fetchState.value, Modifier.align(Alignment.Center)) {
            // EmptyUI appears only as FetchStateUI's content and only while the collected list is
            // empty.
            if (isLecturesEmpty.value) {
                EmptyUI()
            }
        }
    }
}

@Composable
private fun LecturesUI(
    playerHeight: Dp,
    currentPosition: State<Long>,
    listState: LazyListState,
    course: Course,
    selectedLesson: Lesson,
    selectedLecture: State<Lecture?>,
    lectures: State<List<Lecture>>,
    selectLecture: (Lecture) -> Unit,
    selectPart: (Lecture, Lecture.Media.Chapter) -> Unit,
    openAttachment: (Long, Lecture.Attachment) -> Unit,
    quiz: State<Quiz?>,
    onQuizClick: (Quiz) -> Unit,
) {
    val insets = WindowInsets.navigationBars.asPaddingValues()
    // The top space is split so the list's edge sits at 60% of the player height, with the rest as
    // content padding. With the 202.3dp player: 121.4dp + 80.9dp + 32dp puts the first item at
    // 234.3dp. The player ends at 16 + 202.3 = 218.3dp, leaving a 16dp gap. Scrolled content then
    // shows under the player's lower 40% before it is clipped.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(top = playerHeight * 0.6f),
        state = listState,
        contentPadding = PaddingValues(
            start = 16.dp,
            top = playerHeight * 0.4f + 32.dp,
            end = 16.dp,
            bottom = insets.calculateBottomPadding() + 15.dp,
        ),
    ) {
        item {
            Text(
                text = stringResource(R.string.lectures_count, lectures.value.size),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall,
            )
        }
        // Keys are lecture ids, and LazyColumn requires them to be unique, so two lectures with
        // the same id would fail at runtime.
        items(lectures.value, key = { it.id }) { lecture ->
            val isSelected = remember(lecture) { derivedStateOf { selectedLecture.value?.id == lecture.id } }
            LectureItemUI(
                isSelected,
                currentPosition,
                course.isPurchased,
                lecture,
                selectLecture,
                selectPart,
                openAttachment,
            )
        }
        // The quiz row is added only once the view model has a quiz. Its start button is enabled
        // only when the lesson is marked completed.
        quiz.value?.let { quizValue ->
            item {
                QuizeUI(quizValue, selectedLesson.isCompleted, onQuizClick)
            }
        }
    }
}

@Composable
private fun LectureItemUI(
    isSelected: State<Boolean>,
    currentPosition: State<Long>,
    isPurchased: Boolean,
    lecture: Lecture,
    selectLecture: (Lecture) -> Unit,
    selectPart: (Lecture, Lecture.Media.Chapter) -> Unit,
    openAttachment: (Long, Lecture.Attachment) -> Unit,
) {
    // The highlight modifier is chained in before the background and clip on the row below.
    val selectedModifier = if (isSelected.value) Modifier.drawBorder(Primary) else Modifier
    Column(Modifier.fillMaxWidth().animateContentSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().then(selectedModifier)
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(18.dp))
                .clip(RoundedCornerShape(18.dp))
                .clickable { selectLecture(lecture) }
                .padding(horizontal = 10.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            lecture.image?.let { image ->
                AsyncImage(
                    model = image,
                    contentDescription = null,
                    modifier = Modifier
                        .width(if (lecture.media?.isAudio == true) 60.dp else 90.dp)
                        .height(60.dp)
                        .clip(RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.width(10.dp))
            }
            Column(Modifier.weight(1f)) {
                Text(
                    text = lecture.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleSmall,
                )
                lecture.description?.let { description ->
                    Spacer(Modifier.height(5.dp))
                    Text(
                        text = description,
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 2,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            Spacer(Modifier.width(8.dp))
            if (!lecture.isFree && !isPurchased) {
                Icon(painter = painterResource(R.drawable.ic_lock), contentDescription = null, tint = Gray)
            } else {
                Box(Modifier.animateContentSize()) {
                    if (lecture.isCompleted) {
                        Icon(painter = painterResource(R.drawable.ic_tick), contentDescription = null, tint = Primary)
                    }
                }
            }
            Spacer(Modifier.width(10.dp))
        }
        if (lecture.isFree || isPurchased) {
            // nullIfEmpty turns an empty list into null, so a lecture with no chapters shows no
            // chapter panel at all rather than an empty one.
            lecture.media?.chapters?.nullIfEmpty()?.let { chapters ->
                MediaChaptersUI(isSelected, currentPosition, chapters) { chapter -> selectPart(lecture, chapter) }
            }
            lecture.attachments?.nullIfEmpty()?.let { attachments ->
                if (isSelected.value) {
                    AttachmentsUI(lecture.id, attachments, openAttachment)
                }
            }
        }
    }
}

@Composable
private fun MediaChaptersUI(
    isSelected: State<Boolean>,
    currentPosition: State<Long>,
    chapters: List<Lecture.Media.Chapter>,
    onChapterClick: (Lecture.Media.Chapter) -> Unit,
) {
    // The panel's open or closed state is local to this panel. The user can toggle it freely, but
    // the effect below overwrites it whenever selection changes.
    val expanded = remember { mutableStateOf(false) }
    // The arrow animates between 0 and 180 degrees, pointing the other way while the panel is
    // open.
    val arrowRotation by animateFloatAsState(if (expanded.value) 180f else 0f)
    // Chapters open together with the selected lecture
    LaunchedEffect(isSelected.value) {
        // The effect also runs on first composition, so a lecture that is already selected starts
        // with its chapters open and any other starts closed.
        expanded.value = isSelected.value
    }
    Spacer(Modifier.height(10.dp))
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(20.dp))
            .animateContentSize()
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp))
                .clickable { expanded.value = !expanded.value },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Forcing left-to-right here makes the icon draw as it would in a left-to-right
            // layout, even when the screen runs right-to-left.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Icon(painter = painterResource(R.drawable.ic_chapters), contentDescription = null)
            }
            Box(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                Text(
                    text = stringResource(R.string.chapters_count, chapters.size),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Icon(
                painter = painterResource(UiR.drawable.ic_arrow_down),
                contentDescription = null,
                modifier = Modifier.rotate(arrowRotation).clickable { expanded.value = !expanded.value },
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        AnimatedVisibility(
            visible = expanded.value,
            enter = fadeIn(animationSpec = tween(300)),
            exit = fadeOut(animationSpec = tween(20)),
            label = "AnimChapters",
        ) {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                for (chapter in chapters) {
                    MediaChapterItemUI(isSelected, currentPosition, chapter, onChapterClick)
                }
            }
        }
    }
}

@Composable
private fun MediaChapterItemUI(
    isSelected: State<Boolean>,
    currentPosition: State<Long>,
    chapter: Lecture.Media.Chapter,
    onChapterClick: (Lecture.Media.Chapter) -> Unit,
) {
    val shape = RoundedCornerShape(10.dp)
    // The initial value is computed directly so the first frame is already correct. The effect
    // below only runs after composition.
    val isPlaying = remember {
        mutableStateOf(
            isSelected.value && currentPosition.value.let { it >= chapter.start && it < chapter.end }
        )
    }
    // The effect is keyed on the position, so it restarts, logs and recomputes on every position
    // update the player reports, for every visible chapter row.
    LaunchedEffect(isSelected.value, currentPosition.value) {
        Logger.d("chapter:" + chapter.title + ", current position:" + currentPosition.value)
        // The range is half-open: a position equal to start counts as playing, but one equal to
        // end does not. With start 60000 and end 120000, position 119999 highlights this chapter,
        // while 120000 belongs to the next one. Rows of unselected lectures never highlight,
        // because the player only plays the selected lecture.
        isPlaying.value = isSelected.value && currentPosition.value.let { it >= chapter.start && it < chapter.end }
    }
    val playingModifier = if (isPlaying.value) Modifier.border(0.8.dp, Primary, shape) else Modifier
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.background, shape)
            .then(playingModifier)
            .clip(shape)
            .clickable { onChapterClick(chapter) }
            .padding(horizontal = 10.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = chapter.title,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.weight(1f))
        // Only the chapter's start time is shown, formatted by formatDuration. The end is used
        // only for the highlight test.
        Text(
            text = chapter.start.formatDuration(),
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
private fun QuizeUI(quiz: Quiz, isEnabled: Boolean, onQuizClick: (Quiz) -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp))
                .padding(horizontal = 10.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Icon(painter = painterResource(R.drawable.ic_quiz), contentDescription = null)
            }
            Box(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                Text(
                    text = stringResource(R.string.quiz),
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            TextButton(
                text = stringResource(R.string.start_quiz),
                enabled = isEnabled,
                onClick = { onQuizClick(quiz) },
            )
        }
    }
}

@Composable
private fun AttachmentsUI(
    lectureId: Long,
    attachments: List<Lecture.Attachment>,
    openAttachment: (Long, Lecture.Attachment) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Each attachment gets its own row, and each row keeps its own download state.
        for (attachment in attachments) {
            AttachmentItemUI(lectureId, attachment, openAttachment)
        }
    }
}

@Composable
private fun AttachmentItemUI(
    lectureId: Long,
    attachment: Lecture.Attachment,
    openAttachment: (Long, Lecture.Attachment) -> Unit,
) {
    // The state starts at Idle and is not changed by this row. The MutableState itself is handed
    // to AttachmentButton at the bottom, and the row's click handling reads whatever value it
    // holds.
    val downloadState = remember { mutableStateOf<DownloadState>(DownloadState.Idle()) }
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(20.dp))
            .clip(RoundedCornerShape(20.dp))
            // An attachment opens only once it has been downloaded
            .clickable(enabled = downloadState.value is DownloadState.Success) {
                openAttachment(lectureId, attachment)
            }
            .padding(horizontal = 10.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Box(
                modifier = Modifier.size(30.dp)
                    .background(MaterialTheme.colorScheme.background, RoundedCornerShape(50)),
                contentAlignment = Alignment.Center,
            ) {
                // Only "mp3" and "mp4" get their own icons. "pdf", "epub" and any other or
                // unexpected type all fall back to the document icon.
                val icon = when (attachment.type) {
                    "mp3" -> R.drawable.ic_audio
                    "mp4" -> R.drawable.ic_video
                    "pdf" -> R.drawable.ic_document
                    "epub" -> R.drawable.ic_document
                    else -> R.drawable.ic_document
                }
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(
                text = attachment.title,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(Modifier.width(8.dp))
        // The attachment URL and this row's download state go to AttachmentButton. Whatever it
        // writes into downloadState decides when the row becomes clickable.
        AttachmentButton(lectureId = lectureId, attachmentUri = attachment.url, downloadState = downloadState)
    }
}
