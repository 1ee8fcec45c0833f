/*
 * Campaign page whose content creation opens the campaign-setting screen, passing ids taken from
 * its view model.
 */
package campaign

import app.select.SelectPageContentsFragment
import app.viewmodel.AccountTransactionsViewModel
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.view.page.mng.campaign.ActivitySetCampaign

class CampaignFragment : SelectPageContentsFragment<Campaign, AccountTransactionsViewModel>() {
    override fun getPageId() = Action.CAMPAIGN.id
    override fun createContent() {
        // Passes the view model's firstId and secondId, followed by a fixed 0L.
        ActivitySetCampaign.launcher.start(requireContext(), viewModel.firstId, viewModel.secondId, 0L)
    }

    /**
     * The view model comes from the shared factory, keyed by page and class ids.
     */
    override fun createViewModel(pageId: Long, classId: Long) =
        AccountTransactionsViewModel.FACTORY.obtain(this, pageId, classId)


}
