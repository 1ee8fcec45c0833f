/*
 * Draws one row of a lazy lecture list, chosen by index, followed by a fixed gap. The row is
 * expanded only when its lecture matches the currently selected one.
 */
package app.course

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.lms.model.Course
import com.norletor.mahak.module.lms.model.Lecture

private class LectureItemContent(
    private val lectures: List<Lecture>,
    private val selected: State<Lecture?>,
    private val isEnabled: State<Boolean?>,
    private val course: Course,
    private val onSelect: (Lecture) -> Unit,
    private val onToggle: (Any?, Any?) -> Unit,
    private val onRestart: (Any?, Any?) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(receiver: LazyItemScope, index: Int) {
        // The index must be within lectures; an out-of-range index throws
        // IndexOutOfBoundsException.
        val item = lectures[index]
        // The remembered flag is reassigned from the selection on every composition, so expansion
        // follows selected and does not persist on its own.
        val expanded = remember {
            mutableStateOf(false)
        }
        // Rows are matched by id. For example, a selected id of 7 expands only the row with id 7,
        // and a null selection collapses every row.
        selected.value.let { current ->
            expanded.value = current != null && current.id == item.id
            showLectureItem(
                expanded = expanded,
                isEnabled = isEnabled,
                isPurchased = course.isPurchased,
                item = item,
                onSelect = onSelect,
                onToggle = onToggle,
                onRestart = onRestart
            )
            Spacer(modifier = Modifier.height(15.dp))
        }
    }
}
