/*
 * Draws a 40dp attachment button whose icon follows the download state. It shows a download icon
 * when idle, failed, canceled or without connection, a spinner while pending, a cancel icon once
 * started or in progress, and nothing on success. On entering composition it reattaches the
 * listener to a running download, or marks success if the file is already on disk. On leaving
 * composition it detaches the listener, and a download tap stores the new manager so later cancel
 * and dispose calls reach it.
 */
package app.course

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.dialog.ProgressIndicators
import app.ui.theme.ColorDefaults
import app.lms.R
import app.storage.LmsStorage
import app.ui.R as UiR
import com.norletor.mahak.core.data.model.DownloadState
import download.DownloadManager
import logging.Logger

@Composable
fun AttachmentButton(
    modifier: Modifier = Modifier,
    lectureId: Long,
    attachmentUri: String,
    downloadState: MutableState<DownloadState>,
) {
    val context = LocalContext.current
    // Keyed on the state holder, so a new callback is built only when a different MutableState is
    // passed in.
    val listener = remember(downloadState) { AttachmentCallback(downloadState) }
    val path = LmsStorage.INSTANCE.getLectureFile(context, lectureId, attachmentUri)
    Logger.log("attachment file path:${path.absolutePath}")
    // Kept in state so the cancel action and the dispose lambda see a manager set by a later
    // download tap, not only the one found at first composition.
    var task: DownloadManager? by remember { mutableStateOf(DownloadManager.getManager(attachmentUri)) }

    // Keyed on Unit, so this check runs once per entry into composition and does not rerun when
    // lectureId or attachmentUri change.
    LaunchedEffect(Unit) {
        if (task?.isRunning() == true) {
            task?.addCallback(listener)
            Logger.log("downloader task is active")
        } else if (path.exists()) {
            Logger.log("epub file exists")
            downloadState.value = DownloadState.Success()
        }
    }
    DisposableEffect(Unit) { AttachmentEffect({ task }, listener) }

    val handleTask = { task = DownloadManager.download(attachmentUri, path, listener) }
    val cancelTask = { task?.cancel() }

    Box(
        modifier = modifier.size(40.dp),
        contentAlignment = Alignment.Center,
    ) {
        when (val value = downloadState.value) {
            is DownloadState.Idle, is DownloadState.Failed, is DownloadState.NeedToConnection,
            is DownloadState.Canceled,
            -> DownloadIcon {
                handleTask()
            }

            is DownloadState.Pending -> PendingIcon()
            is DownloadState.Started -> StartedIcon {
                cancelTask()
            }

            is DownloadState.Progress -> ProgressIcon(
                { value.progress },
                { cancelTask() },
            )

            is DownloadState.Success -> {}
        }
    }
}

@Composable
private fun StartedIcon(onClick: () -> Unit) {
    ButtonIcon(UiR.drawable.cancel, onClick)
}

@Composable
private fun ButtonIcon(
    @DrawableRes res: Int,
    onClick: () -> Unit,
) {
    // The padding sits inside the circular clip and the click area, so the touch target is 36dp
    // around a 20dp glyph.
    Icon(
        painter = painterResource(res),
        contentDescription = null,
        modifier = Modifier
            .clip(CircleShape)
            .clickable { onClick() }
            .padding(8.dp)
            .size(20.dp),
        tint = ColorDefaults.iconTint,
    )
}

@Composable
private fun DownloadIcon(onClick: () -> Unit) {
    ButtonIcon(R.drawable.download, onClick)
}

@Composable
private fun PendingIcon() {
    ProgressIndicators.circularProgress(Modifier.size(25.dp))
}

@Composable
private fun ProgressIcon(progress: () -> Float, onCancel: () -> Unit) {
    Box(contentAlignment = Alignment.Center) {
        ButtonIcon(UiR.drawable.cancel, onCancel)
        // Drawn after the cancel icon, so the 25dp ring sits on top of it, centered around the
        // 20dp glyph.
        ProgressIndicators.determinateCircularProgress(progress, Modifier.size(25.dp))
    }
}
