package campaigns

import com.norletor.mahak.model.Campaign

/** A campaign row of classroom management (ItemMngCampaignUI): its row opens the campaign's editor, its icon deletes it. */
interface CampaignCallback {
    fun onEditClick(campaign: Campaign)
    fun onDeleteClick(campaign: Campaign, position: Int)
}
