/*
 * Shows a paged list of page elements for the page type and id read from the launch intent.
 * onCreate builds the UI, attaches a PageElementAdapter to the recycler view, starts watching the
 * adapter's load states, and only then gets the view model and subscribes to the page header, the
 * paging data and the page list. Load states are collected on the IO dispatcher and applied on the
 * main thread, where they switch the loading, error and empty views. The UI retry callback,
 * notifyRefreshPage and a successful payment all reload the list through adapter.refresh().
 */
package com.norletor.mahak.view.page

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

import profile.isProfileIncomplete
import app.ui.StringRes
import app.ui.extensions.launchInActivityScopeIo
import app.viewmodel.PageElementViewModel

import androidx.paging.LoadState
import androidx.paging.PagingData

import pageview.PageElementAdapter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.module.payment.model.Paymentable
import com.norletor.mahak.view.question.ActivityQuestion

import logging.Logger

class ActivityPageWithElements : BasePageActivity() {


    private lateinit var ui: ActivityPageUI
    private lateinit var adapter: PageElementAdapter
    private lateinit var viewModel: PageElementViewModel

    companion object Launcher {

        /**
         * The extra keys must match the ones onCreate reads; any extra left out is read there as
         * 0.
         */
        fun createIntent(context: Context, pageType: Int, pageId: Long): Intent {
            return Intent(context, ActivityPageWithElements::class.java)
                .putExtra("extra.PAGE_TYPE", pageType)
                .putExtra("extra.PAGE_ID", pageId)
        }

        fun start(context: Context, pageType: Int, pageId: Long) {
            context.startActivity(createIntent(context, pageType, pageId))
        }
    }

    private fun observeLoadStates() {
        launchInActivityScopeIo {
            // collectLatest drops an unfinished UI update when a newer state arrives, and only the
            // refresh state reaches the views.
            adapter.loadStateFlow.collectLatest {
                Logger.info("load state:$it")
                withContext(Dispatchers.Main) {
                    applyLoadState(it.refresh)
                }
            }
        }
    }

    private fun applyLoadState(loadState: LoadState) {

        // Read when the state arrives, so it reflects the items shown at that moment.
        val emptyData = adapter.itemCount <= 0

        when (loadState) {
            is LoadState.Error -> {
                ui.loading = false
                ui.setErrorText(loadState.error.message)
                ui.empty = false
            }
            is LoadState.Loading -> {
                // The spinner shows only on an empty list, so reloading a filled list keeps its
                // rows visible.
                ui.loading = emptyData
                ui.setErrorText(null)
                ui.empty = false
            }
            is LoadState.NotLoading -> {
                ui.loading = false
                ui.setErrorText(null)
                // Empty needs both conditions: with 0 items but endOfPaginationReached false, the
                // empty view stays hidden.
                ui.empty = emptyData && loadState.endOfPaginationReached
            }
        }

    }

    private fun onLoadFirstEnterPageVoiceAssistant(guides: List<PageItem>) {
        // No-op.
    }

    override fun getToken(): String {
        return viewModel.account?.token ?: ""
    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.pageTheme
    }

    override fun getUserData(): UserData? {
        return viewModel.userData
    }

    override fun notifyRefreshPage(senderId: Long, senderType: Long) {
        Logger.info("recieved refresh page broadcast with sender id:$senderId and sender type:$senderType")

        // Page and question senders both reload the list; any other sender type is ignored.
        when (senderType) {
            Action.PAGE.id -> adapter.refresh()
            Action.QUESTION.id -> adapter.refresh()
        }
    }

    override fun startPayment(paymentable: Paymentable) {
        requestPayment(
            paymentable.pricing!!.needToUserInfo && viewModel.userData.isProfileIncomplete(),
            paymentable
        ) {
            // A true result reloads the list so it reflects the completed payment.
            if (it as Boolean) {
                adapter.refresh()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)

        // Both values default to 0 when the intent lacks the extra.
        val pageType = intent.getIntExtra("extra.PAGE_TYPE", 0)
        val pageId = intent.getLongExtra("extra.PAGE_ID", 0)

        ui = ActivityPageUI(
            this@ActivityPageWithElements,
            pageType,
            {
                goToItemAt(it)
            }, {
                adapter.refresh()
            }
        )
        setContentView(ui.createView())

        adapter = PageElementAdapter(this@ActivityPageWithElements)

        // Must come after the adapter is assigned, since the collector reads the lateinit adapter
        // and applyLoadState uses ui.
        observeLoadStates()

        ui.recyclerView.layoutManager = LinearLayoutManager(this)
        ui.recyclerView.adapter = adapter

        // Created after ui and adapter exist, because the observer callbacks below use both.
        viewModel = PageElementViewModel.getFromActivity(this@ActivityPageWithElements, pageType, pageId)
        viewModel.observePage(this@ActivityPageWithElements, ::onLoadPage)
        viewModel.observePager(this@ActivityPageWithElements, ::onLoadElements)
        viewModel.observePages(this@ActivityPageWithElements, ::onLoadFirstEnterPageVoiceAssistant)
    }

    fun goToItemAt(at: Int) {
        // Called from the UI's item callback with the chosen position.
        viewModel.setPositionAndRefresh(at)
    }

    fun launchQuestion(id: Long) {
        Logger.info("launch question with id:$id")
        ActivityQuestion.start(this@ActivityPageWithElements, id)
    }


    fun onLoadElements(elements: PagingData<Any>) {
        Logger.info("on load paging data")
        // Passing the lifecycle ties the adapter's collection of this data to the activity's
        // lifecycle.
        adapter.submitData(this.lifecycle, elements)
    }

    override fun onBookmarkChanged(
        elementId: Long,
        itemId: Long,
        bookmarkConf: PageItem.BookmarkConf
    ) {
        viewModel.toggleBookmark(
            elementId,
            itemId,
            bookmarkConf
        ) {
            // Success shows nothing, and a failure with no message is also silent.
            if (!it.isSuccess) {
                val message = it.message
                if (message != null) {
                    alert {
                        this.message = message
                    }
                }
            }
        }
    }


    fun onLoadPage(page: Page?) {
        Logger.info("on load page with title:${page?.header?.title}")

        // A null page is passed on to the UI unchanged.
        ui.setPage(page)
    }

}
