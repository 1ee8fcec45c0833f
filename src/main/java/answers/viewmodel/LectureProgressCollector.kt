/*
 * Hands each course to the view model through setCourse, then forwards it downstream. Playback is
 * restored only after the first course, guarded by the shared fetched flag.
 */
package answers.viewmodel

import app.lms.model.Course
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.flow.FlowCollector

class LectureProgressCollector(
    private val viewModel: LecturePlayerViewModel,
    private val downstream: FlowCollector<Course>,
    private val fetched: BooleanRef,
) : FlowCollector<Course> {

    override suspend fun emit(value: Course) {
        applyProgress(value)
    }

    private suspend fun applyProgress(course: Course) {
        viewModel.setCourse(course)
        downstream.emit(course)
        if (fetched.element) return
        fetched.element = true
        viewModel.restorePlayback()
    }
}
