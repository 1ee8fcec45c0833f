/*
 * Shows the chapter count as a primary-coloured title line, then leaves a 12 dp gap before the
 * chapter cards below it.
 */
package app.course

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal class ChapterCountHeader(private val chapterCount: Int) {

    @Composable
    fun drawCountHeader() {
        // The count is passed as the format argument of the CHAPTERS string, so the resource
        // decides the wording around the number.
        Text(
            text = stringResource(ChapterStrings.CHAPTERS, chapterCount),
            modifier = Modifier.padding(horizontal = 7.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(12.dp))
    }
}
