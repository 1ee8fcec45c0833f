/*
 * Shows a paged list of competitions and opens the detail screen for the one tapped. onCreate
 * builds the view, then wires a CompetitionAdapter whose load states drive the screen's progress
 * and empty indicators, and only then subscribes to the view model's pages. Each page set is
 * handed to the adapter through submitData. The adapter must be assigned before observePages is
 * called, because it is a lateinit field and every emission goes straight to it.
 */
package com.norletor.mahak.view.competitions

import adapters.CompetitionAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.norletor.mahak.model.Competition
import com.norletor.mahak.view.competition.ActivityCompetition
import app.media.LoadingItemFactory
import app.media.ThemedActivity
import kotlinx.coroutines.launch
import app.ui.extensions.isEmptyResult
import resources.StyleRes
import app.viewmodel.PagedViewModel

class ActivityCompetitions : ThemedActivity() {

    companion object Launcher {
        fun intent(context: Context) = Intent(context, ActivityCompetitions::class.java)
        /**
         * Builds the same Intent as intent(), but starts it at once instead of returning it.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ActivityCompetitions::class.java))
        }
    }

    private lateinit var ui: ActivityCompetitionsUI
    private lateinit var viewModel: PagedViewModel
    private lateinit var adapter: CompetitionAdapter

    /**
     * The age group id is ignored, so every instance gets the same style.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int = StyleRes.stringLg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityCompetitionsUI(this)
        setContentView(ui.createView())
        // A tap on an item passes only that competition's id on.
        adapter = CompetitionAdapter { openCompetition(it.id) }
        // Progress while the list is loading and still empty; empty view when nothing came back
        adapter.addLoadStateListener { loadState ->
            ui.setLoading(loadState.refresh is LoadState.Loading && adapter.isEmpty)
            ui.setEmpty(loadState.isEmptyResult && adapter.isEmpty)
        }
        // The footer gets a lambda that refreshes the whole adapter. The list shows the combined
        // adapter that includes this footer, not the bare one.
        ui.recyclerView.adapter = adapter.withLoadStateFooter(LoadingItemFactory { adapter.refresh() })
        viewModel = PagedViewModel.getInstance(this)
        // The element type of PagingData is erased at runtime, so the cast cannot be checked here
        // and the warning is suppressed.
        @Suppress("UNCHECKED_CAST")
        viewModel.observePages(this) { onLoadCampaigns(it as PagingData<Competition>) }
    }

    private fun onLoadCampaigns(pagingData: PagingData<Competition>) {
        lifecycleScope.launch {
            // The lifecycle overload ties collection of this PagingData to the activity's
            // lifecycle, and a later submission replaces the earlier one.
            adapter.submitData(lifecycle, pagingData)
        }
    }

    private fun openCompetition(competitionId: Long) {
        ActivityCompetition.start(this, competitionId)
    }
}
