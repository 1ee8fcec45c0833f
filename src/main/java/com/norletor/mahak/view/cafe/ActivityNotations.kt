/*
 * Shows a paged list of notations for one content item, using filter values read from the
 * launching intent. onCreate builds the UI, attaches the adapter to its list and only then asks
 * the view model for data, whose paging data is submitted to the adapter inside a coroutine. Row
 * clicks, comment clicks and likes come back through the listener methods. Likes mark the row busy
 * while the view model works, and a successful comment sheet refreshes the whole list.
 */
package com.norletor.mahak.view.cafe

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.paging.PagingData
import app.adapter.NotationActionListener
import app.adapter.NotationsAdapter
import app.media.ThemedActivity
import app.ui.StringRes
import app.ui.extensions.launchInActivityScope
import app.viewmodel.RefreshViewModel
import com.norletor.mahak.model.Notation

@Suppress("unused")
class ActivityNotations : ThemedActivity(), NotationActionListener {

    private lateinit var ui: ActivityNotationUI
    private lateinit var viewModel: RefreshViewModel
    private lateinit var adapter: NotationsAdapter
    /**
     * The callback reads adapter, which is only assigned in onCreate, so it depends on the result
     * arriving after onCreate has run.
     */
    private val commentLauncher = SheetNotationComment.parseLauncher(this) { success ->
        if (success) {
            adapter.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityNotationUI(this)
        setContentView(ui.createView())
        adapter = NotationsAdapter(this)
        ui.recyclerView.adapter = adapter

        // Missing extras fall back to 0, 0 and false, the same defaults that start uses, so an
        // omitted argument and a missing extra read the same.
        val contentId = intent.getLongExtra(EXTRA_CONTENT_ID, 0)
        val notationType = intent.getIntExtra(EXTRA_NOTATION_TYPE, 0)
        val isMyOwn = intent.getBooleanExtra(EXTRA_IS_MY_OWN, false)

        viewModel =
            RefreshViewModel.getInstance(
                this,
                contentId,
                notationType,
                isMyOwn
            )
        // Null emissions are dropped; only non-null paging data reaches onLoadNotations.
        viewModel.observeRefresh(this) { it?.let(::onLoadNotations) }
    }

    private fun onLoadNotations(pagingData: PagingData<Notation>) {
        launchInActivityScope {
            adapter.submitData(pagingData)
        }
    }

    override fun resolveThemeRes(ageGroupId: Int): Int =
        StringRes.activityTheme

    override fun onNotationClick(notation: Notation) {
        viewModel.openPlaylistPicker(this, notation.id, 2)
    }

    override fun onCommentClick(notation: Notation) {
        commentLauncher.launch(notation.id)
    }

    override fun onLikeItem(notation: Notation, position: Int) {
        // Marks the row busy and redraws it, passing the notation as payload, before the request
        // is sent.
        notation.isLiking = true
        adapter.notifyItemChanged(position, notation)
        viewModel.likeNotation(this, notation) {
            if (it) {
                // Flips the like flag: 1 becomes 0, and any other value becomes 1.
                notation.iLiked = if (notation.iLiked == 1) 0 else 1
                adapter.refresh()
            }
            // Cleared whether or not the request succeeded, so the row always leaves its busy
            // state once the callback runs.
            notation.isLiking = false
            adapter.notifyItemChanged(position, notation)
        }
    }

    companion object Launcher {

        private const val EXTRA_CONTENT_ID = "extra.CONTENT_ID"
        private const val EXTRA_NOTATION_TYPE = "extra.NOTATION_TYPE"
        private const val EXTRA_IS_MY_OWN = "extra.IS_MY_OWN"

        /**
         * Every argument has a default, so callers can pass only the values they need.
         */
        fun start(context: Context, contentId: Long = 0, notationType: Int = 0, isMyOwn: Boolean = false) {
            Intent(context, ActivityNotations::class.java).apply {
                putExtra(EXTRA_CONTENT_ID, contentId)
                putExtra(EXTRA_NOTATION_TYPE, notationType)
                putExtra(EXTRA_IS_MY_OWN, isMyOwn)
            }.also {
                context.startActivity(it)
            }
        }

    }
}
