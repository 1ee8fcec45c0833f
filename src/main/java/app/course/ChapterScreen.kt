/*
 * Shows a chapter's lessons as a scrollable list with a loading or error overlay, and reports back
 * presses, lesson taps and exam requests to the caller through callbacks. ChapterScreen collects
 * the lesson and fetch-state flows into Compose state and hands them to LessonsUI, which renders
 * one LessonItemUI row per lesson, keyed by lesson id. The playing lesson id and playbar height
 * arrive as State and are read inside the list. The overlay shows only while the list is empty, so
 * a refresh over lessons already shown does not cover them.
 */
package app.course

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.norletor.mahak.core.data.model.FetchState
import kotlinx.coroutines.flow.Flow
import app.dialog.AnimatedFadeContent
import app.ui.common.LabelText
import app.ui.general.LoadingUI
import app.ui.common.ScreenBase
import app.ui.common.errorUI
import app.ui.common.highlight
import app.ui.theme.AccentColor
import app.lms.model.Chapter
import app.lms.model.CourseLesson as Lesson

@Composable
fun ChapterScreen(
    flowLessons: Flow<List<Lesson>>,
    flowFetchState: Flow<FetchState>,
    selectedChapter: State<Chapter?>,
    playbarSize: State<Dp>,
    playingLessonId: State<Long>,
    onClickLesson: (Long, Lesson) -> Unit,
    goToExamPage: (Chapter) -> Unit,
    onBackPressed: () -> Unit
) {

    // Routes the system back gesture to onBackPressed, the same callback handed to ScreenBase.
    BackHandler {
        onBackPressed()
    }

    // Kept as State rather than delegated so it can be passed to LessonsUI unchanged; it is empty
    // until the flow first emits.
    val lessons = flowLessons.collectAsState(emptyList())
    // Idle is the value before the flow emits, and the overlay below draws nothing for it.
    val fetchState by flowFetchState.collectAsState(FetchState.Idle())
    // Seeded from the current list; the effect below keeps it in step afterwards.
    val isEmpty = remember {
        mutableStateOf(lessons.value.isEmpty())
    }

    // Restarts whenever the collected list changes, so isEmpty follows the list. It runs after
    // composition, so one frame can still use the previous value.
    LaunchedEffect(lessons.value) {
        isEmpty.value = lessons.value.isEmpty()
    }

    val lazyState = rememberLazyListState()

    ScreenBase(
        title = selectedChapter.value?.description ?: "",
        onBackPressed = onBackPressed,
        topBar = {
            selectedChapter.value?.exam?.let {
                // Shown only when the selected chapter has an exam; the click re-reads
                // selectedChapter so the chapter passed on is the one current at tap time.
                LabelText(
                    stringResource(R.string.exam)
                ) {
                    selectedChapter.value?.let(goToExamPage)
                }
            }
        }
    ) {

        // Taps are dropped while no chapter is selected; otherwise the chapter id is sent together
        // with the lesson.
        LessonsUI(
            playbarSize,
            lazyState,
            playingLessonId,
            lessons,
            onClickLesson = { lesson ->
                selectedChapter.value?.let { onClickLesson(it.id, lesson) }
            }
        )

        // Centered over the list and faded between states.
        AnimatedFadeContent(
            fetchState,
            Modifier.align(Alignment.Center)
        ) { fetchState ->

            if (fetchState is FetchState.Loading) {
                // Loading with lessons already present shows nothing; for example, a refresh over
                // five lessons keeps the list visible.
                if (isEmpty.value) LoadingUI()
            } else if (fetchState is FetchState.Error) {
                // An error with a null message shows nothing, and so does any error while lessons
                // exist.
                if (isEmpty.value)  fetchState.message?.let { errorUI(message = it) }
            }
        }
    }

}

/**
 * One lesson card: optional image, title, optional description, progress and lecture count, plus a
 * done icon when completed.
 */
@Composable
private fun LessonItemUI(
    selected: State<Boolean>,
    lesson: Lesson,
    onClick: (Lesson) -> Unit
) {

    // Highlight comes before background and clip in the chain, so the later clip does not trim it.
    // Clickable sits after clip, keeping its ripple inside the rounded shape, and before padding,
    // so the padded area is tappable too.
    Row(
        Modifier
            .fillMaxWidth()
            .then(
                if (selected.value) Modifier.highlight(AccentColor)
                else Modifier
            )
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(18.dp))
            .clip(RoundedCornerShape(18.dp))
            .clickable {
                onClick(lesson)
            }
            .padding(horizontal = 10.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The image and its spacer appear together only when the lesson has an image.
        lesson.image?.let {
            AsyncImage(
                model = it,
                contentDescription = null,
                modifier = Modifier.size(60.dp).clip(RoundedCornerShape(15.dp)),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(10.dp))
        }

        Column(
            Modifier.weight(1f),
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                lesson.title,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 2,
                style = MaterialTheme.typography.titleMedium
            )
            lesson.description?.let {
                Spacer(Modifier.height(5.dp))
                Text(
                    it,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Spacer(Modifier.height(12.dp))
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Progress is scaled and truncated: 0.456 gives 45 and the label "%45"; 1.0 gives
                // 100 and a selected label. Zero progress hides the label.
                if (lesson.progress > 0f) {
                    val progress = (lesson.progress * 100).toInt()
                    LabelText(
                        "%$progress",
                        selected = progress == 100
                    )
                    Spacer(Modifier.width(7.dp))
                }
                Text(
                    stringResource(R.string.lectures, lesson.lectureCount),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // animateContentSize animates the width change as the done icon appears or disappears.
        Row(
            Modifier.animateContentSize()
        ) {
            if (lesson.isCompleted) {
                Spacer(Modifier.width(8.dp))
                Icon(
                    painterResource(R.drawable.ic_done),
                    null,
                    tint = AccentColor
                )
                Spacer(Modifier.width(10.dp))
            }
        }
    }
}


/**
 * Lazy list of a header line with the lesson count, followed by one card per lesson.
 */
@Composable
private fun LessonsUI(
    playbarSize: State<Dp>,
    lazyState: LazyListState,
    playingLessonId: State<Long>,
    lessons: State<List<Lesson>>,
    onClickLesson: (Lesson) -> Unit
) {

    // The bottom inset is added to the playbar height so the last card can scroll clear of both;
    // for example, 64dp plus 24dp gives 88dp.
    val navigationBarsPadding = WindowInsets.navigationBars.asPaddingValues()

    LazyColumn(
        Modifier.fillMaxSize(),
        lazyState,
        contentPadding = PaddingValues(
            start = 16.dp,
            top = 27.dp,
            end = 16.dp,
            bottom = playbarSize.value +
                    navigationBarsPadding.calculateBottomPadding()
        )
    ) {

        item {
            Text(
                stringResource(
                    R.string.lessons_count,
                    lessons.value.size
                ),
                Modifier.padding(horizontal = 7.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall
            )

            Spacer(Modifier.height(12.dp))
        }

        // Read once so the key, count and row lambdas all index the same list.
        val lessonList = lessons.value
        // A null content type puts every row in one shared type.
        items(
            lessonList.size,
            key = { lessonKey(lessonList[it]) },
            contentType = { null }
        ) {
            val lesson = lessonList[it]
            // Remembered per item; since items are keyed by id, it stays with its lesson when rows
            // move. It is reassigned on each recomposition from the playing id.
            val selected = remember { mutableStateOf(false) }
            selected.value = playingLessonId.value == lesson.id
            LessonItemUI(
                selected,
                lesson,
                onClick = onClickLesson
            )
            Spacer(Modifier.height(15.dp))
        }
    }
}

/**
 * Lesson ids must be unique within the list, because LazyColumn rejects duplicate keys.
 */
private fun lessonKey(lesson: Lesson): Any {
    return lesson.id
}
