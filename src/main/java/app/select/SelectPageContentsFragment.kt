/*
 * Base fragment for picking items from a paged list. onCreate stores the host
 * ActivitySelectPageContents, and onCreateView builds the UI in that activity's toolbar. It then
 * wires a SelectableAdapter to it and feeds the adapter PagingData from a view model that a
 * subclass creates. Load-state changes toggle the progress, retry and empty views. Item selections
 * are forwarded to the host activity, and so is every newly inserted item with a positive id.
 * onCreate must run before onCreateView, because every later step reads activitySelectContent.
 */
package app.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import app.logging.Logger
import app.ui.TransitionFragment
import app.ui.extensions.ResponseStateUtil
import app.viewmodel.DualIdViewModel
import androidx.paging.LoadState
import com.norletor.mahak.model.SelectableItem
import com.norletor.mahak.view.page.rel.ActivitySelectPageContents
import com.norletor.mahak.view.page.rel.FragmentSelectPageContentsUI
import kotlinx.coroutines.launch

abstract class SelectPageContentsFragment<T : SelectableItem, V : DualIdViewModel>
    : TransitionFragment(), SelectContentsCallback<T> {

    private val dataObserver = PagingDataObserver()
    protected lateinit var activitySelectContent: ActivitySelectPageContents
    private lateinit var adapter: SelectableAdapter<T>
    private lateinit var contentUi: FragmentSelectPageContentsUI
    protected lateinit var viewModel: V


    protected abstract fun getPageId(): Long

    protected abstract fun createViewModel(pageId: Long, classId: Long): V


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the fragment is hosted by any other activity.
        activitySelectContent = requireActivity() as ActivitySelectPageContents
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val context = requireContext()
        val ui = activitySelectContent.ui.toolbar
        // The UI uses the subclass's page id. The view model below instead gets the activity's
        // page and class ids.
        val pageId = getPageId()

        contentUi = FragmentSelectPageContentsUI(context, ui, pageId, { createContent() },
                { refreshAdapter() })

        adapter = SelectableAdapter(this)
        // Runs on every combined load-state change, so the visibility flags always track the
        // latest refresh state.
        adapter.addLoadStateListener {
            updateControls(it)
        }
        // This is paired with the unregister call in onDestroyView, so each created view adds
        // exactly one observer.
        adapter.registerAdapterDataObserver(dataObserver)
        contentUi.lisView.adapter = adapter

        viewModel = createViewModel(activitySelectContent.getPageId(), activitySelectContent.getClassId())
        viewModel.observe(this) {
            // The emitted PagingData is assumed to hold T. A mismatch only surfaces when items are
            // bound.
            @Suppress("UNCHECKED_CAST") loadPageContents(it as PagingData<T>)
        }

        return contentUi.createView()
    }

    /**
     * For example, if refresh is Loading with 0 items, progress shows. With 5 items already
     * loaded, progress, retry and empty all stay hidden.
     */
    private fun updateControls(it: CombinedLoadStates) {
        val noItems = adapter.isEmpty()
        // Progress shows only while the refresh is loading and the adapter is empty. Retry and empty
        // views also need an empty adapter, so loaded items are never hidden.
        val results = it.refresh is LoadState.Loading && noItems
        contentUi.progressVisible = results
        contentUi.retryVisible = ResponseStateUtil.isErrorState(it) && noItems
        contentUi.emptyVisible = ResponseStateUtil.isEmptyState(it) && noItems
    }

    private fun refreshAdapter() {
        adapter.refresh()
    }

    private fun loadPageContents(p: PagingData<T>) {
        Logger.instance.log("on load page contents")
        // submitData suspends until the next submission, so it runs in the view lifecycle scope
        // and is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { adapter.submitData(viewLifecycleOwner.lifecycle, p) }
    }

    abstract fun createContent()

    override fun onItemSelected(content: T) {
        activitySelectContent.onItemSelectionChanged(content)
    }

    override fun onDestroyView() {
        // Without this, insertions arriving after the view is gone would still call into the
        // activity.
        adapter.unregisterAdapterDataObserver(dataObserver)
        super.onDestroyView()
    }

    // Passes the ids of newly inserted items with a positive id to the activity
    private inner class PagingDataObserver : RecyclerView.AdapterDataObserver() {

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // For example, positionStart 3 and itemCount 2 check positions 3 and 4. Ids of 0 or
            // below are skipped.
            for (i in positionStart until positionStart + itemCount) {
                val item = adapter.getItemId(i)
                if (item > 0) activitySelectContent.selectPage(item)
            }
        }

    }

}
