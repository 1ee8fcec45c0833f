package callbacks

import app.exoplayer.AudioDataExoPlayer
import java.io.File

/**
 * The voice-recording screen of an image book, as its host activity and its pages know it: the
 * activity implements the first group, the views call the second, which forwards to the first.
 */
interface RecordingCallback {
    fun requestRecordPermission(onAllPermissionGranted: () -> Unit)
    /** Owner of the recording files in storage. */
    fun storageOwner(): Long
    fun providePlayer(): AudioDataExoPlayer
    fun onRecordingStarted(position: Int, file: File)
    fun onRecordingSaved(position: Int, file: File)
    fun onDeleteRequested(position: Int, file: File)
    fun showAdvice()
    fun showRecordingPage()
    fun openPage(currentPage: Int)
    fun uploadRecordings()
    fun publishRecordings()

    /** The intro was read: show the advice page; the advice was read: start recording pages. */
    fun onIntroConfirmed() = showAdvice()
    fun onAdviceConfirmed() = showRecordingPage()

    /** Records once the microphone may be used. */
    fun requestRecording(onGranted: () -> Unit) = requestRecordPermission(onGranted)
    fun onRecordingStopped(position: Int, file: File) = onRecordingSaved(position, file)

    /** A page's recording row was tapped: show that page. */
    fun onSelect(position: Int) = openPage(position)

    /** Plays a page's recording on the shared player. */
    fun onPlay(position: Int, file: File) {
        providePlayer().prepareFile(file)
        providePlayer().setPlayWhenReady(true)
    }
}
