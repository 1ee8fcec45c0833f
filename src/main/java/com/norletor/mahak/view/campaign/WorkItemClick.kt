package com.norletor.mahak.view.campaign

import android.content.Context
import android.view.View
import com.norletor.mahak.model.Work
import com.norletor.mahak.view.other.works.ActivityWork
import listeners.OnItemClickListener

open class WorkItemClick(
    private val context: Context,
    private val campaignId: Long,
    private val ui: ActivityCampaignUI
) : OnItemClickListener<Work> {
    /**
     * Opens the work with campaign and work ids and a fixed 4. canReview is read at tap time.
     */
    override fun onItemClick(view: View, item: Work, position: Int) {
        ActivityWork.start(
            context,
            campaignId,
            item.id,
            4,
            ui.canReview
        )
    }
}
