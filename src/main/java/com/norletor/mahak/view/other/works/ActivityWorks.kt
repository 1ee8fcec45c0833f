/*
 * Runs a screen listing works: onCreate reads its arguments from intent extras, builds a
 * WorkAdapter and the UI around it, then creates a WorksViewModel and observes its user data,
 * paged works, view type and campaign. Paged data flows from the view model into the adapter, and
 * the adapter's load-state events drive the UI's loading and empty indicators. User actions reach
 * this class through WorkSetListener callbacks, which either call the view model (view type,
 * rating) or open other screens. The adapter must exist before the UI is built because the UI
 * takes it as an argument, and the load-state listener is attached before the view model starts
 * delivering data.
 */
package com.norletor.mahak.view.other.works

import app.work.adapter.CampaignShare
import app.work.adapter.WorkAdapter
import app.work.adapter.WorkSetListener
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import app.media.ThemedActivity
import androidx.paging.LoadState
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.Work
import com.norletor.mahak.view.other.gallery.ActivityGallery
import com.norletor.mahak.view.reader.audio.SheetPlayerAudio
import com.norletor.mahak.view.reader.video.ActivityPlayerVideo
import kotlinx.coroutines.launch
import app.ui.extensions.ResponseStateUtil
import app.ui.StringRes
import app.viewmodel.WorksViewModel

class ActivityWorks : ThemedActivity(), WorkSetListener {

    private lateinit var ui: ActivityWorksUI

    private lateinit var viewModel: WorksViewModel

    override fun resolveThemeRes(ageGroupId: Int): Int = StringRes.stringLg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideStatusBarBackground(true)

        // Keys must match those written by start in the companion; a missing extra falls back to
        // 0, false or the SMALL view type.
        val pageId = intent.getLongExtra("arg.PAGE_ID", 0L)
        val parentId = intent.getLongExtra("arg.PARENT_ID", 0L)
        val workType = intent.getIntExtra("arg.WORK_TYPE", 0)
        val viewTypeValue = intent.getIntExtra("arg.VIEW_TYPE", Work.ViewType.SMALL.value)
        val canRate = intent.getBooleanExtra("arg.CAN_REVIEW", false)
        val startPosition = intent.getIntExtra("arg.START_POSITION", 0)

        // This activity is passed as the WorkSetListener, so item clicks and rating events come
        // back to the overrides below.
        adapter = WorkAdapter(workType, viewTypeValue, this)
        ui = ActivityWorksUI(this, adapter, workType, viewTypeValue, this)

        setContentView(ui.createView())

        //check loading
        adapter.addLoadStateListener { state ->
            val empty = adapter.isEmpty()
            // The spinner shows only while a refresh runs and the adapter holds no items, so a
            // refresh over an existing list does not cover it; the empty view shows only when
            // ResponseStateUtil reports the load as finished and there are still no items.
            with(ui) {
                setIsLoading(state.refresh is LoadState.Loading && empty)
                setIsEmpty((ResponseStateUtil.isLoadFinished(state) && empty))
            }

        }

        // Created after the load-state listener is attached, so the first page's states are
        // already being reported when data arrives.
        viewModel = WorksViewModel.create(this, pageId, parentId, workType, canRate, startPosition)
        viewModel.observeUserData(this, ::bindUserData)
        viewModel.observeWorks(this, ::loadPageData)
        viewModel.observeViewType(this, ::onViewTypeChanged2)
        viewModel.observeCampaign(this, ::onCampaignChanged)
    }

    private fun bindUserData(userData: UserData?) {
        ui.setUserData(userData)
    }

    private lateinit var adapter: WorkAdapter

    private fun loadPageData(p: PagingData<Work>) {
        // The adapter gets the UI's current user data before each new PagingData; submitData
        // suspends, so it runs in lifecycleScope and is cancelled with the activity's lifecycle.
        adapter.setUserData(ui.getUserData())
        lifecycleScope.launch {
            adapter.submitData(p)
        }
    }

    override fun onWorkClicked(work: Work) {
        // An empty title is passed when the view model has no campaign.
        CampaignShare.INSTANCE.shareCampaign(this, work, viewModel.campaign?.title ?: "")
    }

    override fun onViewTypeChanged(viewType: Work.ViewType) {
        viewModel.setViewType(viewType)
    }

    override fun onFieldClick(v: View, pic: String) {
        ActivityGallery.start(this, pic, v)
    }

    override fun onLinkClicked(path: String) {
        SheetPlayerAudio.launch(this, path)
    }

    override fun showError(path: String) {
        ActivityPlayerVideo.launch(this, Uri.parse(path))
    }

    /**
     * Is true only when a campaign exists and isExpired returns false; a null campaign gives
     * false.
     */
    override fun hasPendingChanges(): Boolean = viewModel.campaign?.isExpired() == false

    override fun onItemChanged(rate: Int, item: Work, position: Int) {
        // The rating flag is set before the request and cleared in the callback whatever the
        // result; the rate is replaced only when a non-null Rate comes back.
        item.rating = true

        viewModel.rateWork(this, item, rate) { rate1: Rate? ->
            item.rating = false

            if (rate1 != null) {
                item.rate = Rate(rate1.average, rate1.count, rate1.score, rate1.valueCount, rate1.myRate)
            }
        }
    }

    override fun onSetChanged(work: Work, bid: Int, position: Int) {

        // Bid 4 opens a single work; any other bid opens another instance of this list in BIG view
        // type starting at the clicked position.
        if (bid == 4)
            ActivityWork.start(this, viewModel.classId, work.id, bid, true)
        else
            ActivityWorks.start(
                this,
                viewModel.classId,
                viewModel.campaignId,
                bid,
                Work.ViewType.BIG.value,
                viewModel.isRated,
                position
            )
    }

    private fun onCampaignChanged(t: Campaign?) {

    }

    private fun onViewTypeChanged2(viewType: Work.ViewType) {

    }

    companion object {
        fun start(
            context: Context,
            pageId: Long,
            parentId: Long = 0L,
            workType: Int,
            viewType: Int,
            canRate: Boolean,
            startPosition: Int = 0
        ) {
            // Writes the same keys onCreate reads; parentId and startPosition default to 0 when
            // the caller leaves them out.
            context.startActivity(
                Intent(context, ActivityWorks::class.java)
                    .putExtra("arg.PAGE_ID", pageId)
                    .putExtra("arg.PARENT_ID", parentId)
                    .putExtra("arg.WORK_TYPE", workType)
                    .putExtra("arg.VIEW_TYPE", viewType)
                    .putExtra("arg.CAN_REVIEW", canRate)
                    .putExtra("arg.START_POSITION", startPosition)
            )
        }
    }

}
