/*
 * Returned from the oral page's DisposableEffect. When that page leaves composition, it removes
 * the listener from the recorder and then releases the recorder.
 */
package app.lms.quiz

import androidx.compose.runtime.DisposableEffectResult
import app.helpers.Logger
import app.lms.ui.MediaGuideDialog

class RecorderListenerHandle(private val recorder: MediaGuideDialog, private val listener: RecorderListener) :
    DisposableEffectResult {
    override fun dispose() {
        Logger.debug("on dispose and remove recorder listener")
        recorder.removeListener(listener)
        recorder.release()
    }
}
