/*
 * Runs the media-download step that comes before the exam inside ActivityNorvoTix. It watches the
 * activity's view model for the question list and for download state changes. When questions
 * arrive, it opens the exam at once if the seed flag for the current set id is already stored.
 * Otherwise it starts a media download, and each later DownloadState toggles the progress bar and
 * messages. A Success state stores the flag and opens the exam.
 */
package app.norvotix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.data.AppPrefsObject as AppPrefs
import app.data.ResourceIds
import app.logging.Logger
import app.ui.TransitionFragment
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.model.Question
import com.norletor.mahak.view.learning.norvotix.ActivityNorvoTix
import com.norletor.mahak.view.learning.norvotix.FragmentNorvoTixDownloaderUI

class NorvoTixDownloaderFragment : TransitionFragment() {

    private lateinit var downloaderUi: FragmentNorvoTixDownloaderUI

    private var exam: ActivityNorvoTix? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Resolved before super.onCreate. If the host is another activity this stays null, so no
        // observers are registered and nothing downloads.
        exam = requireActivity() as? ActivityNorvoTix

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        downloaderUi = FragmentNorvoTixDownloaderUI(requireActivity())

        // Both observers are registered only after downloaderUi is built, because every callback
        // writes to it.
        exam?.viewModel?.observeQuestions(this) { questions ->
            onLoadQuestions(questions)
        }


        exam?.viewModel?.observeDownloadState(this) {
            onChangedDownloadState(it)
        }
        return downloaderUi.createView()
    }

    private fun saveQuestions(questions: List<Question>) {
        // Setting the busy flag before the request means isDownloading reads true even before the
        // first state arrives.
        downloaderUi.isDownloading = true
        exam?.viewModel?.downloadMedia(questions)
    }

    private fun openExam() {
        exam?.showPage()
    }

    private fun onChangedDownloadState(state: DownloadState) {
        when (state) {
            is DownloadState.Idle -> {
                downloaderUi.showMessage(show = false)
                downloaderUi.isDownloading = false
            }

            is DownloadState.Pending -> {
                downloaderUi.showMessage(show = false)
                downloaderUi.isDownloading = true
                downloaderUi.progressBar.isIndeterminate = true
            }

            is DownloadState.Progress -> {
                downloaderUi.isDownloading = true
                // Progress is read as a fraction, so 0.42 becomes 42 on the bar.
                downloaderUi.progressBar.progress = (state.progress * 100).toInt()
            }

            is DownloadState.Success -> {
                // The 0L fallback matches the one in onLoadQuestions, so the flag written here is
                // the one read there.
                AppPrefs.markSeed(exam?.viewModel?.setId ?: 0L)
                openExam()
                downloaderUi.isDownloading = false
            }

            is DownloadState.Failed -> {
                downloaderUi.isDownloading = false
                downloaderUi.showMessage(show = true, state.message)
            }

            is DownloadState.Canceled -> {
                downloaderUi.isDownloading = false
            }

            is DownloadState.Started -> {
                downloaderUi.showMessage(show = false)
                downloaderUi.isDownloading = true
                downloaderUi.progressBar.isIndeterminate = false
            }

            is DownloadState.NeedToConnection -> {
                downloaderUi.isDownloading = false
                // This state carries no message of its own, so the text comes from resources.
                downloaderUi.showMessage(show = true, getString(ResourceIds.noConnectionMessage))
            }
        }
    }

    private fun onLoadQuestions(questions: List<Question>) {
        Logger.log("on load questions")

        // This only logs. An active download does not stop the steps below from running.
        if (isDownloading) {
            Logger.log("question data is downloading...")
        }

        // An empty list neither opens the exam nor downloads, so the fragment waits for the next
        // emission.
        if (questions.isEmpty()) {
            Logger.log("question list is empty")
            return
        }

        // The stored seed flag picks the path: open directly, or download media first and open on
        // Success.
        if (AppPrefs.isSeedDone(exam?.viewModel?.setId ?: 0L)) {
            Logger.log("is downloaded question data")
            openExam()
        } else {
            saveQuestions(questions)
        }
    }

    /**
     * Reading this before onCreateView throws, since downloaderUi is lateinit.
     */
    val isDownloading: Boolean get() = downloaderUi.isDownloading
}
