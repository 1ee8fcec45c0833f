/*
 * Shows a paged grid of stories and records which ones the user selects. onCreateView sizes square
 * cells, builds the adapter, and maps its load states to loading, empty and error flags on the ui.
 * Paged data comes from the view model obtained with the activity and is submitted under the view
 * lifecycle. Selection changes reported back through FenraNiaCallback are forwarded to the view
 * model, whose count also decides what the back button does.
 */
package app.fenrania

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import app.data.AttrIds
import app.logging.Logger
import app.media.LoadingItemFactory
import app.ui.extensions.ResponseStateUtil
import app.viewmodel.FenraNiaViewModel
import com.norletor.mahak.model.LayoutSize
import com.norletor.mahak.model.FenraNia
import com.norletor.mahak.view.other.fenrania.FragmentSelectFenraNiaUI
import extensions.dpToPx
import kotlinx.coroutines.launch

class SelectFenraNiaFragment : Fragment(), FenraNiaCallback {

    private lateinit var ui: FragmentSelectFenraNiaUI
    private lateinit var viewModel: FenraNiaViewModel
    private lateinit var adapter: SelectFenraNiaAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        ui = FragmentSelectFenraNiaUI(requireActivity())

        // Square item size for three columns
        val metrics = requireActivity().resources.displayMetrics
        // Six spacing gaps plus 32dp are removed from the screen width, then integer division
        // gives the cell side; e.g. with dpToPx(8)=24 and dpToPx(32)=96 on a 1080px screen,
        // 1080-144-96=840, so cells are 280px.
        val totalSpacing = dpToPx(ITEM_SPACING_DP) * 6
        val availableWidth = metrics.widthPixels - totalSpacing - dpToPx(32)
        val itemSize = availableWidth / 3
        adapter = SelectFenraNiaAdapter(LayoutSize(itemSize, itemSize), this)
        adapter.addLoadStateListener { states ->
            ui.isLoading = states.refresh is LoadState.Loading && adapter.isEmpty()
            ui.isEmpty =
                ResponseStateUtil.isIdle(states)
                        && adapter.isEmpty()

            // Reset to null on every callback, so an old error clears once refresh stops failing
            // or states are no longer idle.
            var errorText: String? = null
            if (states.refresh is LoadState.Error) {
                val errorState = states.refresh as LoadState.Error
                errorState.error.message?.let { text ->
                    if (ResponseStateUtil.isIdle(states)) {
                        errorText = text
                    }
                }
            }
            ui.error = errorText
        }
        // The footer's retry action refreshes the whole list from the start.
        val footer = LoadingItemFactory { adapter.refresh(); }
        ui.storyListView.adapter = adapter.withLoadStateFooter(footer)
        viewModel = FenraNiaViewModel.factory.get(requireActivity())
        viewModel.observeCount(viewLifecycleOwner) { count ->
            Logger.info("on changed selection count:$count")
        }
        viewModel.observePagedStories(viewLifecycleOwner) { pagingData ->
            viewLifecycleOwner.lifecycleScope.launch {
                adapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
            }
        }
        return ui.createView()

    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        val id = if (enter) AttrIds.enterAnim else AttrIds.exitAnim
        return AnimationUtils.loadAnimation(context, id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            // With nothing selected the activity closes; otherwise only this fragment is popped.
            if(viewModel.getCount()==0){
                requireActivity().finishAfterTransition()
            }
            else{
                requireActivity().supportFragmentManager.popBackStack()
            }
        }
        super.onCreate(savedInstanceState)
    }

    companion object {
        const val ITEM_SPACING_DP = 8
    }

    /**
     * Returns the selection count from the view model, not a span count.
     */
    override fun getColumns(): Int = viewModel.getCount()
    override fun onStorySelected(fenraNia: FenraNia) {
        // The item's own isSelected flag picks add or remove; both completion callbacks are empty.
        if (fenraNia.isSelected) {
            viewModel.addToNightStories(fenraNia) { }
        } else {
            viewModel.removeFromNightStories(fenraNia) { }
        }
    }
}
