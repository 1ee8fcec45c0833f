package ui.campaigns

import androidx.recyclerview.widget.DiffUtil
import com.norletor.mahak.model.Campaign

/** Campaigns are the same item when their ids match, and unchanged when all their fields match. */
class CampaignDiffCallback : DiffUtil.ItemCallback<Campaign>() {
    override fun areItemsTheSame(oldItem: Campaign, newItem: Campaign) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Campaign, newItem: Campaign) = oldItem == newItem
}
