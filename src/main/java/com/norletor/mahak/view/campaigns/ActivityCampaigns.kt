/*
 * Shows campaigns as a paged list. onCreate first builds the UI, then wires a CampaignAdapter with
 * a retry footer into the recycler view, and only then subscribes to UserPagingViewModel. That
 * order matters because the paging and load-state callbacks use both ui and adapter. Each
 * PagingData emission is submitted to the adapter. Load-state changes drive the UI's loading and
 * empty flags, and tapping a row opens ActivityCampaign for that campaign's id.
 */
package com.norletor.mahak.view.campaigns

import ui.campaigns.CampaignAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.view.campaign.ActivityCampaign
import app.media.LoadingItemFactory
import app.media.ThemedActivity
import core.R
import kotlinx.coroutines.launch
import app.ui.extensions.isEmptyResult
import app.viewmodel.UserPagingViewModel

class ActivityCampaigns : ThemedActivity() {

    companion object Launcher {

        /**
         * The intent carries no extras; the activity needs nothing passed in.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ActivityCampaigns::class.java)
        }

        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }
    }

    /**
     * The theme is the same whatever ageGroupId is.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int = R.style.AppTheme

    private lateinit var ui: ActivityCampaignsUI
    private lateinit var viewModel: UserPagingViewModel
    private lateinit var adapter: CampaignAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui = ActivityCampaignsUI(this).also { setContentView(it.createView()) }

        adapter = CampaignAdapter { onCampaignClicked(it as Campaign) }
        adapter.addLoadStateListener { onLoadStateChanged(it) }
        // The recycler gets the wrapped adapter that includes the footer. The adapter field keeps
        // the inner one, which is used for retry, isEmpty and submitData.
        ui.recyclerView.adapter = adapter.withLoadStateFooter(LoadingItemFactory { onRetry() })

        viewModel = UserPagingViewModel.get(this).apply {
            @Suppress("UNCHECKED_CAST")
            observeUserPaging(this@ActivityCampaigns) { onLoadCampaigns(it as PagingData<Campaign>) }
        }
    }

    private fun onCampaignClicked(item: Campaign) {
        openCampaign(item.id)
    }

    private fun onLoadStateChanged(states: CombinedLoadStates) {
        // The spinner shows only during a refresh with no rows yet. For example, a refresh while
        // 20 campaigns are on screen leaves the spinner hidden.
        ui.loading = (states.refresh is LoadState.Loading && adapter.isEmpty)
        // The empty message needs both the empty-result state and an adapter with zero items.
        ui.isEmpty = states.isEmptyResult && adapter.isEmpty
    }


    private fun onRetry() {
        adapter.retry()
    }

    private fun onLoadCampaigns(data: PagingData<Campaign>) {
        lifecycleScope.launch {
            adapter.submitData(lifecycle, data)
        }
    }

    private fun openCampaign(campaignId: Long) {
        // The first two arguments are always 0L, so only the campaign id varies between launches.
        ActivityCampaign.start(this, 0L, 0L, campaignId)
    }
}
