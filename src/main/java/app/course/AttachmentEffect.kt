/*
 * When disposed, removes the callback from whichever download manager the lambda returns at that
 * moment, or does nothing if it returns null.
 */
package app.course

import androidx.compose.runtime.DisposableEffectResult
import download.DownloadManager

class AttachmentEffect(
    private val task: () -> DownloadManager?,
    private val callback: AttachmentCallback,
) : DisposableEffectResult {
    override fun dispose() {
        task()?.removeCallback(callback)
    }
}
