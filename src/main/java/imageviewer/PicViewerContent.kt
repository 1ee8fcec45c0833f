/*
 * A Box layers a coil AsyncImage, loading url, under a close IconButton. The zoom state is
 * remembered in composition, so zoom survives recomposition but starts over when the viewer leaves
 * and comes back.
 */
package imageviewer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable

/** The picture at [url], full screen on black, zoomable by pinch and double tap, with a close button. */
@Composable
fun PicViewerContent(url: String, onClose: () -> Unit) {
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // Fit scales the whole picture to fit the screen and leaves black bands on the spare
        // sides.
        AsyncImage(
            model = url,
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxSize().zoomable(rememberZoomState()),
        )
        // Declared after the image, so the Box draws it on top of the picture, in the top end
        // corner.
        IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd)) {
            // White is needed to show against the black background.
            Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
        }
    }
}
