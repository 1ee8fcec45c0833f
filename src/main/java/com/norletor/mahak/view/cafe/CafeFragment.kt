/*
 * Shows a paged list of notations and handles the actions taken on each item. onCreateView builds
 * the view, connects the adapter and gets the view model. It then observes the view model and
 * hands each emitted PagingData to the adapter from a coroutine. The fragment is the adapter's
 * NotationListener: a quote click goes to the view model, a comment click opens a sheet, and a
 * like click updates the item around an asynchronous request. Every listener callback uses
 * viewModel and adapter, so it relies on onCreateView having already assigned them.
 */
package com.norletor.mahak.view.cafe

import adapters.CafeAdapter
import adapters.NotationListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import base.BaseFragment
import com.norletor.mahak.model.Notation
import kotlinx.coroutines.launch
import app.media.LoadingItemFactory
import app.viewmodel.RefreshableUserViewModel

class CafeFragment : BaseFragment(), NotationListener {

    private lateinit var viewModel: RefreshableUserViewModel
    /**
     * This callback is defined when the fragment is constructed but only touches viewModel when it
     * runs. A true result refreshes the list so that the new comment shows up.
     */
    private val commentLauncher = SheetNotationComment.prove(this) { commentAdded ->
        if (commentAdded) {
            viewModel.refresh()
        }
    }
    private lateinit var adapter: CafeAdapter
    private lateinit var ui: FragmentCafeUI

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        ui = FragmentCafeUI(requireContext())

        adapter = CafeAdapter(this)
        // The loading item's action calls adapter.retry(), so a page that failed to load can be
        // requested again from the list itself.
        adapter.setLoadingItemFactory(LoadingItemFactory {
            adapter.retry()
        })
        ui.recyclerView.adapter = adapter

        viewModel = RefreshableUserViewModel.FACTORY.obtain(this)
        // The observer receives an untyped value and casts it to PagingData<Notation>. Emitting
        // any other type fails at this cast.
        @Suppress("UNCHECKED_CAST")
        viewModel.observe(viewLifecycleOwner) { onLoadNotations(it as PagingData<Notation>) }

        return ui.createView()
    }

    private fun onLoadNotations(pagingData: PagingData<Notation>) {
        // submitData is called inside a coroutine launched on the fragment's lifecycleScope, not
        // on the observer's call stack.
        lifecycleScope.launch {
            adapter.submitData(pagingData)
        }
    }

    override fun onQuoteClick(notation: Notation) {
        viewModel.openPlaylistPicker(
            requireActivity(), notation.id,
            2
        )
    }

    override fun onCommentClick(notation: Notation) {
        commentLauncher.launch(notation.id)
    }

    /**
     * The item is first redrawn in its liking state using the position payload. Once the request
     * finishes, that flag is cleared and the item is redrawn again.
     */
    override fun onLikeClick(notation: Notation, position: Int) {
        notation.isLiking = true
        adapter.notifyItemChanged(position, notation)
        val context = requireContext()
        viewModel.likeNotation(context, notation) { isSuccess ->
            notation.isLiking = false
            if (isSuccess) {
                // The like state flips only on success, for example from 1 to 0 or from 0 to 1.
                // Any value other than 1 becomes 1. On failure, only the liking flag is reset.
                notation.iLiked = if (notation.iLiked == 1) 0 else 1
            }
            adapter.notifyItemChanged(position, notation)
        }
    }

}
