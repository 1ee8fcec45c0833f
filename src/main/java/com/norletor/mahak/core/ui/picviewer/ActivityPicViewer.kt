/*
 * Shows one image URL in a Compose picture viewer: start stores the URL under the same extra key
 * that onCreate reads back.
 */
package com.norletor.mahak.core.ui.picviewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.ui.BaseActivity
import imageviewer.PicViewerContent
import theme.AppTheme

class ActivityPicViewer : BaseActivity() {

    companion object {
        fun start(context: Context, url: String) {
            context.startActivity(
                Intent(context, ActivityPicViewer::class.java).putExtra("EXTRA_URL", url)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra returns before setContent, so the activity stays open with no content.
        val url = intent.getStringExtra("EXTRA_URL") ?: return
        setContent {
            AppTheme {
                PicViewerContent(url = url, onClose = { finishAfterTransition() })
            }
        }
    }
}
