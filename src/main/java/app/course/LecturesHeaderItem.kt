/*
 * Draws the header of the lecture list: the lecture count formatted into a string resource, then a
 * 12dp gap. The size is read from State, so the header recomposes when the list changes.
 */
package app.course

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.lms.R

private class LecturesHeaderItem(
    private val lectures: State<List<*>>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(receiver: LazyItemScope) {
        // The list size is the format argument; for example, five entries format lectures_count
        // with 5.
        Text(
            text = stringResource(R.string.lectures_count, lectures.value.size),
            modifier = Modifier.padding(horizontal = 7.dp),
            color = MaterialTheme.colorScheme.s(),
            style = MaterialTheme.typography.a()
        )

        Spacer(modifier = Modifier.height(12.dp))
    }
}
