/*
 * Loads the lessons of whichever chapter is selected. ChapterSelectCollector ignores null
 * selections and collects the database lessons for the view model's courseId and that chapter.
 * Each list is numbered, refreshes the selected lesson, and is forwarded, while a shared
 * BooleanRef makes the lecture-detail fetch run once.
 */
package answers.viewmodel

import app.course.LmsDatabase
import app.lms.model.Chapter
import app.lms.model.CourseLesson
import app.logging.Logger
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

private class ChapterSelectCollector(
    private val viewModel: LecturePlayerViewModel,
    private val lessonsCollector: FlowCollector<List<CourseLesson>>,
    private val lessonsLoaded: Ref.BooleanRef,
) : FlowCollector<Chapter?> {
    override suspend fun emit(chapter: Chapter?) {
        Logger.info("load lessons. on selected chapter:" + chapter?.title)
        // The lesson flow is collected inside emit, so this call returns only when that flow
        // completes.
        chapter?.let {
            LmsDatabase.instance
                .observeResources(viewModel.courseId, chapter.id)
                .collect(LessonsLoadCollector(lessonsCollector, lessonsLoaded, chapter))
        }
    }

    private inner class LessonsLoadCollector(
        private val lessonsCollector: FlowCollector<List<CourseLesson>>,
        private val lessonsLoaded: Ref.BooleanRef,
        private val chapter: Chapter,
    ) : FlowCollector<List<CourseLesson>> {
        override suspend fun emit(lessons: List<CourseLesson>) {
            lessons.forEachIndexed { index, lesson ->
                lesson.index = index + 1
                viewModel.lessonSelection.value?.let {
                    if (it.id == lesson.id) {
                        // The selection is swapped for the newly loaded object with the same id,
                        // so it carries the fresh fields and index.
                        viewModel.lessonSelection.value = lesson
                    }
                }
            }
            Logger.info("load lessons. collected lessons with count:" + lessons.size)
            lessonsCollector.emit(lessons)
            // Lecture details are fetched only once, after the first lesson list arrives.
            if (!lessonsLoaded.element) {
                // The flag lives in a BooleanRef passed in by the caller, so it stays set for
                // later lists and later chapters.
                lessonsLoaded.element = true
                viewModel.invokeFetchLectureDetail(chapter.id)
            }
        }
    }
}
