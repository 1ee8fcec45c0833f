/*
 * Lists the classroom page's contents as a paged list with edit and delete actions. createContent
 * builds the layout, the adapter and the view model in that order, and the view model's commands
 * carry paging data into the adapter. Paging load states decide whether progress, retry or an
 * empty message shows. Deleting first asks for confirmation, then marks the row while the view
 * model's request runs.
 */
package thirdtab

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import app.helpers.showRespondMessage
import app.data.ResourceIds
import app.home.PageContentsViewModel
import app.media.ContentDiffCallback
import app.ui.ColorRes
import app.ui.base.AnimatedDiffListAdapter
import app.ui.base.UiViewHolder
import app.ui.extensions.ResponseStateUtil
import com.norletor.mahak.core.ui.dialog.showFromFragment
import com.norletor.mahak.model.Content
import com.norletor.mahak.view.page.mng.content.ActivitySetContent
import com.norletor.mahak.view.school.mng.BaseMngFragment
import com.norletor.mahak.view.school.mng.FragmentMngUI
import com.norletor.mahak.view.school.mng.ToolbarSchoolManagementUI
import com.norletor.mahak.view.school.mng.content.ItemMngContentUI
import contentlist.ContentCallback
import extensions.getColorFromFragment
import kotlinx.coroutines.launch

/**
 * The contents tab of classroom management (MngTab's third; written from MngTab, ItemMngContentUI and
 * PageContentsViewModel, the way the campaigns and slides tabs are built): the classroom page's contents; a row opens the
 * content's editor, its icon deletes the content from the page.
 */
class ThirdTabFragment : BaseMngFragment(), ContentCallback {

    private lateinit var viewModel: PageContentsViewModel
    private lateinit var adapter: ContentAdapter
    private lateinit var ui: FragmentMngUI

    override fun createContent(toolbar: ToolbarSchoolManagementUI): View {
        // The retry lambda reads adapter only when it is called, so it can be built before adapter
        // is assigned on the next line.
        ui = FragmentMngUI(requireContext()) { adapter.refresh() }
        adapter = ContentAdapter(this)
        // The listener is registered before any data is submitted, so the first load's states
        // already reach updateLoadState, which also uses ui from above.
        adapter.addLoadStateListener { updateLoadState(it) }
        ui.lisView.adapter = adapter
        viewModel = PageContentsViewModel.obtain(requireActivity(), getPageId())
        // submitData suspends while it collects a PagingData, so each submission runs in its own
        // coroutine in the view's lifecycle scope.
        viewModel.observeCommands(this) { viewLifecycleOwner.lifecycleScope.launch { adapter.submitData(it) } }
        return ui.createView()
    }

    override fun onEditClick(content: Content) {
        ActivitySetContent.start(requireContext(), getPageId(), getClassId(), content.id)
    }

    override fun onDeleteClick(content: Content, position: Int) {
        showFromFragment(this) {
            setTitle(getString(ResourceIds.deleteItemTitle, getString(ResourceIds.contentLabel)))
            setMessageRes(ResourceIds.deleteItemMessage)
            setNegativeButtonRes(ResourceIds.cancel)
            setPositiveButtonRes(ResourceIds.delete, getColorFromFragment(ColorRes.deleteAction)) {
                // The flag is set on the adapter's own item, and passing that item as the payload
                // redraws only its row; the response callback clears the flag and redraws the row
                // again.
                content.isDeleting = true
                adapter.notifyItemChanged(position, content)
                viewModel.fetchRespond(content.id) {
                    content.isDeleting = false
                    adapter.notifyItemChanged(position, content)
                    if (!it.isSuccess) it.showRespondMessage(requireContext())
                }
            }
        }
    }

    private fun updateLoadState(loadStates: CombinedLoadStates) {
        val isListEmpty = adapter.isEmpty()
        // Each indicator shows only while the adapter is empty. A refresh that is loading with 0
        // rows shows progress, but with 5 rows already listed the progress stays hidden.
        ui.setProgressVisible(loadStates.refresh is LoadState.Loading && isListEmpty)
        ui.setRetryVisible(ResponseStateUtil.hasError(loadStates) && isListEmpty)
        ui.showEmptyState(ResponseStateUtil.isEmptyResult(loadStates) && isListEmpty, getString(ResourceIds.emptyList))
    }

    private class ContentAdapter(private val callback: ContentCallback) : AnimatedDiffListAdapter<Content>(ContentDiffCallback()) {
        override fun getItemId(item: Content): Long = item.id

        override fun bindItem(holder: UiViewHolder, item: Content?, position: Int) {
            (holder.ui as? ItemMngContentUI)?.apply {
                setPosition(position)
                setContent(item)
            }
        }

        /**
         * Every view type gets the same row UI, wired to this fragment's edit and delete
         * callbacks.
         */
        override fun createItemViewHolder(context: Context, viewType: Int) = AnimatedDiffViewHolder(ItemMngContentUI(context, callback))
    }
}
