/*
 * A list adapter that shows campaigns with animated diffs. Each view holder wraps an
 * ItemCampaignUI that gets the click callback, and binding passes the campaign into it. Item ids
 * come from the campaign id.
 */
package ui.campaigns

import app.ui.base.AnimatedDiffListAdapter
import android.content.Context
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.view.campaigns.ItemCampaignUI

class CampaignAdapter(private val callback: (Any?) -> Unit) : AnimatedDiffListAdapter<Campaign>(CampaignDiffCallback()) {

    override fun getItemId(item: Campaign): Long {
        return item.id
    }

    override fun createItemViewHolder(context: Context, i: kotlin.Int): AnimatedDiffListAdapter.AnimatedDiffViewHolder {
        return AnimatedDiffListAdapter.AnimatedDiffViewHolder(ItemCampaignUI(context, callback))
    }

    override fun bindItem(holder: AnimatedDiffListAdapter.AnimatedDiffViewHolder, item: Campaign?, i: kotlin.Int) {
        // If the holder's UI is not an ItemCampaignUI, it is left unbound. A null item is passed
        // on to setCampaign unchanged.
        var itemUi = holder.getUi() as? ItemCampaignUI
        itemUi?.setCampaign(item)
    }
}
