/*
 * Shows an element's contents as a paged gallery. The launcher puts the element id and start
 * position into the intent, and onCreate reads them to get a ContentSliderViewModel. The view
 * model's paging data goes to a GalleryAdapter that drives the pager. The adapter's load-state
 * flow switches the loading, retry and empty views, while a separate paging-state stream resets
 * progress with the total count. Closing while not in portrait first switches back to portrait.
 */
package com.norletor.mahak.view.page.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import app.media.ThemedActivity
import app.ui.StringRes
import app.ui.extensions.ResponseStateUtil
import extensions.launchInScope
import app.viewmodel.ContentSliderViewModel
import com.norletor.mahak.service.ServiceBgMusic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import adapters.GalleryAdapter
import logging.Logger

@SuppressLint("UnsafeOptInUsageError")
class ActivityContentGallery : ThemedActivity() {

    private lateinit var ui: ActivityContentGalleryChildUI

    private lateinit var viewModel: ContentSliderViewModel
    private lateinit var adapter: GalleryAdapter

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.galleryTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideStatusBarBackground(false)
        // The retry lambda reads adapter only when invoked, so it can refer to adapter before the
        // next line assigns it.
        ui =
            ActivityContentGalleryChildUI(this) { adapter.retry() }.bindView() as ActivityContentGalleryChildUI

        adapter = GalleryAdapter()
        lifecycleScope.launch(Dispatchers.Main) {
            adapter.loadStateFlow.collectLatest { loadState ->
                val isListEmpty = adapter.isEmpty
                // Loading and retry views show only while the list is empty, so a refresh or
                // failure over existing items keeps those items visible.
                ui.setLoading(loadState.refresh is LoadState.Loading && isListEmpty)
                ui.setRetryVisible(ResponseStateUtil.isError(loadState) && isListEmpty)
                if (ResponseStateUtil.isLoaded(loadState) && isListEmpty) {
                    // Re-check after a short delay before showing the empty view
                    ui.postActionDelayed(300) {
                        // adapter.isEmpty is read again when the delayed action runs, while
                        // loadState is the value captured when the action was posted.
                        ui.setEmptyVisible(
                            ResponseStateUtil.isLoaded(loadState) && adapter.isEmpty
                        )
                    }
                } else {
                    ui.setEmptyVisible(false)
                }
            }
        }

        val viewPager = ui.pager
        viewPager.adapter = adapter

        val intent = intent
        // Missing extras fall back to element id 0 and start position 0.
        val elementId = intent.getLongExtra(EXTRA_ELEMENT_ID, 0)
        val startPosition = intent.getIntExtra(EXTRA_ITEM_POSITION, 0)
        Logger.appLogging.log("elementId:" + elementId + ", position:" + startPosition)

        viewModel = ContentSliderViewModel.FACTORY.get(this, elementId, startPosition)

        viewModel.observeSliderState(this, ::onLoadContents)
        viewModel.observePagingState(this, ::onLoadTotalCount)
    }

    private fun onLoadContents(pagingData: PagingData<Any>) {
        launchInScope(lifecycleScope) {
            // submitData suspends, so it runs in a coroutine on the lifecycle scope.
            adapter.submitData(pagingData)
        }
    }

    private fun onLoadTotalCount(totalCount: Int?) {
        // A null total count resets progress to 0.
        ui.resetProgress(totalCount ?: 0)
    }

    override fun finishActivity() {
        Logger.appLogging.log("configuration orientation:" + resources.configuration.orientation)
        // Return to portrait first instead of finishing
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            // Changing the requested orientation keeps the activity open; a later call made in
            // portrait finishes it.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.finishActivity()
        }
    }

    companion object Launcher {
        private val EXTRA_ELEMENT_ID = "extra.ELEMENT_ID"
        private val EXTRA_ITEM_POSITION = "extra.ITEM_POSITION"

        fun createIntent(context: Context, elementId: Long, startPosition: Int): Intent {
            // Building the intent also sends a play request to the background music service, so
            // any caller of createIntent triggers it.
            ServiceBgMusic.sendPlay(context)
            return Intent(context, ActivityContentGallery::class.java)
                .putExtra(EXTRA_ELEMENT_ID, elementId)
                .putExtra(EXTRA_ITEM_POSITION, startPosition)
        }

        fun start(context: Context, elementId: Long, startPosition: Int) {
            context.startActivity(createIntent(context, elementId, startPosition))
        }

    }

}
