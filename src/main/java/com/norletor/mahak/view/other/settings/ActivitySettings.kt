/*
 * Shows selectable content in a paged grid where the user can open items, select them in bulk and
 * delete the selection. SelectionViewModel supplies paging data, which is forwarded into
 * ContentPagingAdapter, and a selected count, which drives the delete button and the
 * select-all/deselect-all toggle. The adapter's load-state flow re-runs that toggle and updates
 * the empty view whenever loading changes. onCreate must create ui and adapter before starting
 * either observer, because both callbacks touch them. Bulk select and deselect flip each loaded
 * item's isSelected flag in place, and delete asks for confirmation before calling the view model.
 */
package com.norletor.mahak.view.other.settings

import adapters.ContentPagingAdapter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import app.media.LoadingItemFactory
import app.media.ThemedActivity
import callbacks.DownloadedCallback
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.SelectableContent
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.other.feeds.ActivityFeed
import extensions.getColorCompat
import extensions.runIfFalse
import extensions.runIfTrue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.jetbrains.anko.dip
import strings.Strings
import theme.Colors
import theme.Styles
import app.viewmodel.SelectionViewModel

class ActivitySettings : ThemedActivity(), DownloadedCallback {
    private lateinit var ui: ActivitySettingsUI
    private lateinit var viewModel: SelectionViewModel
    private lateinit var adapter: ContentPagingAdapter


    /**
     * Compares against the items loaded so far: 3 of 10 selected shows select-all, and 10 of 10
     * shows deselect-all; with none loaded and none selected, 0 < 0 is false, so deselect-all is
     * shown.
     */
    private fun onChangedSelectedItemCount(selectedItemCount: Int) {
        val items = adapter.snapshot().items

        ui.btnDelete.isEnabled = selectedItemCount > 0

        if (selectedItemCount < items.size) {
            ui.btnDeSelectAll.visibility = View.GONE
            ui.btnSelectAll.visibility = View.VISIBLE
        } else {
            ui.btnSelectAll.visibility = View.GONE
            ui.btnDeSelectAll.visibility = View.VISIBLE
        }
    }

    private fun onLoadContents(contents: PagingData<SelectableContent>) {
        // submitData suspends while this data is in use, so each submission runs in its own
        // lifecycle coroutine.
        lifecycleScope.launch {
            adapter.submitData(contents)
        }
    }

    private fun observeSelection() {
        lifecycleScope.launch(Dispatchers.Main) {
            adapter.loadStateFlow.collectLatest {
                // Leaves the empty view unchanged after a failed refresh, so an error is not shown
                // as an empty list.
                if (it.refresh !is LoadState.Error)
                    ui.emptyVisible = adapter.isEmpty

                // Re-checked on each load-state change because the snapshot's item count grows as
                // pages load.
                onChangedSelectedItemCount(viewModel.getSelectedSize())
            }
        }
    }

    companion object {}

    override fun getContentCount(): Int {
        return viewModel.getSelectedSize()
    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return Styles.settingsTheme
    }

    override fun deselectAll() {
        for (item in adapter.snapshot().items)
            // Only flags that are non-null and true are written; null flags are skipped.
            item.isSelected.value?.runIfTrue {
                item.isSelected.value = false
            }
    }

    override fun onDeselect(content: SelectableContent) {
        viewModel.toggleSelection(content)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCanRecreate(true)

        // Screen width minus 56dp, split four ways: at 1080px and density 3 this is (1080 - 168) /
        // 4 = 228px, giving 1080 / 228 = 4 columns.
        val width =
            ((resources.displayMetrics.widthPixels - dip(56)) / 4f).toInt()

        val columns =
            (resources.displayMetrics.widthPixels / width)

        this.ui = ActivitySettingsUI(this, columns, this)
        setContentView(ui.createView())

        // Item height is 1.33 times the column width, so 228px wide gives 303px tall.
        this.adapter = ContentPagingAdapter((width * 1.33f).toInt(), this)

        observeSelection()

        // The footer's retry refreshes the whole adapter rather than a single page.
        val footerAdapter = adapter.withLoadStateFooter(LoadingItemFactory {
            adapter.refresh()
        })

        ui.contentListView.adapter = footerAdapter

        viewModel = SelectionViewModel.getInstance(this)
        viewModel
            .observeSelection(this, ::onLoadContents)
        viewModel
            .observeSelectedSize(this, ::onChangedSelectedItemCount)
    }

    override fun onSelect(view: View, content: SelectableContent) {
        when (content.type) {
            // Type 8 opens the feed screen; any other type opens the content screen with a
            // transition from the tapped view.
            8 -> {
                ActivityFeed.start(this, content.id)
            }
            else -> {
                ActivityContent.startWithTransition(this, content.id, view)
            }
        }
    }

    override fun onSelectAll() {
        for (item in adapter.snapshot().items)
            item.isSelected.value?.runIfFalse {
                item.isSelected.value = true
            }
    }

    override fun onDelete() {
        alert {
            setTitleRes(Strings.deleteTitle)
            setMessageRes(Strings.deleteMessage)
            setNegativeButtonRes(Strings.cancel)
            setPositiveButtonRes(
                Strings.delete,
                getColorCompat(Colors.deleteAction)
            ) {
                // Loading is shown only after the user confirms, and it is cleared in
                // deleteSelected's callback.
                ui.setLoading(true)
                viewModel
                    .deleteSelected {
                        ui.setLoading(false)
                    }
            }
        }
    }
}
