/*
 * Runs the course screen as four pages held in one saveable page state: info, chapters, lessons of
 * a chapter, then lectures of a lesson. A chapter or lesson picked on one page goes to
 * LecturePlayerViewModel before the page changes, and the next page reads that choice back from
 * the view model's flows. Each page's back callback moves one page up. On the info page, back goes
 * to the activity's back dispatcher instead. The page value also switches the player bar on or
 * off.
 */
package com.norletor.mahak.module.lms.ui.view.course

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import answers.viewmodel.LecturePlayerViewModel
import app.course.ChapterScreen
import app.course.CourseInfoScreen
import app.course.CourseScreen
import app.course.LessonScreen
import app.lms.model.Chapter
import app.lms.model.Course
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.lms.model.Lecture
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/** The pages of the course screen, from the course's info down to the lectures of one lesson. */
private enum class CoursePage { INFO, CHAPTERS, LESSONS, LECTURES }

/**
 * The course screen's pages (written from ActivityCourse, its caller): the course info with its
 * intro and purchase, the chapters, the lessons of the selected chapter and the lectures of the
 * selected lesson with the lecture player. Back goes up one page; from the info page it leaves.
 */
@Composable
fun CourseContent(
    viewModel: LecturePlayerViewModel,
    bottomPadding: MutableState<Dp>,
    courseDetails: State<Course?>,
    chapters: State<List<Chapter>>,
    setPlayerBarEnabled: (Boolean) -> Unit,
    fullScreen: MutableState<Boolean>,
    onEnterFullScreen: () -> Unit,
    purchaseCourse: (Course) -> Unit,
    fetchState: State<FetchState>,
    showComments: () -> Unit,
    goToExamPage: (Long) -> Unit,
    openAttachment: (Long, Lecture.Attachment) -> Unit,
    goToQuizPage: (Long, Long) -> Unit,
    goToCertificatePage: (Long) -> Unit,
) {
    // Starts at INFO. An enum value can be saved in the saved-instance bundle, so the current page
    // survives activity recreation.
    val page = rememberSaveable { mutableStateOf(CoursePage.INFO) }
    // Each collected flow becomes a State, so the page that reads it recomposes when the view
    // model emits.
    val payState = viewModel.payState.collectAsState()
    val chapter = viewModel.chapterSelection.collectAsState()
    val lesson = viewModel.lessonSelection.collectAsState()
    val currentLecture = viewModel.currentLecture.collectAsState()
    val playingItem = viewModel.playingItem.collectAsState()
    // The chapter and lesson whose lecture is in the player are marked in their lists
    val playingChapterId = remember { derivedStateOf { if (playingItem.value != null) chapter.value?.id ?: 0L else 0L } }
    // Both ids are 0 while nothing plays. When something plays, they are the currently selected
    // chapter's and lesson's ids, for example 7 and 12. The remember wrapper keeps one derived
    // state, which is recomputed only when the states it reads change.
    val playingLessonId = remember { derivedStateOf { if (playingItem.value != null) lesson.value?.id ?: 0L else 0L } }
    // Null when no owner is provided; then back on the info page does nothing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // The lecture page has its own player, so the player bar stays off there
    LaunchedEffect(page.value) {
        // Runs on first composition and again on every page change, so the bar's state always
        // follows the page being shown.
        setPlayerBarEnabled(page.value != CoursePage.LECTURES)
    }

    // During a transition, the lambda is called for both the old and the new page. It switches on
    // current rather than page.value so that each side draws its own page.
    AnimatedContent(page.value, label = "CourseContent") { current ->
        when (current) {
            // showChapters moves down to the chapter list. Its back is the only one that leaves
            // the screen.
            CoursePage.INFO -> CourseInfoScreen(
                fetchState = fetchState,
                courseState = courseDetails,
                playbarSize = bottomPadding,
                purchaseCourse = purchaseCourse,
                introPlayer = viewModel.player,
                payState = payState,
                showChapters = { page.value = CoursePage.CHAPTERS },
                showComments = showComments,
                getCertificate = { goToCertificatePage(viewModel.courseId) },
                onBackPressed = { backDispatcher?.onBackPressed() }
            )

            // The remember wrapper keeps one mapped flow across recompositions. It turns the
            // chapters' fetch state into a loading flag that is true only for FetchState.Loading.
            CoursePage.CHAPTERS -> CourseScreen(
                course = courseDetails,
                flowFetchState = remember { viewModel.chaptersState.map { it is FetchState.Loading } },
                flowChapters = viewModel.chapters,
                playbarSize = bottomPadding,
                playingChapterId = playingChapterId,
                onClickChapter = {
                    viewModel.selectChapter(it)
                    page.value = CoursePage.LESSONS
                },
                onBackPressed = { page.value = CoursePage.INFO }
            )

            // selectLesson is called with the chapter id and the lesson before the page switches
            // to LECTURES.
            CoursePage.LESSONS -> ChapterScreen(
                flowLessons = viewModel.lessons,
                flowFetchState = viewModel.lessonState,
                selectedChapter = chapter,
                playbarSize = bottomPadding,
                playingLessonId = playingLessonId,
                onClickLesson = { chapterId, selected ->
                    viewModel.selectLesson(chapterId, selected)
                    page.value = CoursePage.LECTURES
                },
                goToExamPage = { goToExamPage(it.id) },
                onBackPressed = { page.value = CoursePage.CHAPTERS }
            )

            // The lecture page needs the loaded course and a selected lesson.
            CoursePage.LECTURES -> {
                val course = courseDetails.value
                val selectedLesson = lesson.value
                // While either one is null, the page is left empty.
                if (course != null && selectedLesson != null) {
                    // The HLS keys' fetch state is a remembered flow that only ever emits Idle.
                    LessonScreen(
                        course = course,
                        selectedLesson = selectedLesson,
                        selectedLecture = currentLecture,
                        flowLectures = viewModel.lectures,
                        flowFetchState = viewModel.lectureState,
                        flowHlsKiesFetchState = remember { flowOf(FetchState.Idle()) },
                        player = viewModel.previewPlayer,
                        isShowingLandscape = fullScreen,
                        showInLandscape = onEnterFullScreen,
                        purchaseCourse = { purchaseCourse(course) },
                        selectLecture = viewModel::selectLecture,
                        selectPart = viewModel::selectPart,
                        openAttachment = openAttachment,
                        goToQuizScreen = goToQuizPage,
                        onBackPressed = { page.value = CoursePage.LESSONS }
                    )
                }
            }
        }
    }
}
