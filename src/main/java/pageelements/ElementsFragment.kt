/*
 * Hosts the screen that manages a page's elements and drives ElementAdapter with the paging data
 * that PageViewModel delivers through onLoadElements. createContent must run before anything else,
 * because it sets up the lateinit UI, adapter, touch callback and view model. Publish toggles and
 * swipe reorders lock the UI and call the view model; onPublishResult and onReorderResult unlock
 * it and patch adapter rows in place. The reordering flag is shared between the swipe path and
 * ElementDiffCallback so that a freshly submitted page does not animate. Editing an element opens
 * a separate activity, and the list refreshes when that activity returns RESULT_OK.
 */
package pageelements

import android.app.Activity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.AnimatedDiffListAdapter
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.PageElement
import android.content.Intent
import com.norletor.mahak.view.school.mng.BaseMngFragment
import com.norletor.mahak.view.school.mng.ToolbarSchoolManagementUI
import com.norletor.mahak.view.school.mng.element.FragmentMngElementsUI
import com.norletor.mahak.view.school.mng.element.ItemMngElementUI
import kotlinx.coroutines.launch
import app.ui.extensions.ResponseStateUtil.isError as loadStateError
import app.ui.extensions.ResponseStateUtil.isEmptyResult as loadStateNoItem
import logging.Logger
import app.data.ResourceIds
import app.media.SwipeHighlightCallback
import app.home.PageViewModel

class ElementsFragment : BaseMngFragment(), PageElementListener, SwipeHighlightCallback.SwipeListener {

    private lateinit var ui: FragmentMngElementsUI

    private lateinit var viewModel: PageViewModel

    private lateinit var adapter: ElementAdapter

    lateinit var itemTouchCallback: SwipeHighlightCallback

    /**
     * The launcher is registered in a property initializer, so it exists before the fragment is
     * created, as the Activity Result API requires.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onLauncherResult(it)
    }

    // While a reorder is in progress, the diff treats all items as unchanged.
    private var reordering: Boolean = false

    override fun createContent(toolbar: ToolbarSchoolManagementUI): View {
        val context = requireContext()
        ui = FragmentMngElementsUI(context) { retryAllFailed() }
        adapter = ElementAdapter(ElementDiffCallback(), this)
        // Every load-state change recomputes the loading, retry and empty overlays.
        adapter.addLoadStateListener {
            updateButtons(it)
        }
        ui.lisView.adapter = adapter
        itemTouchCallback = SwipeHighlightCallback(this)
        ItemTouchHelper(itemTouchCallback).attachToRecyclerView(ui.lisView)

        // The view model is looked up with the host activity and the page and class ids, and it
        // feeds new PagingData to onLoadElements.
        viewModel = PageViewModel.getViewModel(requireActivity(), getPageId(), getClassId()).also {
            it.observeCommands(this, ::onLoadElements)
        }

        return ui.createView()
    }

    override fun onElementSelected(element: PageElement, position: Int) {
        // The lock stays on until the view model calls back, and onPublishResult releases it
        // whether or not the call succeeded.
        ui.setLocked(true)
        viewModel.toggleElementState(element) {
            onPublishResult(element, position, it)
        }
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int, target: RecyclerView.ViewHolder): Boolean {
        Logger.d("on moving item from:$fromPosition to:$toPosition")
        // Only editable rows accept a move; returning false refuses it for read-only and divider
        // rows.
        return if (target is AnimatedDiffListAdapter.AnimatedDiffViewHolder && target.ui is ItemMngElementUI) {
            adapter.notifyItemMoved(fromPosition, toPosition)
            true
        } else {
            false
        }
    }

    override fun onItemSwiped(fromPosition: Int, toPosition: Int) {
        Logger.d("on changed item position from:$fromPosition to:$toPosition")
        // Equal positions or a negative start, such as -1, return before any lock or request.
        if (fromPosition == toPosition || fromPosition < 0) {
            return
        }
        ui.setLocked(true)
        // The flag is set before the request, so the page submitted afterwards diffs as unchanged.
        reordering = true
        // notifyItemMoved only moved the row on screen, so the snapshot keeps the stored order,
        // and the two positions tell the view model what to swap.
        val elements = adapter.snapshot().items
        viewModel.swapElements(elements, fromPosition, toPosition) {
            onReorderResult(fromPosition, toPosition, it)
        }
    }

    override fun onLoadingChanged(isDragging: Boolean) {
        itemTouchCallback.setLongPressDragEnabled(isDragging)
    }

    override fun onElementUpdated(element: PageElement) {
        launcher.launch(
            // The element editor (ActivitySetElement) is page management's own screen.
            Intent().setClassName(requireContext(), "com.norletor.mahak.view.page.mng.element.ActivitySetElement")
                .putExtra("extra.PAGE_ID", element.pageId)
                .putExtra("extra.CLASS_ID", element.classId)
                .putExtra("extra.IS_SERVER_ELEMENT", element.isReadOnly)
                .putExtra("extra.ELEMENT_ID", element.elementId)
                .putExtra("extra.ELEMENT_FID", element.id)
        )
    }

    private fun onLoadElements(pagingData: PagingData<PageElement>) {
        Logger.d("on load elements")
        viewLifecycleOwner.lifecycleScope.launch {
            Logger.d("on submit elements")
            adapter.submitData(pagingData)
            // The flag is cleared 700 ms after submitData returns, not at once.
            ui.lisView.postDelayed({ reordering = false }, 700L)
        }
    }

    private fun onLauncherResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            adapter.refresh()
        }
    }

    private fun retryAllFailed() {
        adapter.refresh()
    }

    private fun updateButtons(it: CombinedLoadStates) {
        // The overlays show only when the adapter has no rows, so a failed load over existing rows
        // shows no retry view.
        val isNoActualItems = adapter.isEmpty()
        ui.setLoading(it.refresh is LoadState.Loading && isNoActualItems)
        ui.setRetry(loadStateError(it) && isNoActualItems)
        ui.setEmpty(loadStateNoItem(it) && isNoActualItems)
    }

    private fun onPublishResult(element: PageElement, position: Int, it: Respond<*>) {
        ui.setLocked(false)
        Logger.d("element publish state post success:${it.isSuccess}")
        if (it.isSuccess) {
            // The local state flips only on success, but the row is rebound either way, so a
            // failed toggle repaints the old state.
            element.publishState = element.toggleState()
        }
        adapter.notifyItemChanged(position, element)
    }

    private fun onReorderResult(fromPosition: Int, toPosition: Int, it: Respond<*>) {
        ui.setLocked(false)
        if (it.isSuccess) {
            val elements = it.data as List<PageElement>?
            elements?.forEach { newElement ->
                val element = adapter.peek(newElement.priority)
                if (element != null) {
                    element.id = newElement.id
                    element.elementId = newElement.elementId
                    element.publishState = newElement.publishState
                    element.readOnly = newElement.readOnly
                }
                adapter.notifyItemChanged(newElement.priority, newElement)
            }
        } else {
            // On failure, Retry resends the same swap, and Cancel moves the row back on screen.
            alert {
                setTitleRes(ResourceIds.errorTitle)
                setMessage(it.message ?: getString(ResourceIds.errorMessage))
                setPositiveButtonRes(ResourceIds.retry) {
                    retryReorder(fromPosition, toPosition)
                }
                setNegativeButtonRes(ResourceIds.cancel) {
                    // The arguments are reversed so the row returns to where it started; a row
                    // moved from 2 to 5 moves back from 5 to 2.
                    undoMove(toPosition, fromPosition)
                }
            }
        }
    }

    private fun retryReorder(fromPosition: Int, toPosition: Int) {
        // Retrying goes through onItemSwiped, which locks the UI and sets reordering again.
        onItemSwiped(fromPosition, toPosition)
    }

    private fun undoMove(fromPosition: Int, toPosition: Int) {
        // The flag is cleared right away here instead of waiting for the delayed reset in
        // onLoadElements.
        reordering = false
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    private inner class ElementDiffCallback : DiffUtil.ItemCallback<PageElement>() {

        override fun areItemsTheSame(oldItem: PageElement, newItem: PageElement): Boolean {
            // While reordering, every pair counts as the same item with the same contents, so the
            // diff yields no moves or changes. Otherwise, items match by equality and contents
            // match by id.
            return reordering || oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: PageElement, newItem: PageElement): Boolean {
            return reordering || oldItem.id == newItem.id
        }
    }
}
