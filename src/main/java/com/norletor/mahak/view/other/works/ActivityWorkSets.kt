/*
 * Lists a page's work sets and a paged list of recent works in one RecyclerView. A ConcatAdapter
 * puts WorkSetAdapter, backed by the works list, ahead of a paging WorkAdapter that has a retry
 * footer. WorkSetsViewModel supplies user data, which resets the set list, and paging data, which
 * is submitted to the recent-works adapter. Load-state changes drive the UI's loading and empty
 * flags. Picking a set opens ActivityWork, and the other callbacks open sharing, audio, video or
 * gallery screens.
 */
package com.norletor.mahak.view.other.works

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.paging.PagingData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.launch
import app.media.LoadingItemFactory
import app.media.ThemedActivity
import app.ui.StringRes
import app.ui.extensions.ResponseStateUtil
import app.viewmodel.WorkSetsViewModel
import app.work.adapter.WorkAdapter
import app.work.adapter.WorkSetAdapter
import app.work.adapter.WorkSetListener
import app.work.adapter.CampaignShare
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.Work
import com.norletor.mahak.view.other.gallery.ActivityGallery
import com.norletor.mahak.view.reader.audio.SheetPlayerAudio
import com.norletor.mahak.view.reader.video.ActivityPlayerVideo
import logging.Logger

class ActivityWorkSets : ThemedActivity(), WorkSetListener {

    companion object {

        fun start(context: Context, pageId: Long, parentId: Long, canReview: Boolean) {
            context.startActivity(
                Intent(context, ActivityWorkSets::class.java)
                    .putExtra("arg.PAGE_ID", pageId)
                    .putExtra("arg.PARENT_ID", parentId)
                    .putExtra("arg.WORKS_CAN_REVIEW", canReview)
            )
        }

        /**
         * Counts as empty only when both adapters hold nothing. For example, with refresh Loading,
         * 0 set items and 0 works, isLoading becomes true. Once the sets hold items, both flags
         * stay false even while works are loading.
         */
        private fun updateEmptyState(sets: ActivityWorkSets, it: CombinedLoadStates) {
            val empty = sets.adapterLastWorks.isEmpty() && sets.adapter.itemCount == 0
            sets.ui.isLoading = it.refresh is LoadState.Loading && empty
            sets.ui.isEmpty = ResponseStateUtil.isLoadFinished(it) && empty
        }

        /**
         * Called from the footer's retry action to rerun the failed page load of the recent-works
         * adapter.
         */
        private fun refreshLastWorks(sets: ActivityWorkSets) {
            sets.adapterLastWorks.retry()
        }

        private fun onUserDataLoaded(sets: ActivityWorkSets, data: UserData) {
            sets.bindUserData(data)
        }

        private fun onCampaignChanged(campaign: Campaign) {
        }
    }

    private lateinit var viewModel: WorkSetsViewModel
    private lateinit var ui: ActivityWorkSetsUI
    private lateinit var adapter: WorkSetAdapter
    private lateinit var adapterLastWorks: WorkAdapter
    /**
     * This list is shared with WorkSetAdapter and changed in place, so the adapter sees new
     * contents after notifyDataSetChanged.
     */
    private val works = ArrayList<Int>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)
        val pageId = intent.getLongExtra("arg.PAGE_ID", 0L)
        val parentId = intent.getLongExtra("arg.PARENT_ID", 0L)
        val canReview = intent.getBooleanExtra("arg.WORKS_CAN_REVIEW", false)
        Logger.appLogging.log("pageId:${pageId}")
        viewModel = WorkSetsViewModel.getViewModel(this, pageId, parentId, canReview)
        ui = ActivityWorkSetsUI(this)
        setContentView(ui.createView())
        // viewModel must already exist here, because the set adapter takes it.
        adapter = WorkSetAdapter(works, viewModel, this)
        adapterLastWorks = WorkAdapter(0, Work.ViewType.SMALL.value, this)
        // Runs on every load-state change of the recent works, so the empty and loading flags
        // follow each refresh.
        adapterLastWorks.addLoadStateListener { updateEmptyState(this, it) }
        // Sets come first, then the recent works; the loading footer belongs only to the
        // recent-works adapter.
        ui.workSetListView.adapter = ConcatAdapter(adapter,
            adapterLastWorks.withLoadStateFooter(LoadingItemFactory {
            refreshLastWorks(this)
        }))
        // A null user data emission is dropped by the early return.
        viewModel.observeUserData(this) { onUserDataLoaded(this, it ?: return@observeUserData) }
        // Observers are registered only after both adapters exist, since each handler writes to
        // one of them.
        viewModel.observePagedCampaigns(this, ::onLoadWorks)
        viewModel.observeCurrentCampaign(this) { if (it != null) onCampaignChanged(it) }
    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.stringLg
    }

    /**
     * Clearing first means repeated emissions replace the four fixed entries rather than appending
     * more.
     */
    private fun bindUserData(userData: UserData) {
        adapter.setUserData(userData)
        works.clear()
        works.addAll(arrayOf(1, 2, 3, 4))
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns false when no campaign is loaded; otherwise returns true while the campaign has not
     * expired.
     */
    override fun hasPendingChanges(): Boolean {
        val c = viewModel.getCurrentCampaign() ?: return false
        return !c.isExpired
    }

    override fun onItemChanged(rate: Int, work: Work, position: Int) {
    }

    override fun onFieldClick(v: View, pic: String) {
        ActivityGallery.start(this, pic, v)
    }

    override fun onSetChanged(work: Work, workType: Int, position: Int) {
        // viewModel.accountKey fills the pageId parameter, and canReview comes from
        // viewModel.isEnabled().
        ActivityWork.start(
            this,
            viewModel.accountKey, work.id, workType, viewModel.isEnabled()
        )
    }

    override fun onWorkClicked(work: Work) {
        // With no current campaign, an empty title is passed.
        CampaignShare.INSTANCE.shareCampaign(this, work, viewModel.getCurrentCampaign()?.title ?: "")
    }

    override fun onLinkClicked(path: String) {
        SheetPlayerAudio.launch(this, path)
    }

    override fun showError(path: String) {
        val uri = Uri.parse(path)
        ActivityPlayerVideo.launch(this, uri)
    }

    override fun onViewTypeChanged(viewType: Work.ViewType) { }

    /**
     * submitData is a suspend call, so each emission is submitted from a coroutine in the
     * activity's lifecycle scope.
     */
    private fun onLoadWorks(pagingData: PagingData<Work>) {
        lifecycleScope.launch {
            adapterLastWorks.submitData(pagingData)
        }
    }
}
