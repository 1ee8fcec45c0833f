/*
 * Opens a content's attachment through a loading screen: callers start it via Launcher with a
 * content id, shelf id and rel id. onCreate builds a DownloadContentViewModel for that id and
 * shows ContentLoader, whose success callback hands the loaded content to ContentOpener as the
 * activity finishes. The ids travel only as intent extras, so both sides must use the same keys.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import app.ui.BaseActivity
import app.helpers.ContentOpener
import theme.AppTheme
import app.viewmodel.DownloadContentViewModel

/**
 * Loads a content by its id and opens its attachment from the loader's callback.
 * intent extras:
 * 1- "extra.CONTENT_ID"
 * 2- "extra.SHELF_ID"
 * 3- "extra.REL_ID"
 */
class ActivityContentLoader : BaseActivity() {
    /**
     * Assigned in onCreate only when the content id is positive; openAttachment reads it after the
     * loader succeeds.
     */
    private lateinit var viewModel: DownloadContentViewModel
    private var allowFinish = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentId = intent.getLongExtra("extra.CONTENT_ID", 0L)
        val shelfId = intent.getLongExtra("extra.SHELF_ID", 0L)
        val relId = intent.getLongExtra("extra.REL_ID", 0L)
        // A missing CONTENT_ID extra reads as 0, so it and any negative id end onCreate before
        // viewModel is assigned and before any content is set.
        if (contentId <= 0L) {
            return
        }
        viewModel = DownloadContentViewModel.obtain(this, contentId)
        setContent {
            AppTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    ContentLoader(modifier = Modifier, viewModel = viewModel, onSuccess = {
                        openAttachment(this, contentId, shelfId, relId)
                    })
                }
            }
        }
    }

    private fun openAttachment(loader: ActivityContentLoader, contentId: Long, shelfId: Long, relId: Long) {
        // Finishing is requested before opening; if the loaded content or its attachment is null,
        // nothing is opened, yet the activity still finishes.
        loader.finishAfterTransition()
        viewModel.content?.let { content ->
            content.attachment?.let {
                ContentOpener.INSTANCE.openContent(
                    loader,
                    contentId,
                    content.type,
                    it,
                    shelfId,
                    relId
                )
            }
        }
    }

    // finishing through the base activity only happens when allowed
    override fun finishActivity() {
        if (allowFinish)
            super.finishActivity()
    }

    companion object Launcher {
        /**
         * Each extra key here matches one read in onCreate; shelfId and relId pass through
         * unchanged to ContentOpener.
         */
        fun createIntent(context: Context, contentId: Long, shelfId: Long, relId: Long): Intent {
            return Intent(context, ActivityContentLoader::class.java)
                .putExtra("extra.CONTENT_ID", contentId)
                .putExtra("extra.SHELF_ID", shelfId)
                .putExtra("extra.REL_ID", relId)

        }

        fun start(context: Context, contentId: Long, shelfId: Long, relId: Long) {
            context.startActivity(createIntent(context, contentId, shelfId, relId))
        }
    }
}
