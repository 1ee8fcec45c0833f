package com.norletor.mahak.view.search

import app.search.SearchAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ui.TransitionFragment
import androidx.paging.PagingData
import c4.x_2
import com.norletor.mahak.model.Search
import com.norletor.mahak.model.Suggestion
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.contents.ActivityContents
import e2.d_2
import e6.c_2
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.media.LoadingItemFactory
import app.media.ViewBinder
import threading.withMainContext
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
        // The key must match the one written by SearchFragmentArgs; without arguments the initial
        // query is null.
        val initialQuery =
            if (args != null) c_2.a(args, "extra.SUGGESTION", Suggestion::class.java) else null

        searchUi = FragmentSearchUI(requireActivity())

        adapter = SearchAdapter(object : ViewBinder<Search> {
            override fun bind(view: View, item: Search) {
                openSearchResult(item)
            }
        })
        // Runs after the adapter is assigned, because the launched collector reads it; it starts
        // before the list view and view model are wired, so no load state is missed.
        observeLoadStates()
        adapter.V(LoadingItemFactory { adapter.R() })

        val listView = searchUi.searchListView
        listView.adapter = adapter

        viewModel = SearchViewModel.create(this, initialQuery)
        viewModel.observePagedResults(this, onEach = { pagingData ->
            submitPagingData(pagingData)
        })

        return searchUi.rootView
    }

    // Type 1 opens a single content; the other types list contents by the given kind.
    private fun openSearchResult(search: Search) {
        // Types outside 1 to 7 open nothing.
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

        // Tied to the fragment lifecycle, so submission is cancelled when it is destroyed.
        lifecycleScope.launch {
            adapter.T(paged)
        }
    }

    private fun observeLoadStates() {
        lifecycleScope.launch {
            // collectLatest cancels handling of an older state when a newer one arrives.
            adapter.N().collectLatest { loadStates ->
                withMainContext {
                    searchUi.setSearching(loadStates.d() is x_2.b_2)
                    // The empty view is updated only once loading stops; while a search runs it
                    // keeps its last visibility.
                    if (!searchUi.isSearching) {
                        searchUi.setEmptyVisible(
                            adapter.S().g().isEmpty()
                        )
                    }
                }
            }
        }
    }


    companion object SearchFragmentArgs {

        /**
         * Builds the arguments read back in onCreateView under the same key.
         */
        operator fun invoke(suggestion: Suggestion): Bundle {
            return d_2.a(
                "extra.SUGGESTION" to suggestion
            )
        }

    }
}
