/*
 * Opens a screen listing the winners for one parent item, which is identified by a type and an id,
 * with a title and a date shown at the top. The companion builds the launching Intent and onCreate
 * reads the same extras back. onCreate then creates ActivityWinnersUI and the WinnersViewModel,
 * and forwards the model's winners data and fetch state to the UI. The fetch state decides whether
 * the spinner or the retry message is shown.
 */
package com.norletor.mahak.view.other.winners

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.media.ThemedActivity
import app.viewmodel.WinnersViewModel
import com.norletor.mahak.R
import com.norletor.mahak.core.R as CoreR
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.WinnersData

class ActivityWinners : ThemedActivity() {

    /**
     * createIntent and start each put the same four extras under the same keys on their own, so a
     * change to one must be copied to the other and to onCreate.
     */
    companion object IntentFactory {
        fun createIntent(
            context: Context,
            parentType: Int,
            parentId: Long,
            title: String,
            date: Long
        ): Intent {
            return Intent(context, ActivityWinners::class.java)
                .putExtra(ActivityWinners.EXTRA_PARENT_TYPE, parentType)
                .putExtra(ActivityWinners.EXTRA_PARENT_ID, parentId)
                .putExtra(ActivityWinners.EXTRA_TITLE, title)
                .putExtra(ActivityWinners.EXTRA_DATE, date)
        }

        fun start(
            context: Context,
            parentType: Int,
            parentId: Long,
            title: String,
            date: Long
        ) {
            context.startActivity(
                Intent(context, ActivityWinners::class.java)
                    .putExtra(ActivityWinners.EXTRA_PARENT_TYPE, parentType)
                    .putExtra(ActivityWinners.EXTRA_PARENT_ID, parentId)
                    .putExtra(ActivityWinners.EXTRA_TITLE, title)
                    .putExtra(ActivityWinners.EXTRA_DATE, date)
            )
        }

        private const val EXTRA_PARENT_TYPE = "extra.PARENT_TYPE"
        private const val EXTRA_PARENT_ID = "extra.PARENT_ID"
        private const val EXTRA_TITLE = "extra.TITLE"
        private const val EXTRA_DATE = "extra.DATE"
    }

    private lateinit var ui: ActivityWinnersUI
    private lateinit var viewModel: WinnersViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras fall back to 0, 0L and an empty title.
        val parentType = intent.getIntExtra(ActivityWinners.EXTRA_PARENT_TYPE, 0)
        val parentId = intent.getLongExtra(ActivityWinners.EXTRA_PARENT_ID, 0L)
        val title = intent.getStringExtra(ActivityWinners.EXTRA_TITLE).orEmpty()
        val date = intent.getLongExtra(ActivityWinners.EXTRA_DATE, 0L)

        // The retry lambda reads viewModel, which is only assigned below. This works because the
        // lambda runs on a later click, not during construction.
        ui = ActivityWinnersUI(this, title, date, retry = { viewModel.reload() })
        setContentView(ui.createView())

        viewModel = WinnersViewModel.Factory.obtain(this, parentType, parentId)

        // ui is created before these observers are registered because both of them write to it.
        viewModel.observeWinners(this, ::updateWinners)
        viewModel.observeState(this, ::onChangedFetchState)
    }

    private fun updateWinners(data: WinnersData) {
        ui.winnersData = data
    }

    private fun onChangedFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING -> {
                // The spinner is requested only when nothing is loaded yet, so a reload over
                // existing data shows no spinner.
                ui.loading = ui.winnersData == null
                ui.showMessage(false)
            }
            FetchState.Status.NO_CONNECTION -> {
                ui.loading = false
                // An error asks for the retry message only when no winners data is present, so any
                // data already loaded stays on screen.
                ui.showMessage(ui.winnersData == null, getString(CoreR.string.y1))
            }
            FetchState.Status.FAILED -> {
                ui.loading = false
                ui.showMessage(ui.winnersData == null, state.message.orEmpty())
            }
            else -> {
                ui.loading = false
                ui.showMessage(show = false)
            }
        }
    }

    /**
     * ageGroupId is ignored, and every age group gets the same style.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int {
        return R.style.g
    }
}
