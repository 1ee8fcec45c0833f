/*
 * Builds the course screen. CourseScreen collects the chapter and fetch-state flows and, once a
 * non-empty chapter list arrives, hands it to ChaptersUI. ChaptersUI lays out a scrolling list of
 * equally tall chapter cards, each drawn by ChapterItemUI. Card height starts from a fraction of
 * the screen width and grows, with animation, when the cards together would not fill the measured
 * list height. The playing chapter id and the playbar size arrive as State objects and are read
 * inside the list, and the bottom padding keeps the last card clear of the navigation bar and
 * playbar.
 */
package app.course

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.dialog.drawBorder
import app.ui.common.LabelText
import app.ui.common.ScreenBase
import app.ui.theme.ColorDefaults
import app.lms.model.Chapter
import app.lms.model.Course
import app.helpers.Logger
import coil3.compose.AsyncImage
import kotlinx.coroutines.flow.Flow

/**
 * Needs a non-empty list, because the stretch step divides by the chapter count.
 */
@Composable
private fun ChaptersUI(
    listState: LazyListState,
    playbarSize: State<Dp>,
    playingChapterId: State<Long>,
    chapters: List<Chapter>,
    onClickChapter: (Chapter) -> Unit
) {
    val navigationBarHeight = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val bottomPadding = remember { mutableStateOf(0.dp) }
    // Reassigned on every composition, so the padding follows changes in the navigation bar inset
    // and in the playbar size.
    bottomPadding.value = navigationBarHeight + playbarSize.value
    val density = LocalDensity.current
    val contentHeight = remember { mutableStateOf(0f) }
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    val screenHeightDp = configuration.screenHeightDp
    // Default card height is 0.363 of the screen width less 32 dp of side padding; on a 360 dp
    // wide screen that is 0.363 × 328 ≈ 119.06 dp.
    val defaultItemHeight = 0.363f * (screenWidthDp - 32)
    val itemHeightDp = remember { mutableStateOf(defaultItemHeight.dp) }
    // Every change to the target height animates instead of jumping.
    val itemHeight = animateDpAsState(itemHeightDp.value)
    val count = chapters.size
    val spacingHeight = 15f * count
    // Total height the cards need at the default size, including the 15 dp spacer after each card;
    // five cards on that screen need 5 × 119.06 + 75 ≈ 670.3 dp.
    val itemsHeight = count * defaultItemHeight + spacingHeight

    // stretch the items when together they are shorter than the list
    LaunchedEffect(contentHeight.value) {
        // Runs again each time the measured list height changes.
        val height = contentHeight.value
        Logger.d("screen height: $screenHeightDp, content height: $height, items height: $itemsHeight")
        // Only ever enlarges: with an 800 dp list, five cards become (800 − 75) / 5 = 145 dp each,
        // and when the cards already overflow, the current height is kept and the list scrolls.
        if (itemsHeight < height)
            itemHeightDp.value =
                    ((height - spacingHeight) / count).dp
    }

    // The 27 dp top padding matches the 27 subtracted in onSizeChanged; a list 2000 px tall at
    // density 2.5 gives 800 − 42 − 27 = 731 dp of content height.
    LazyColumn(
            modifier = Modifier.fillMaxSize().onSizeChanged { size ->
                // list height in dp, less the fixed offsets above the items
                contentHeight.value =
                        size.height / density.density - 42 - 27
            },
            state = listState,
            contentPadding = PaddingValues(16.dp, 27.dp, 16.dp, bottomPadding.value)
    ) {
        // The header is its own first item, ahead of the chapter cards.
        item { ChapterCountHeader(chapters.size).drawCountHeader() }
        // Chapter ids are the item keys, so they must be unique within the list, and per-item
        // remembered state follows the chapter rather than its position.
        items(count = chapters.size, key = { chapters[it].id }, contentType = { null }) {
            val chapter = chapters[it]
            // Kept per item and refreshed on each recomposition; it is true only for the chapter
            // whose id equals the playing id.
            val isPlaying = remember { mutableStateOf(false) }
            isPlaying.value = playingChapterId.value == chapter.id

            ChapterItemUI(chapter, isPlaying, itemHeight, onClickChapter)

            Spacer(modifier = Modifier.height(15.dp))
        }
    }
}

/**
 * All cards receive the same animated height state from ChaptersUI, so they resize together.
 */
@Composable
private fun ChapterItemUI(
    chapter: Chapter,
    isPlaying: State<Boolean>,
    itemHeight: State<Dp>,
    onClickChapter: (Chapter) -> Unit
) {
    // Only the playing chapter gets a border; other cards add an empty modifier.
    val playingBorder =
            if (isPlaying.value) Modifier.drawBorder(ColorDefaults.playingBorder)
            else Modifier
    val cardModifier = Modifier.fillMaxWidth().height(itemHeight.value).then(playingBorder)

    // Clipping to the same rounded shape as the background keeps the cropped image inside the
    // corners, and the click area covers the whole card.
    Box(
            modifier =
            cardModifier.background(ColorDefaults.cardBackground, RoundedCornerShape(18.dp))
                    .clip(RoundedCornerShape(18.dp))
                    .clickable { onClickChapter(chapter) }
    ) {
        // The image fills the box behind the text column and is cropped to cover it.
        AsyncImage(
                model = chapter.picture,
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop
        )
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 12.dp)) {
            Text(
                    text = chapter.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium
            )
            val description = chapter.description
            // The description line and the gap above it appear only when the chapter has a
            // description.
            if (description != null) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                        text = description,
                        color = MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                val progress = chapter.getProgress()
                // Progress appears only when above zero, as a truncated percent: 0.456 becomes 45
                // and the label "%45", which is marked selected only at exactly 100.
                if (0 < progress) {
                    val percent = (progress * 100).toInt()
                    LabelText("%$percent", selected = 100 == percent)
                    Spacer(modifier = Modifier.width(7.dp))
                }
                // The LECTURES string is used only for more than one lecture; zero and one both
                // use LECTURE.
                Text(
                        text =
                        if (1 < chapter.lectureCount) stringResource(
                                ChapterStrings.LECTURES,
                                chapter.lectureCount
                        )
                        else stringResource(ChapterStrings.LECTURE, chapter.lectureCount),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium
                )
                val examStatus = chapter.exam?.status

                // A result is shown only for the exact statuses "success" and "failed"; a missing
                // exam or any other status adds nothing to the row.
                when (examStatus) {
                    "success", "failed" -> {
                        Text(
                                "  |  ",
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.bodyMedium
                        )
                        // Success text takes the theme's success colour, and failure text is red.
                        Text(
                                stringResource(if ("success" == examStatus) ChapterStrings.SUCCESS else ChapterStrings.FAILED),
                                color =
                                if ("success" == examStatus) ColorDefaults.success else Color.Red,
                                style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun CourseScreen(
    course: State<Course?>,
    flowFetchState: Flow<Boolean>,
    flowChapters: Flow<List<Chapter>>,
    playbarSize: State<Dp>,
    playingChapterId: State<Long>,
    onClickChapter: (Chapter) -> Unit,
    onBackPressed: () -> Unit
) {
    // Both flows start as null, so no chapter list is drawn until the first list arrives.
    val state = flowFetchState.collectAsState(initial = null)
    val chapters = flowChapters.collectAsState(initial = null)
    val listState = rememberLazyListState()

    // While this screen is composed, system back presses go to onBackPressed.
    BackHandler(onBack = onBackPressed)

    // A course that has not loaded yet gives an empty description.
    val chapterDescription = course.value?.description ?: ""

    ScreenBase(
        description = chapterDescription,
        onBackPressed = onBackPressed,
    ) {
        // An empty list draws no chapter UI at all, which also keeps ChaptersUI from dividing by
        // zero.
        chapters.value?.let {
            if (it.isNotEmpty()) {
                ChaptersUI(listState, playbarSize, playingChapterId, it, onClickChapter)
            }
        }

        // Centred in the ScreenBase content, the crossfade animates whenever the fetch state
        // changes value.
        Crossfade(
            targetState = state.value,
            modifier = Modifier.align(Alignment.Center)
        ) {

        }
    }
}
