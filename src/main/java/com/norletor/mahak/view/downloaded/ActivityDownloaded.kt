/*
 * Shows the downloaded items in a grid, lets the user select them, and deletes the selection after
 * a confirmation dialog. The activity builds its view through ActivityDownloadedUI and acts as the
 * DownloadedCallback for that UI and for the adapter. SelectionViewModel supplies the paged list,
 * the total count and the selected count, which are pushed to the adapter and the toolbar.
 * Select-all and deselect-all only flip the isSelected flag on items the adapter has already
 * loaded.
 */
package com.norletor.mahak.view.downloaded

import app.media.ThemedActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import anko.DimensionUtils
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.SelectableContent
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.other.feeds.ActivityFeed
import downloads.DownloadedAdapter
import downloads.DownloadedCallback
import extensions.getColor
import extensions.runIfFalse
import extensions.runIfTrue
import kotlinx.coroutines.launch
import app.ui.ColorRes
import app.ui.StringRes
import app.data.ResourceIds
import app.viewmodel.SelectionViewModel

class ActivityDownloaded : ThemedActivity(), DownloadedCallback {

    companion object {

        fun start(context: Context) {
            val startIntent = Intent(context, ActivityDownloaded::class.java)
            context.startActivity(startIntent)
        }

    }

    private lateinit var ui: ActivityDownloadedUI
    private lateinit var viewModel: SelectionViewModel
    private lateinit var gridLayoutManeger: GridLayoutManager
    private lateinit var adapter: DownloadedAdapter

    /**
     * Reports how many items are selected, not the total, as read from the view model.
     */
    override fun getContentCount(): Int {
        return viewModel.getSelectedSize()
    }

    /**
     * Stores the age group as the theme index, but returns the same downloaded-screen theme for
     * every age group.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int {
        setThemeIndex(ageGroupId)
        return StringRes.downloadedTheme
    }

    override fun deselectAll() {
        // snapshot() holds only the pages loaded so far, with null placeholders skipped by the
        // safe calls, so items not yet paged in stay as they are. Only items that are currently
        // selected are written to.
        adapter.snapshot().forEach { item ->
            run {
                item?.isSelected
                    ?.value
                    ?.runIfTrue {
                        deselectContent(item)
                    }
            }
        }
    }

    override fun toggleContent(content: SelectableContent) {
        viewModel
            .toggleSelection(content)
    }

    /**
     * The UI and the adapter are given this activity as their callback before viewModel is
     * assigned below, and getContentCount and toggleContent need viewModel to be set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityDownloadedUI(this, this)
        setContentView(ui.root)
        val width =
            DimensionUtils.dip(this, 96)
        val screenWidth =
            resources.displayMetrics.widthPixels
        // As many columns as fit across the screen, each thumbnail plus 8dp spacing
        val count =
            screenWidth / (width + DimensionUtils.dip(this, 8))
        // Column count is integer division, for example 1080px wide at density 2: 1080 / (192 +
        // 16) gives 5 columns. This manager replaces the linear one that the UI set up.
        gridLayoutManeger = GridLayoutManager(this, count)
        adapter = DownloadedAdapter(width, this)
        // The empty message is updated on every load-state change of the adapter.
        adapter.addLoadStateListener {
            handleLoadState(it)
        }
        ui.recyclerView
            .setLayoutManager(gridLayoutManeger)
        ui.recyclerView
            .setAdapter(adapter)
        viewModel = SelectionViewModel.getInstance(this)
        // The view model feeds three streams: paged content goes to the adapter, the total count
        // goes to the toolbar, and the selected count goes to the toolbar.
        viewModel
            .observeSelection(this, ::onLoadContents)
        viewModel
            .observeContents(this, ::onChangedTotalItemCount)
        viewModel
            .observeSelectedSize(this, ::onChangedSelectionCount)
    }

    private fun buildDeleteDialog(alertBuilder: AlertDialog.AlertDialogBuilder) {
        alertBuilder.setTitleRes(ResourceIds.deleteTitle)
        alertBuilder.setMessageRes(ResourceIds.deleteMessage)
        alertBuilder.setNegativeTextRes(ResourceIds.deleteNegative)
        // Confirming the dialog is the only path into beginDeletion.
        alertBuilder.setPositiveButtonRes(
            ResourceIds.deletePositive,
            getColor(this, ColorRes.deleteAction),
            {
                beginDeletion()
            })
    }

    /**
     * The UI is marked as deleting before the view model starts. The completion callback clears
     * that flag again once deletion finishes.
     */
    private fun beginDeletion() {
        ui.setDeleting(
            isDeleting = true
        )
        viewModel
            .deleteSelected {
                endDeletion()
            }
    }

    private fun endDeletion() {
        ui.setDeleting(
            isDeleting = false
        )
    }

    override fun onContentClicked(contentView: View, content: SelectableContent) {
        // Content of type 8 opens the feed screen. Every other type opens the content screen,
        // which receives the clicked view for its transition.
        if (content.type == 8) {
            ActivityFeed.start(this, content.id)
        } else {
            ActivityContent.startWithTransition(this, content.id, contentView)
        }
    }

    override fun selectAll() {
        // This mirrors deselectAll: only loaded, unselected items are set to true.
        adapter.snapshot().forEach { item ->
            run {
                item?.isSelected
                    ?.value
                    ?.runIfFalse {
                        selectContent(item)
                    }
            }
        }
    }

    private fun deselectContent(item: SelectableContent): Unit {
        item.isSelected
            .setValue(false)
    }

    private fun selectContent(item: SelectableContent): Unit {
        item.isSelected.setValue(true)
    }

    override fun showDeleteDialog() {
        alert {
            buildDeleteDialog(this)
        }
    }

    private fun onChangedSelectionCount(selectionCount: Int) {
        ui.setSelectedCount(selectionCount)
    }

    private fun onChangedTotalItemCount(totalItemCount: Int) {
        ui.setTotalCount(totalItemCount)
    }

    private fun onLoadContents(pagingData: PagingData<SelectableContent>) {
        lifecycleScope.launch {
            // Hands each new paging stream to the adapter, bound to this activity's lifecycle.
            adapter.submitData(lifecycle, pagingData)
        }
    }

    // The empty state is left untouched while the refresh has failed
    private fun handleLoadState(loadStates: CombinedLoadStates) {
        val refresh = loadStates.refresh
        // Otherwise the visibility follows adapter.isEmpty at each update, including while a
        // refresh is still loading.
        if (refresh !is LoadState.Error) {
            ui.setEmptyVisible(adapter.isEmpty)
        }
    }
}
