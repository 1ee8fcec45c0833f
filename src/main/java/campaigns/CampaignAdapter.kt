/*
 * Fills an animated diff list with ItemMngCampaignUI rows, one per Campaign. Each row view gets
 * the callback passed to the constructor. The campaign id is used as the item id, and binding
 * passes both the position and the campaign to the row view.
 */
package campaigns

import android.content.Context
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.UiViewHolder
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.view.school.mng.campaign.ItemMngCampaignUI
import ui.campaigns.CampaignDiffCallback

class CampaignAdapter(
    private val callback: CampaignCallback
) : AnimatedDiffListAdapter<Campaign>(CampaignDiffCallback()) {

    /**
     * Returns campaign.id, so two campaigns with equal ids get the same item id.
     */
    override fun getItemId(item: Campaign): Long {
        val campaign = item as Campaign
        return campaign.id
    }

    /**
     * Casts the holder and delegates to bindCampaign, which does the actual row update.
     */
    override fun bindItem(holder: UiViewHolder, item: Campaign, position: Int) {
        val vh = holder as AnimatedDiffListAdapter.AnimatedDiffViewHolder
        val campaign = item as Campaign
        bindCampaign(vh, campaign, position)
    }

    override fun createItemViewHolder(context: Context, viewType: Int): AnimatedDiffViewHolder {
        return AnimatedDiffViewHolder(
            ItemMngCampaignUI(context, callback)
        )
    }

    fun bindCampaign(
        holder: AnimatedDiffViewHolder,
        campaign: Campaign,
        position: Int
    ) {
        val ui = holder.ui
        // A holder whose ui is not an ItemMngCampaignUI is left unchanged. The position is set
        // before the campaign.
        if (ui is ItemMngCampaignUI) {
            ui.setPosition(position)
            ui.setCampaign(campaign)
        }
    }
}
