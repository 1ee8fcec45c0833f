/*
 * Turns MediaGuideDialog callbacks into Compose state. On start it clears progress and marks
 * RECORDING, progress updates copy the recorder's value, and on finish it marks FINISHED and
 * passes a VoiceReply for outputFile to onAnswer.
 */
package app.lms.quiz

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.lms.model.CourseQuestion
import app.lms.model.Reply
import app.lms.ui.MediaGuideDialog
import java.io.File

class RecorderListener(
    private val progressState: MutableIntState,
    private val recordingState: MutableState<RecordingState>,
    private val onAnswer: (Reply.VoiceReply) -> Unit,
    private val question: CourseQuestion,
    private val outputFile: File
) : MediaGuideDialog.Listener {
    override fun onStarted() {
        progressState.intValue = 0
        recordingState.value = RecordingState.RECORDING
    }

    override fun onProgress(max: Int, progress: Int) {
        // max is ignored; only the raw progress value is stored.
        this.progressState.intValue = progress
    }

    override fun onFinished() {
        recordingState.value = RecordingState.FINISHED
        val replay = Reply.VoiceReply(
            question.id,
            outputFile
        )
        onAnswer(replay)
    }
}
