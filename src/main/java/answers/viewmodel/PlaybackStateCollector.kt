/*
 * For each non-null chapter, follows the view model's lesson selection and observes that chapter's
 * lectures for the lesson in LmsDatabase. flatMapLatest switches to the new lesson's query
 * whenever the selection changes. Each list is numbered from 1, copied into mediaItems and
 * forwarded downstream. It triggers a one-time lecture fetch and may auto-select its first
 * lecture.
 */
package answers.viewmodel

import app.collections.addAllNotNull
import app.course.LmsDatabase
import app.lms.model.Chapter
import app.logging.Logger
import app.ui.extensions.withMainContext
import com.norletor.mahak.module.lms.model.Lecture
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

class PlaybackStateCollector(
    private val viewModel: LecturePlayerViewModel,
    private val downstream: FlowCollector<List<Lecture>>,
    private val fetched: BooleanRef,
) : FlowCollector<Chapter?> {

    override suspend fun emit(value: Chapter?) {
        handleMedia(value)
    }

    private suspend fun handleMedia(chapter: Chapter?) {
        chapter ?: return
        // collect suspends for as long as the lesson flow runs, so this emit does not return while
        // the chapter is followed; a null lesson maps to an empty flow and yields no lists.
        viewModel.lessonSelection.flatMapLatest { lesson ->
            lesson ?: return@flatMapLatest emptyFlow()
            LmsDatabase.observeLectures(
                courseId = viewModel.courseId,
                chapterId = chapter.id,
                lessonId = lesson.id
            ).map { lectures -> lesson to lectures }
        }.collect { (lesson, lectures) ->
                lectures.forEachIndexed { index, lecture ->
                    lecture.index = index + 1
                }
                Logger.log("collected lectures with count:${lectures.size}")
                // Clearing first keeps mediaItems from accumulating lectures from earlier lessons.
                viewModel.mediaItems.clear()
                addAllNotNull(lectures, viewModel.mediaItems)
                downstream.emit(lectures)
                // The shared flag limits the network fetch to the first list collected.
                if (!fetched.element) {
                    fetched.element = true
                    viewModel.invokeFetchLectures(
                        chapterId = chapter.id,
                        lessonId = lesson.id
                    )
                }
                // Auto-select the first lecture only when nothing is being played yet.
                if (viewModel.player.w0() || lectures.isEmpty()) return@collect
                withMainContext {
                    viewModel.selectLecture(lectures.first())
                }
        }
    }
}
