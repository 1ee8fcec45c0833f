/*
 * Turns download listener events into updates of a Compose MutableState. Each callback replaces
 * the state's value with the matching DownloadState, so any composable reading that state
 * recomposes on every event. Nothing is filtered here, so the last event received decides what is
 * shown.
 */
package app.course

import androidx.compose.runtime.MutableState
import com.norletor.mahak.core.data.model.DownloadState
import download.DownloadManager

class AttachmentCallback(private val downloadState: MutableState<DownloadState>) : DownloadManager.DownloadListener {
    override fun onNoConnection() {
        downloadState.value = DownloadState.NeedToConnection()
    }

    override fun onCancel() {
        downloadState.value = DownloadState.Canceled()
    }

    override fun onSuccess() {
        downloadState.value = DownloadState.Success()
    }

    override fun onAttached() {
        downloadState.value = DownloadState.Pending()
    }

    override fun onProgress(progress: Float) {
        downloadState.value = DownloadState.Progress(progress)
    }

    override fun onFailed(message: String) {
        downloadState.value = DownloadState.Failed(message)
    }

    override fun onStart() {
        downloadState.value = DownloadState.Started()
    }
}
