package app.course

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lms.model.Course
import app.ui.theme.PlaceholderColor
import coil3.compose.AsyncImage

// Kotlin source of the compiled AttributesUiKt: a course's attributes in a row of cards.

/** A full-width row, 37dp in from the sides, with 20dp between the attributes. */
@Composable
fun AttributesUI(attributes: List<Course.Attribute>) {
    LazyRow(
        Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 37.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        items(attributes, key = { it.id }) { AttributeItem(it) }
    }
}

/** One attribute: its 72dp picture, its title and, when it has one, its description. */
@Composable
private fun AttributeItem(attribute: Course.Attribute) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        AsyncImage(
            attribute.pic,
            null,
            Modifier.size(72.dp).background(PlaceholderColor, RoundedCornerShape(20.dp)).clip(RoundedCornerShape(20.dp))
        )
        Spacer(Modifier.height(10.dp))
        Text(attribute.title, style = MaterialTheme.typography.bodySmall)
        attribute.description?.let {
            Text(it, fontSize = 10.sp, style = MaterialTheme.typography.bodySmall)
        }
    }
}
