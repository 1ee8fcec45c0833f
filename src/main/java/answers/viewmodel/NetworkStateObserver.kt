/*
 * Reacts to connectivity changes by re-running, on the main context, each view-model fetch whose
 * state is FetchState.NoConnection. Fetches that need a selection are skipped while that selection
 * is null.
 */
package answers.viewmodel

import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.model.FetchState
import kotlinx.coroutines.flow.FlowCollector

class NetworkStateObserver(private val viewModel: LecturePlayerViewModel) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        onConnectivityChanged(value)
    }

    // Retries every request that previously failed for lack of a connection.
    private suspend fun onConnectivityChanged(isConnected: Boolean) {
        withMainContext {
            // A false value does nothing, so recovery waits for the next true emission.
            if (!isConnected) return@withMainContext

            if (viewModel.lessonState.value is FetchState.NoConnection) viewModel.invokeFetchLessons()
            if (viewModel.chaptersState.value is FetchState.NoConnection) viewModel.invokeFetchChapters()
            // Lecture details need a selected chapter, and with none selected no retry is made.
            if (viewModel.lectureDetailState.value is FetchState.NoConnection) {
                viewModel.chapterSelection.value?.let { chapter ->
                    viewModel.invokeFetchLectureDetail(chapter.id)
                }
            }
            // Lectures need both a selected chapter and a selected lesson; if either is null,
            // nothing is requested.
            if (viewModel.lectureState.value is FetchState.NoConnection) {
                viewModel.chapterSelection.value?.let { chapter ->
                    viewModel.lessonSelection.value?.let { lesson ->
                        viewModel.invokeFetchLectures(
                            chapterId = chapter.id,
                            lessonId = lesson.id
                        )
                    }
                }
            }
        }
    }
}
