/*
 * Shows a paged list of voices for one content item and lets the user pick one, rate one, or start
 * recording a new one. Callers register with registerLauncher and start it with launch, which
 * passes the content id and current selection as extras. The view model supplies the content
 * metadata and the paging data, and the adapter reports picks, ratings and loading back through
 * the MetadataCallback methods. The canRefresh flag links rating, loading and finishActivity:
 * finishActivity does nothing while a rating request or a reported download is under way.
 */
package com.norletor.mahak.view.reader.imagebook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import app.data.ResourceIds
import app.database.migrations.DataRepository
import app.media.ThemedActivity
import app.ui.StringRes
import app.viewmodel.ImageBookVoiceViewModel
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.view.recording.ActivityRecordImageBookVoice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.imagebook.MetadataCallback
import ui.imagebook.VoiceListAdapter

class SheetImageBookVoiceSelector : ThemedActivity(), MetadataCallback {

    private lateinit var ui: SheetImageBookVoiceSelectorUI
    private lateinit var viewModel: ImageBookVoiceViewModel
    private lateinit var adapter: VoiceListAdapter

    /**
     * Becomes false when a rating request starts or the adapter reports loading, and true again
     * when either one ends; finishActivity reads it.
     */
    private var canRefresh = true

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.voiceSelectorTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentId = intent.getLongExtra("extra.CONTENT_ID", 0L)
        // The value -2 is used when the caller passed no selection, and it goes to the adapter as
        // the current selection.
        val selectedVoiceId = intent.getLongExtra("extra.SELECTED_ID", -2L)

        ui = SheetImageBookVoiceSelectorUI(this) {
            onRecordRequested(contentId)
        }
        setContentView(ui.createView())

        adapter = VoiceListAdapter(selectedVoiceId, this)
        // Each load-state change recomputes whether the progress indicator shows.
        adapter.addLoadStateListener { combinedLoadStates -> updateSelectionState(combinedLoadStates) }
        ui.voiceListView.adapter = adapter

        viewModel = ImageBookVoiceViewModel.get(this, contentId)
        viewModel.observeMetadata(this) { onLoadContent(it) }
        viewModel.observeItems(this) { onChangedVoices(it) }
    }

    private fun onChangedVoices(pagingData: PagingData<Metadata>) {
        // submitData suspends until the next paging data replaces this one, so it runs in
        // lifecycleScope and is bound to the activity lifecycle.
        lifecycleScope.launch {
            adapter.submitData(lifecycle, pagingData)
        }
    }

    private fun onRecordRequested(contentId: Long) {
        lifecycleScope.launch {
        // The account lookup runs on the IO dispatcher, and the check below runs back on the main
        // thread.
        val account = withContext(Dispatchers.IO) { DataRepository.findAllAccounts() }
        // Guests must sign in before recording a voice.
        if (account == null || account.isGuest) {
            alert(this@SheetImageBookVoiceSelector) {
                setTitleRes(ResourceIds.authAlertTitle)
                setMessageRes(ResourceIds.authAlertMessage)

                setPositiveButtonRes(ResourceIds.authAlertConfirm) {
                    // Opens the auth screen by class name with CLEAR_TOP.
                    startActivity(
                        Intent().setClassName(this@SheetImageBookVoiceSelector, "com.norletor.mahak.view.auth.ActivityAuth")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }

                setNegativeTextRes(ResourceIds.authAlertDismiss)
            }
            // Leaves before the recorder starts, so a guest never reaches it.
            return@launch
        }

        // Once the recorder starts, a 600 ms delayed post on the view hides the sheet.
        ActivityRecordImageBookVoice.start(this@SheetImageBookVoiceSelector, contentId)

        // Dismiss the sheet shortly after the recorder has been opened.
        ui.createView().postDelayed({ dismissDelayed() }, 600)
        }
    }

    private fun dismissDelayed() {
        ui.hide()
    }

    private fun updateSelectionState(loadStates: CombinedLoadStates) {
        // Visible only while the refresh load runs and the adapter holds no items.
        val showProgress = loadStates.refresh is LoadState.Loading && adapter.isEmpty()
        ui.setProgressVisible(showProgress)
    }

    private fun onLoadContent(content: Content?) {
        // Example: hasVoiceRecording 1 with no metadata gives visible; a metadata serverId of 7
        // gives hidden; null content gives hidden.
        val microphonesVisible = content?.hasVoiceRecording == 1 &&
            (viewModel.metadata == null || viewModel.metadata!!.serverId == 0L)
        ui.setRecordingVisible(microphonesVisible)
    }

    override fun onMetadata(voice: Metadata) {
        // parseResult in RecordContract reads this extra back out for the launcher callback.
        setResult(RESULT_OK, Intent().putExtra("extra.NEW_SELECTED_ID", voice.serverId))
        ui.hide()
    }

    override fun onPageChanged(rate: Int, voice: Metadata, position: Int) {
        canRefresh = false
        // Marks this row as rating until applyRating runs from the fetch callback.
        voice.rating = true
        viewModel.fetchPage(voice.serverId, rate) { rateInfo -> applyRating(voice, rateInfo) }
    }

    private fun applyRating(metadata: Metadata, rate: Rate?) {
        metadata.rating = false

        // A null rate keeps the old values, but the flags are still cleared below.
        if (rate != null) {
            metadata.rate = rate.average
            metadata.myRate = rate.myRate
            metadata.rateCount = rate.count
        }

        canRefresh = true
    }

    override fun onLoadingChanged(isDownloading: Boolean) {
        canRefresh = !isDownloading
    }

    override fun finishActivity() {
        // While it is false the back request is ignored.
        if (canRefresh) {
            ui.handleBackPress()
        }
    }

    companion object {

        fun registerLauncher(activity: FragmentActivity, callback: ActivityResultCallback<Long>): ActivityResultLauncher<Intent> {
            return activity.registerForActivityResult(RecordContract(), callback)
        }

        fun launch(launcher: ActivityResultLauncher<Intent>, context: Context, contentId: Long, selectedId: Long) {
            val intent = Intent(context, SheetImageBookVoiceSelector::class.java)
                .putExtra("extra.CONTENT_ID", contentId)
                .putExtra("extra.SELECTED_ID", selectedId)

            launcher.launch(intent)
        }

        private class RecordContract : ActivityResultContract<Intent, Long>() {
            override fun createIntent(context: Context, input: Intent): Intent {
                // Returns the caller's intent as it is, so the extras set in launch arrive
                // unchanged.
                return input
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Long {
                // The resultCode is not checked. A missing intent or a missing extra both give
                // -1000.
                return intent?.getLongExtra("extra.NEW_SELECTED_ID", -1000L) ?: -1000L
            }
        }
    }
}
