/*
 * Shows a paged list of campaigns for management and reacts to its load states. createContent
 * wires together the row UI, the adapter, its load-state listener and the view model. Paging data
 * from the view model is submitted on the view's lifecycle scope. A delete goes through a confirm
 * dialog, marks the campaign as deleting, then calls viewModel.loadPage with its id. The result
 * callback clears the flag and shows the response message on failure. Editing opens
 * ActivitySetCampaign with the page, class and campaign ids.
 */
package campaigns

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import app.helpers.showRespondMessage
import app.data.ResourceIds
import app.home.UserViewModel
import app.ui.ColorRes
import app.ui.extensions.ResponseStateUtil
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.showFromFragment
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.view.page.mng.campaign.ActivitySetCampaign
import com.norletor.mahak.view.school.mng.BaseMngFragment
import com.norletor.mahak.view.school.mng.FragmentMngUI
import com.norletor.mahak.view.school.mng.ToolbarSchoolManagementUI
import extensions.getColorFromFragment
import kotlinx.coroutines.launch

class CampaignManageFragment : BaseMngFragment(), CampaignCallback {

    private lateinit var viewModel: UserViewModel
    private lateinit var adapter: CampaignAdapter
    private lateinit var ui: FragmentMngUI

    override fun createContent(toolbar: ToolbarSchoolManagementUI): View {
        // The retry lambda reads adapter only when it is invoked, so it can be built before
        // adapter is assigned on the next line.
        ui = FragmentMngUI(requireContext(), { adapter.refresh() })
        adapter = CampaignAdapter(this)
        adapter.addLoadStateListener { updateLoadState(it) }
        ui.lisView.adapter = adapter
        viewModel = UserViewModel.getInstance(requireActivity(), getPageId())
        // Each PagingData the view model emits is handed to onLoadCampaigns.
        viewModel.observeCommands(this, ::onLoadCampaigns)
        return ui.createView()
    }

    override fun onDeleteClick(campaign: Campaign, position: Int) {
        showFromFragment(this) {
            showDeleteConfirm(campaign, position, this)
        }
    }

    override fun onEditClick(campaign: Campaign) {
        ActivitySetCampaign.start(requireContext(), getPageId(), getClassId(), campaign.id)
    }

    /**
     * Recomputed on each access: the deleteItemTitle string formatted with the campaign string.
     */
    private val deleteMessage: String
        get() = getString(ResourceIds.deleteItemTitle, getString(ResourceIds.campaign))

    private fun showDeleteConfirm(
        campaign: Campaign,
        position: Int,
        alert: AlertDialog.AlertDialogBuilder
    ) {
        alert.setTitle(deleteMessage)
        alert.setMessageRes(ResourceIds.deleteItemMessage)
        alert.setNegativeButtonRes(ResourceIds.cancel)
        alert.setPositiveButtonRes(ResourceIds.delete, getColorFromFragment(ColorRes.deleteAction)) {
            deleteCampaign(campaign, position)
        }
    }

    private fun deleteCampaign(campaign: Campaign, position: Int) {
        // The Campaign object is mutated in place and passed as the change payload, so the row
        // redraws in its deleting state. The position captured at click time is reused when the
        // result arrives.
        campaign.isDeleting = true
        adapter.notifyItemChanged(position, campaign)
        viewModel.loadPage(campaign.id) {
            onDeleteResult(campaign, position, it)
        }
    }

    private fun onDeleteResult(campaign: Campaign, position: Int, respond: Respond<*>) {
        campaign.isDeleting = false
        adapter.notifyItemChanged(position, campaign)
        // On success nothing else happens here beyond clearing the flag.
        if (!respond.isSuccess) {
            respond.showRespondMessage(requireContext())
        }
    }

    private fun updateLoadState(loadStates: CombinedLoadStates) {
        val isListEmpty = adapter.isEmpty()
        // Progress, retry and the empty message show only while the adapter holds no items. For
        // example, a refresh that is Loading with items already shown keeps the spinner hidden.
        ui.setProgressVisible(loadStates.refresh is LoadState.Loading && isListEmpty)
        ui.setRetryVisible(ResponseStateUtil.hasError(loadStates) && isListEmpty)
        ui.showEmptyState(ResponseStateUtil.isEmptyResult(loadStates) && isListEmpty, getString(ResourceIds.emptyList))
    }

    private fun onLoadCampaigns(pagingData: PagingData<Campaign>) {
        // viewLifecycleOwner's scope cancels the submission when the view is destroyed. A new
        // submitData replaces the previous one.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.submitData(pagingData)
        }
    }
}
