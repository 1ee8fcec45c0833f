/*
 * Draws the module's arrow drawable as a decorative icon, turned a quarter turn and tinted to
 * match text on surfaces.
 */
package certificate.master

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.norletor.mahak.module.lms.R

object ProgressLambda {
    @Composable
    fun Content() {
        val painter = painterResource(R.drawable.ic_arrow)
        // With no content description, accessibility services skip the icon; rotate(90f) turns it
        // clockwise after 10dp padding is applied, and the tint follows the theme's onSurface
        // color.
        Icon(painter = painter
            ,contentDescription = null
            ,modifier = Modifier
                .padding(10.dp)
                .rotate(90f)
            ,tint = MaterialTheme
                .colorScheme
                .onSurface
        )
    }
}
