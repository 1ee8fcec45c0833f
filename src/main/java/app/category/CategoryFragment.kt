/*
 * Hosts the category list: it builds the screen, attaches a CategoryAdapter that reports row
 * clicks back to this fragment, and feeds data observed from a DataStateViewModel into that
 * adapter. The adapter must be created in onCreateView before observing starts, because
 * submitAndAnimate uses the lateinit adapter. A click opens ActivityContents for that category's
 * id and title.
 */
package app.category

import androidx.lifecycle.lifecycleScope
import app.viewmodel.DataStateViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingData
import com.norletor.mahak.model.Category
import com.norletor.mahak.view.category.FragmentCategoryUI
import com.norletor.mahak.view.contents.ActivityContents
import extensions.ViewEventListener
import kotlinx.coroutines.launch
import base.BaseFragment

class CategoryFragment : BaseFragment(), ViewEventListener {

    private lateinit var categoryView: FragmentCategoryUI
    private lateinit var viewModel: DataStateViewModel
    private lateinit var adapter: CategoryAdapter


    /**
     * Runs in lifecycleScope, so the work is cancelled with the fragment's lifecycle; the layout
     * animation is scheduled only after submitData returns.
     */
    private fun submitAndAnimate(pagingData: PagingData<Category>) {
        lifecycleScope.launch {
            adapter.submitData(pagingData)
            categoryView.recyclerView.scheduleLayoutAnimation()
        }
    }

    fun openCategory(view: View, category: Category, position: Int) {
        // The first two launch arguments are null and the last is the fixed string "category".
        ActivityContents.launch(view.context, null, null, category.id, category.title, "category")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        categoryView = FragmentCategoryUI(requireContext())
        adapter = CategoryAdapter(this)

        categoryView.recyclerView.adapter = adapter

        viewModel = DataStateViewModel.FACTORY.get(this)
        // Each emitted state is cast to PagingData<Category> and submitted.
        viewModel.observeState(this@CategoryFragment) { submitAndAnimate(it as PagingData<Category>) }


        return categoryView.createView()
    }

    override fun onEvent(view: View, item: Any?, position: Int) {
        // Only this adapter's rows call back here, so item is cast to Category.
        openCategory(view, item as Category, position)
    }


}
