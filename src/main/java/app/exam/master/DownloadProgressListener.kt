/*
 * Bridges dialog callbacks into Compose state: start resets progress to 0 and sets status 1,
 * progress copies the current value, and finish sets status 2 before reporting the reply.
 */
package app.exam.master

import androidx.compose.runtime.MutableState
import app.lms.model.CourseQuestion
import app.lms.model.Reply
import app.lms.ui.MediaGuideDialog
import java.io.File

class DownloadProgressListener(
    private val progress: MutableState<Int>,
    private val status: MutableState<Int>,
    private val onResult: (Reply) -> Unit,
    private val question: CourseQuestion,
    private val file: File,
) : MediaGuideDialog.Listener {
    override fun onStart() {
        progress.value = 0
        status.value = 1
    }

    override fun onProgress(max: Int, current: Int) {
        // Only the current value is shown; max is ignored.
        progress.value = current
    }

    override fun onFinish() {
        status.value = 2
        // The reply pairs this question's id with the file supplied at construction.
        onResult(Reply.VoiceReply(question.id, file))
    }
}
