/*
 * A lazy list item that shows a quiz through showQuizUi. It passes the lesson's
 * isRequirePreviousView flag as the completed value and forwards taps to onSelect.
 */
package app.course

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.lms.model.Quiz
import app.lms.model.CourseLesson

private class LecturesListItem(
    private val quiz: Quiz,
    private val lesson: CourseLesson,
    private val onSelect: (Quiz) -> Unit
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(receiver: LazyItemScope) {
        showQuizUi(
            quiz = quiz,
            completed = lesson.isRequirePreviousView,
            onSelect = onSelect
        )
    }
}
