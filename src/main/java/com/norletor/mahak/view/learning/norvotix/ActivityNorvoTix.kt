/*
 * Runs a question-download flow in three stages (downloader, page and end), shown one at a time as
 * fragments in a single container. A view model chosen from the launch extras reports fetch state,
 * which is mapped onto the spinner and retry overlay. Page changes and back presses move between
 * the stages. The cache manager is paused on stop and when the end stage appears, and released on
 * destroy. While answers are being submitted, back presses are ignored until the submit callback
 * returns.
 */
package com.norletor.mahak.view.learning.norvotix

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui.BaseActivity
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.FetchState
import exam.SelfExamCallbacks
import app.norvotix.fragments.NorvoTixDownloaderFragment
import app.norvotix.fragments.NorvoTixEndFragment
import app.norvotix.fragments.NorvoTixPageFragment
import app.data.NetworkMonitor
import app.data.ResourceIds
import app.data.ViewIds
import app.viewmodel.QuestionDownloadViewModel

@SuppressLint("UnsafeOptInUsageError")
class ActivityNorvoTix : BaseActivity(), SelfExamCallbacks {

    private lateinit var ui: ActivityNorvoTixUI
    lateinit var viewModel: QuestionDownloadViewModel
    /**
     * Each fragment is looked up by its tag first, so after recreation the instance the fragment
     * manager restored is reused rather than a new, unattached one. replaceFragment passes the
     * same tags.
     */
    private val downloaderFragment by lazy { supportFragmentManager.findFragmentByTag("DOWNLOADER") as? NorvoTixDownloaderFragment ?: NorvoTixDownloaderFragment() }
    private val pageFragment by lazy { supportFragmentManager.findFragmentByTag("PAGE") as? NorvoTixPageFragment ?: NorvoTixPageFragment() }
    private val endFragment by lazy { supportFragmentManager.findFragmentByTag("END") as? NorvoTixEndFragment ?: NorvoTixEndFragment() }
    /**
     * This is false only while submitAnswers is in flight, and finishActivity returns early while
     * it is false.
     */
    private var allowBackPress: Boolean = true

    companion object Launcher {

        /**
         * onCreate reads these extras back under the same keys. A missing id defaults to 0 and a
         * missing title to an empty string.
         */
        fun createIntent(context: Context, title: String, parentId: Long, shelfId: Long, relId: Long): Intent =
            Intent(context, ActivityNorvoTix::class.java)
                .putExtra("extra.TITLE", title)
                .putExtra("extra.PARENT_ID", parentId)
                .putExtra("extra.SHELF_ID", shelfId)
                .putExtra("extra.REL_ID", relId)

        fun start(context: Context, title: String, parentId: Long, shelfId: Long, relId: Long) {
            context.startActivity(createIntent(context, title, parentId, shelfId, relId))
        }

    }

    /**
     * Back presses are blocked before submitting, so the screen cannot close mid-submission. The
     * success flag is passed to the caller once the view model answers.
     */
    override fun onSubmit(result: (Boolean) -> Unit) {
        allowBackPress = false
        viewModel.submitAnswers { success ->
            allowBackPress = true // Release the block
            result(success)
        }
    }

    override fun closeScreen() {
        finish()
    }

    fun showPage() {
        replaceFragment(pageFragment, "PAGE")
    }

    /**
     * If the page fragment says it cannot show the given page, paging has run past the content, so
     * caching is paused and the end fragment replaces the page.
     */
    override fun onPageChanged(currentPage: Int) {
        if (!pageFragment.canShowPage(currentPage)) {
            viewModel.cacheManager.pause()
            replaceFragment(endFragment, "END")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)
        // The retry lambda reads viewModel only when the panel is tapped, by which time it has
        // been assigned below.
        ui = ActivityNorvoTixUI(this) {
            viewModel.retry()
        }.bindView() as ActivityNorvoTixUI

        val title = intent.getStringExtra("extra.TITLE") ?: ""
        val parentId = intent.getLongExtra("extra.PARENT_ID", 0L)
        val shelfId = intent.getLongExtra("extra.SHELF_ID", 0L)
        val relId = intent.getLongExtra("extra.REL_ID", 0L)

        viewModel = QuestionDownloadViewModel.getOrCreate(this, title, parentId, shelfId, relId)

        viewModel.observeFetchState(this, ::onChangedFetchState)

        // This runs only on a first launch. After recreation the fragment manager restores
        // whichever fragment was showing, and adding the downloader again would replace it.
        if (savedInstanceState == null) {
            showDownloader()
        }
    }

    override fun onDestroy() {
        viewModel.cacheManager.release()
        viewModel.recordPageView()
        super.onDestroy()
    }

    override fun onStop() {
        viewModel.cacheManager.pause()
        super.onStop()
    }

    /**
     * Back handling depends on which fragment is currently in the container, not on a stored
     * stage.
     */
    override fun finishActivity() {
        if (!allowBackPress)
            return

        val current = supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)

        when (current) {
            is NorvoTixDownloaderFragment -> {
                // While a download is running, the press is swallowed by falling out of the when
                // without finishing.
                if (!downloaderFragment.isDownloading) {
                    super.finishActivity()
                    return
                }
            }
            is NorvoTixEndFragment -> {
                // Back from the end stage returns to the page fragment instead of closing.
                showPage()
                return
            }
            is NorvoTixPageFragment -> {
                // When the page fragment handles the press itself, nothing else happens
                when {
                    "Yadovin" == NetworkMonitor.AppFlavor.AMEHRABANI.flavorName -> {
                        showExitDialog()
                    }
                    // The exit dialog is shown when that flavor-name comparison holds or when
                    // canFinishExam is false; otherwise the press is ignored.
                    !pageFragment.canFinishExam() -> {
                        showExitDialog()
                    }
                }
                // This branch always returns without closing the activity; only the dialog's
                // confirm button closes it.
                return
            }
            else -> {
                super.finishActivity()
            }
        }
    }

    private fun showExitDialog() {
        alert {
            configureExitDialog(this)
        }
    }

    private fun configureExitDialog(builder: AlertDialog.AlertDialogBuilder) {
        builder.apply {
            setTitleRes(ResourceIds.exitDialogTitle)
            setMessageRes(ResourceIds.exitDialogMessage)
            setPositiveButtonRes(ResourceIds.exitConfirm) {
                // This calls the base finishActivity directly, which skips the stage and
                // allowBackPress checks in the override.
                super.finishActivity()
            }
            setNegativeButtonRes(ResourceIds.cancel)
        }
    }

    private fun showDownloader() {
        replaceFragment(downloaderFragment, "DOWNLOADER")
    }

    /**
     * Each call swaps the container's content without using the back stack, so stage order is
     * handled only by finishActivity and onPageChanged.
     */
    private fun replaceFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.fragmentContainer, fragment, tag)
            .commit()
    }

    /**
     * LOADING shows only the spinner. SUCCESS and FINISHED hide both overlays. Any other status
     * hides the spinner and shows retry.
     */
    private fun onChangedFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING -> {
                ui.setLoading(true)
                ui.setRetryVisible(false)
            }
            FetchState.Status.SUCCESS, FetchState.Status.FINISHED -> {
                ui.setLoading(false)
                ui.setRetryVisible(false)
            }
            else -> {
                ui.setLoading(false)
                ui.setRetryVisible(true)
            }
        }
    }
}
