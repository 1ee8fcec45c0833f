/*
 * Shows a paged list of search results, seeded by an optional Suggestion read from the fragment
 * arguments under "extra.SUGGESTION". onCreateView builds the UI and the adapter, then the view
 * model, whose paged results go into the adapter. The adapter's load states switch the searching
 * indicator and the empty view. Opening a result starts a single-content screen or a content list,
 * depending on the result's type.
 */
package com.norletor.mahak.view.search

import app.search.SearchAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ui.TransitionFragment
import androidx.paging.PagingData
import androidx.paging.LoadState
import com.norletor.mahak.model.Search
import com.norletor.mahak.model.Suggestion
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.contents.ActivityContents
import androidx.core.os.bundleOf
import androidx.core.os.BundleCompat
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.media.LoadingItemFactory
import app.media.ViewBinder
import extensions.withMainContext
import app.viewmodel.SearchViewModel

class SearchFragment : TransitionFragment() {

    private lateinit var searchUi: FragmentSearchUI
    private lateinit var viewModel: SearchViewModel

    private lateinit var adapter: SearchAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val args = arguments
        // Null when there are no arguments or the key is absent; the view model then gets a null
        // query.
        val initialQuery =
            if (args != null) BundleCompat.getParcelable(args, "extra.SUGGESTION", Suggestion::class.java) else null

        searchUi = FragmentSearchUI(requireActivity())

        // Each item the adapter hands to bind is cast to Search and opened.
        adapter = SearchAdapter(object : ViewBinder {
            override fun bind(view: View, item: Any) {
                openSearchResult(item as Search)
            }
        })
        // Must follow the adapter assignment, since the collector reads adapter.
        observeLoadStates()
        val listView = searchUi.searchListView
        // The footer's retry asks the adapter to retry its last failed load.
        listView.adapter = adapter.withLoadStateFooter(LoadingItemFactory { adapter.retry() })

        // Created after the adapter exists, because the results callback submits straight into it.
        viewModel = SearchViewModel.forFragment(this, initialQuery)
        viewModel.observePagedResults(this, command = { pagingData ->
            @Suppress("UNCHECKED_CAST") submitPagingData(pagingData as PagingData<Search>)
        })

        return searchUi.rootView
    }

    // Type 1 opens a single content; the other types list contents by the given kind.
    private fun openSearchResult(search: Search) {
        // Types outside 1 to 7 fall through without opening anything.
        when (search.type) {
            1 -> ActivityContent.startWithTransition(requireActivity(), search.id, null)
            2 -> ActivityContents.start(
                requireActivity(), search.id, search.title, "tags"
            )

            3 -> ActivityContents.start(
                requireActivity(), search.id, search.title, "category"
            )

            4 -> ActivityContents.start(
                requireActivity(), search.id, search.title, "author"
            )

            5 -> ActivityContents.start(
                requireActivity(), search.id, search.title, "picer"
            )

            6 -> ActivityContents.start(
                requireActivity(), search.id, search.title, "narrator"
            )

            7 -> ActivityContents.start(
                requireActivity(), search.id, search.title, "publisher"
            )
        }
    }

    private fun submitPagingData(paged: PagingData<Search>) {

        // submitData suspends while this PagingData is in use, so it runs in a coroutine tied to
        // the fragment's lifecycle.
        lifecycleScope.launch {
            adapter.submitData(paged)
        }
    }

    private fun observeLoadStates() {
        lifecycleScope.launch {
            // collectLatest drops unfinished handling of an older state when a newer one arrives.
            adapter.loadStateFlow.collectLatest { loadStates ->
                withMainContext {
                    searchUi.searching = loadStates.refresh is LoadState.Loading
                    // The empty view changes only once refresh is no longer loading; for example,
                    // a finished refresh with zero items shows it.
                    if (!searchUi.searching) {
                        searchUi.emptyVisible =
                            adapter.snapshot().items.isEmpty()

                    }
                }
            }
        }
    }


    companion object SearchFragmentArgs {

        /**
         * Builds the arguments Bundle, using the same key that onCreateView reads back.
         */
        operator fun invoke(suggestion: Suggestion): Bundle {
            return bundleOf(
                "extra.SUGGESTION" to suggestion
            )
        }

    }
}
