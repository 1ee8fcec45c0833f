/*
 * Compose disposal result that detaches the given progress listener from the dialog when the
 * effect leaves composition.
 */
package app.exam.master

import androidx.compose.runtime.DisposableEffectResult
import app.lms.ui.MediaGuideDialog

class DownloadCancelHandler(
    private val dialog: MediaGuideDialog,
    private val listener: DownloadProgressListener,
) : DisposableEffectResult {
    override fun dispose() {
        dialog.removeListener(listener)
    }
}
