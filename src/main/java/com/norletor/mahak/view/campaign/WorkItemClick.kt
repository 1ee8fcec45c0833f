/*
 * Opens a tapped not-reviewed work on the work screen. onEvent forwards only Work objects to
 * onItemClick, which passes on the campaign id given at construction, the work's id, the constant
 * 4 and the campaign screen's canReview at the time of the tap.
 */
package com.norletor.mahak.view.campaign

import android.content.Context
import android.view.View
import com.norletor.mahak.model.Work
import com.norletor.mahak.view.other.works.ActivityWork
import listeners.OnItemClickListener
import extensions.ViewEventListener

open class WorkItemClick(
    private val context: Context,
    private val campaignId: Long,
    private val ui: ActivityCampaignUI
) : OnItemClickListener<Work>, ViewEventListener {
    /** The work cells report taps as events carrying the tapped work. */
    override fun onEvent(view: View, obj: Any?, position: Int) {
        (obj as? Work)?.let { onItemClick(view, it, position) }
    }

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
