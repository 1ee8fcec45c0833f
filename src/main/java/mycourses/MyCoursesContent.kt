/*
 * Draws a courses screen from two State holders. The course list feeds a keyed LazyColumn of
 * clickable cards. The fetch state only decides what is shown in the middle while that list is
 * empty. Reading .value inside the composables makes the screen recompose when either state
 * changes. A tap passes the tapped course to onCourseClick, and back goes to onBackRequest.
 */
package mycourses

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.lms.model.LiteCourse
import app.ui.common.ErrorUI
import app.ui.common.ScreenBase
import app.ui.common.circularProgress
import app.ui.common.roundBackground
import coil3.compose.AsyncImage
import com.norletor.mahak.R
import com.norletor.mahak.core.data.model.FetchState

/**
 * The user's courses, one card each (Kotlin source of the compiled MyCoursesScreen). Loading and
 * errors show over the list only while it is empty.
 */
@Composable
fun MyCoursesContent(
    courses: State<List<LiteCourse>>,
    fetchState: State<FetchState>,
    onCourseClick: (LiteCourse) -> Unit,
    onBackRequest: () -> Unit,
) {
    ScreenBase(title = stringResource(R.string.my_courses_title), onBack = onBackRequest) {
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(15.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Keying by id keeps each card's state with its course when the list changes; ids must
            // be unique, since duplicate keys make LazyColumn throw.
            items(courses.value, key = { it.id }) { CourseItem(it, onCourseClick) }
        }
        // Once any course is present, a later Loading or Error is not shown and the list stays as
        // it is.
        if (courses.value.isEmpty()) {
            // Loading centres a spinner, and Error shows its message or its title when the message
            // is null. Any other state leaves the empty list bare.
            when (val state = fetchState.value) {
                is FetchState.Loading -> circularProgress(Modifier.align(Alignment.Center))
                is FetchState.Error -> ErrorUI(Modifier.align(Alignment.Center), text = state.message ?: state.title)
                else -> Unit
            }
        }
    }
}

@Composable
fun CourseItem(course: LiteCourse, onClick: (LiteCourse) -> Unit) {
    Row(
        Modifier.fillMaxWidth().roundBackground().clickable { onClick(course) }.padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Loads course.picture asynchronously, cropped into a 72dp square with rounded corners.
        AsyncImage(
            model = course.picture,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(72.dp).clip(RoundedCornerShape(10.dp)),
        )
        // weight(1f) gives the text column the width left after the image, so long titles are cut
        // with an ellipsis instead of widening the row.
        Column(Modifier.weight(1f).padding(start = 10.dp)) {
            Text(course.title, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A null description drops the second line entirely.
            course.description?.let {
                Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
