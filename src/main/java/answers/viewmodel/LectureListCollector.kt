/*
 * Numbers each chapter from 1 in list order and points the view model's chapter selection at the
 * new instance with the same id. It then forwards the numbered list downstream and starts one
 * chapter fetch after the first delivery.
 */
package answers.viewmodel

import app.lms.model.Chapter
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.flow.FlowCollector

class LectureListCollector(
    private val downstream: FlowCollector<List<Chapter>>,
    private val fetched: BooleanRef,
    private val viewModel: LecturePlayerViewModel,
) : FlowCollector<List<Chapter>> {
    override suspend fun emit(value: List<Chapter>) {
        applyLectureList(value)
    }

    private suspend fun applyLectureList(chapters: List<Chapter>) {
        chapters.forEachIndexed { index, chapter ->
            chapter.index = index + 1

            // Keep the current selection pointing at the freshest instance.
            viewModel.chapterSelection.value?.let {
                if (it.id == chapter.id) {
                    viewModel.chapterSelection.value = chapter
                }
            }
        }
        downstream.emit(chapters)
        // The flag is a shared BooleanRef, so the fetch runs once for all collectors holding that
        // same reference.
        if (!fetched.element) {
            fetched.element = true
            viewModel.invokeFetchChapters()
        }
    }

}
