package app.course

import androidx.compose.runtime.DisposableEffectResult
import download.DownloadManager2

class AttachmentEffect(
    private val task: () -> DownloadManager2?,
    private val callback: AttachmentCallback,
) : DisposableEffectResult {
    /**
     * Only the listener is removed; the task is not cancelled.
     */
    override fun dispose() {
        task()?.removeCallback(callback)
    }
}
