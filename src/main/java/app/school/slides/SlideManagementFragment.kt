/*
 * Shows a list of slides for management, with paging data coming from AccountViewModel.
 * createContent builds the UI, the adapter and the view model, then submits each PagingData the
 * view model emits into the adapter. Edit opens ActivitySetSlide. Delete first asks for
 * confirmation, then flags the slide as deleting, calls the view model and clears the flag when
 * the result arrives, showing a toast with the failure message if there is one. Changes in load
 * state turn the progress, retry and empty-state views on or off.
 */
package app.school.slides

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import app.data.ResourceIds
import app.home.AccountViewModel
import app.ui.ColorRes
import app.ui.extensions.getColorFromFragment
import app.ui.extensions.isEmptyResult
import app.ui.extensions.isError
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Slide
import com.norletor.mahak.view.page.mng.slide.ActivitySetSlide
import slides.SlideCallback
import com.norletor.mahak.view.school.mng.BaseMngFragment
import com.norletor.mahak.view.school.mng.FragmentMngUI
import com.norletor.mahak.view.school.mng.ToolbarSchoolManagementUI
import kotlinx.coroutines.launch

class SlideManagementFragment : BaseMngFragment(), SlideCallback {

    /**
     * All three are set in createContent. Any callback that reaches them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ui: FragmentMngUI
    private lateinit var viewModel: AccountViewModel
    private lateinit var adapter: SlideAdapter

    override fun createContent(toolbar: ToolbarSchoolManagementUI): View {
        // The lambda given to FragmentMngUI reloads the list through refreshAdapter.
        ui = FragmentMngUI(requireContext()) {
            refreshAdapter()
        }

        // The adapter is created before the view model is observed, because onLoadLessons submits
        // into it.
        adapter = SlideAdapter(this)
        adapter.addLoadStateListener(this::updateLoadState)
        
        ui.lisView.adapter = adapter

        viewModel = AccountViewModel.get(requireActivity(), getPageId(), getClassId())
        viewModel.observe(this) { onLoadLessons(it) }

        return ui.createView()
    }

    override fun onSlideEdit(slide: Slide) {
        // Passes the view model's userId and pollIntervalMs together with the id of the slide to
        // edit.
        ActivitySetSlide.start(requireContext(), viewModel.userId, viewModel.pollIntervalMs, slide.id)
    }

    override fun onSlideDelete(slide: Slide, position: Int) {
        // The alert builder is the lambda receiver, which is why it is passed on as this.
        alert { showDeleteConfirm(slide, position, this) }
    }

    private fun showDeleteConfirm(slide: Slide, position: Int, alert: AlertDialog.AlertDialogBuilder) {
        alert.setTitle(getDeleteMessage())
        alert.setMessageRes(ResourceIds.deleteConfirmMessage)
        alert.setNegativeButtonRes(ResourceIds.cancel)
        // Only the positive button starts deleteSlide.
        alert.setPositiveButtonRes(ResourceIds.delete, getColorFromFragment(ColorRes.deleteColor)) {
            deleteSlide(slide, position)
        }
    }

    private fun deleteSlide(slide: Slide, position: Int) {
        // The flag is set on the same Slide object the adapter holds. The slide is passed as the
        // payload so that the row at position rebinds and can show the pending state.
        slide.isDeleting = true
        adapter.notifyItemChanged(position, slide)
        // The slide's id goes to syncAccount, and the response comes back in onDeleteResult.
        viewModel.syncAccount(slide.id) { onDeleteResult(slide, position, it) }
    }

    private fun onDeleteResult(slide: Slide, position: Int, respond: Respond<*>) {
        // The flag is cleared whether the call succeeded or failed.
        slide.isDeleting = false
        adapter.notifyItemChanged(position, slide)
        if (!respond.isSuccess) {
            // A failed response with a null message shows no toast.
            val message = respond.message ?: return
            Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getDeleteMessage(): String {
        // Fills the deleteTitle format with the slide label text.
        return getString(ResourceIds.deleteTitle, getString(ResourceIds.slideLabel))
    }

    private fun refreshAdapter() {
        adapter.refresh()
    }

    private fun updateLoadState(states: CombinedLoadStates) {
        // Each indicator only shows while the adapter has no rows. For example, a refresh in
        // Loading with five rows on screen keeps the progress view hidden.
        val isEmpty = adapter.isEmpty()
        ui.setProgressVisible(states.refresh is LoadState.Loading && isEmpty)
        ui.setRetryVisible(states.isError && isEmpty)
        ui.showEmptyState(states.isEmptyResult && isEmpty, getString(ResourceIds.emptyListMessage))
    }

    private fun onLoadLessons(pagingData: PagingData<Slide>) {
        // Runs in the view lifecycle scope, so the suspending submitData is cancelled when the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.submitData(pagingData)
        }
    }
}
