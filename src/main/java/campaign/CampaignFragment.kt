package campaign

import app.select.SelectPageContentsFragment
import app.viewmodel.AccountTransactionsViewModel
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Campaign

class CampaignFragment : SelectPageContentsFragment<Campaign, AccountTransactionsViewModel>() {
    override fun getPageId() = Action.CAMPAIGN.id
    override fun createContent() {
        // The campaign editor (ActivitySetCampaign) exists nowhere: its screen ActivitySetCampaignUI has no activity.
    }

    /**
     * Built through the view model's FACTORY, scoped to this fragment.
     */
    override fun createViewModel(pageId: Long, classId: Long) =
        AccountTransactionsViewModel.FACTORY.obtain(this, pageId, classId)


}
