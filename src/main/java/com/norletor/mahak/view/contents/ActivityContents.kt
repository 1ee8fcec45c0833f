/*
 * Shows a paged list of the contents of one set in a RecyclerView, fed by ContentsViewModel. The
 * companion builds the launch Intent, and onCreate reads its extras back, then wires up the
 * adapter, the load-state collector and the view model observers. Those observers push account,
 * user data, paging data and the title into the adapter and the toolbar. Load states drive the
 * loading indicator and the empty message. Tapping a row stores its id so that onResume can redraw
 * that row when the user comes back.
 */
package com.norletor.mahak.view.contents

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import com.norletor.mahak.BuildConfig
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.Content
import app.book.DownloadSession
import com.norletor.mahak.model.Attachment
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.view.custom.ButtonActionUI
import com.norletor.mahak.service.ServiceBgMusic
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.content.ContentActivity
import app.data.NetworkMonitor
import common.R
import contentlist.ContentClickListener
import app.contents.adapter.ContentsAdapter
import contentlist.ContentsListener
import extensions.formatDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.media.LoadingItemFactory
import logging.Logger
import app.viewmodel.ContentsViewModel

class ActivityContents : ContentActivity(), ContentsListener, ContentClickListener {

    companion object {

        /**
         * The extra keys here must match the ones onCreate reads, including the spelling of the
         * title key.
         */
        fun createIntent(
            context: Context,
            pageId: Long?,
            classId: Long?,
            setId: Long,
            setTitle: String?,
            setType: String,
        ): Intent =
            Intent(context, ActivityContents::class.java)
                .putExtra("extra.PAGE_ID", pageId)
                .putExtra("extra.CLASS_ID", classId)
                .putExtra("extra.SET_ID", setId)
                .putExtra("extra.SET_TITEL", setTitle)
                .putExtra("extra.SET_TYPE", setType)

        fun start(
            context: Context,
            setId: Long,
            setTitle: String?,
            setType: String,
        ) {
            // Opens the screen with no page or class filter.
            launch(context, null, null, setId, setTitle, setType)
        }

        fun launch(
            context: Context,
            pageId: Long?,
            classId: Long?,
            setId: Long,
            setTitle: String?,
            setType: String,
        ) {
            context.startActivity(createIntent(context, pageId, classId, setId, setTitle, setType))
        }
    }

    /**
     * This list screen always reports zero for both of these ids.
     */
    override val productId: Long
        get() = 0L
    override val sectionId: Long
        get() = 0L
    override lateinit var viewModel: ContentsViewModel
    private lateinit var adapter: ContentsAdapter
    private var layoutManager: LinearLayoutManager? = null
    private lateinit var ui: ActivityContentsUI
    /**
     * Holds the id of the last tapped content. A value of -1 means no row was tapped, so onResume
     * skips the redraw.
     */
    private var scrollToId = -1L


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityContentsUI(this, this)
        setContentView(ui.createView())
        // A missing extra reads as 0 and is turned into null, so an id of 0 cannot be passed as a
        // real filter.
        val page = intent.getLongExtra("extra.PAGE_ID", 0).let { if (it == 0L) null else it }
        val classrooms = intent.getLongExtra("extra.CLASS_ID", 0).let { if (it == 0L) null else it }
        val setId = intent.getLongExtra("extra.SET_ID", 0)
        // If there is no set type, the method stops here and no adapter or observers are set up.
        val setType = intent.getStringExtra("extra.SET_TYPE") ?: return
        ui.toolbarTitle = intent.getStringExtra("extra.SET_TITEL")

        layoutManager = LinearLayoutManager(this)
        adapter = ContentsAdapter(themeIndex, setId, this)
        // The collector is started before any paging data is submitted, so it sees the first load
        // states.
        collectLoadStates()
        // The footer shows append progress and errors, and its retry action calls adapter.retry.
        ui.recyclerView.adapter = adapter.withLoadStateFooter(LoadingItemFactory { retryAdapter() })

        viewModel = ContentsViewModel.obtain(this, page, classrooms, setId, setType)
        viewModel.observeContents(this, ::onLoadAccount)
        viewModel.observeUserData(this, ::onChangedUserData)
        viewModel.observeItems(this, ::onLoadContents)
        viewModel.observeTitle(this, ::onLoadCategoryTitle)
    }

    private fun onLoadAccount(account: Account?) {
        // When there is no account, the labels are shown just as they are for a guest.
        adapter.setShowLabels(account?.isGuest ?: true)
    }

    private fun onLoadCategoryTitle(title: String?) {
        if (title != null) ui.toolbarTitle = title
    }

    private fun onLoadContents(p: PagingData<Content>) {
        // submitData suspends for as long as this generation is active, so it runs in
        // lifecycleScope and is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            adapter.submitData(p)
        }
    }

    private fun collectLoadStates() {
        lifecycleScope.launch(Dispatchers.Main) {
            var start = 0L
            adapter.loadStateFlow.collectLatest { state ->
                // Measure the time from the start of loading until both refresh and append are idle
                if (state.source.refresh is LoadState.Loading
                    || state.source.append is LoadState.Loading
                ) {
                    // start is reset on every Loading emission, so the logged time runs from the
                    // most recent loading state until both refresh and append are idle.
                    start = System.currentTimeMillis()
                }
                if (state.source.refresh is LoadState.NotLoading && state.source.append is LoadState.NotLoading) {
                    val d = System.currentTimeMillis() - start
                    Logger.debug("data fetching and loading took:${d.formatDuration()}")
                }
                val isEmpty = adapter.snapshot().items.isEmpty()
                // The spinner shows only while a refresh loads into an empty list. If a refresh
                // runs while 20 items are already listed, those items stay visible and no spinner
                // appears.
                ui.loading = state.refresh is LoadState.Loading && isEmpty
                if (!ui.loading) {
                    // If items are present, no message is shown. An empty bookmark set gets the
                    // bookmark message, and any other empty set gets the connection message.
                    val emptyText = when {
                        !isEmpty -> null
                        viewModel.setType == "bookmark" -> getString(R.string.no_content_bookmark)
                        else -> getString(R.string.no_content_please_check_your_internet)
                    }
                    ui.showEmptyState(isEmpty, emptyText)
                }
            }
        }
    }

    private fun retryAdapter() {
        this.adapter.retry()
    }

    private fun onChangedUserData(userData: UserData?) {
        if (userData != null)
            // A null user data leaves the current view mode unchanged.
            adapter.setViewMode(AgeGroup.getAgeGroupIdOrNon(userData.ageGroup))
    }

    override fun onRefresh() {
        adapter.refresh()
    }

    override fun onPostResume() {
        super.onPostResume()
        // onPostResume runs after onResume has finished, so background music resumes every time
        // the screen comes back to the front.
        ServiceBgMusic.sendResume(this)
    }

    // The theme depends only on the app flavor, not on the age group
    override fun resolveThemeRes(ageGroupId: Int): Int =
        if (BuildConfig.FLAVOR == NetworkMonitor.AppFlavor.MAHAK.flavorName) {
            styles.R.style.ThemeFlavorContents
        } else {
            styles.R.style.ThemeDefaultContents
        }

    // A row's action button (download, open, pay) acts as on the content screen.
    override fun onClickButton(state: ButtonActionUI.ButtonState, content: ContentBase, setId: Long, attachment: Attachment, callback: DownloadSession.DownloadCallback) =
        onButtonAction(state, content, setId, attachment, callback)

    override fun onContentClick(view: View, content: Content) {
        // The id is stored before the content screen starts so that onResume can find the row
        // again.
        scrollToId = content.id
        ActivityContent.startWithTransition(this, content.id, view)
    }

    override fun onResume() {
        // On return, the tapped row is rebound. Nothing is redrawn if indexOfItemId gives -1.
        // scrollToId is never cleared, so every later resume rebinds that same row again.
        if (scrollToId > -1) {
            val pos = adapter.indexOfItemId(scrollToId)
            if (pos > -1) adapter.notifyItemChanged(pos)
        }
        super.onResume()
    }

}
