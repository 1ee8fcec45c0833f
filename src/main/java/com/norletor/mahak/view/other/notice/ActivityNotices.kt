/*
 * Shows a paged list of notices. It builds the screen from ActivityNoticesUI, gives a
 * NoticeAdapter whose item clicks open one notice, and feeds that adapter PagingData observed
 * through a PagingViewModel. The adapter must exist before its load states are collected and
 * before data is submitted, so onCreate creates it first.
 */
package com.norletor.mahak.view.other.notice

import adapters.NoticeAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import app.data.AppPrefsObject as AppPrefs
import app.media.LoadingItemFactory
import app.media.ThemedActivity
import com.norletor.mahak.model.Notice
import design.Styles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.viewmodel.PagingViewModel

@Suppress("TooManyFunctions")
class ActivityNotices : ThemedActivity() {

    private lateinit var ui: ActivityNoticesUI
    private lateinit var viewModel: PagingViewModel
    private lateinit var adapter: NoticeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityNoticesUI(this)
        setContentView(ui.createView())

        adapter = NoticeAdapter { notice -> openNotice(notice.serverId) }
        collectLoadStates()
        ui.recyclerView.adapter = adapter.withLoadStateFooter(LoadingItemFactory { onReload() })

        viewModel = PagingViewModel.forActivity(this)
        viewModel.observePaging(this) { submitPagingData(it) }
    }

    private fun openNotice(noticeId: Long) {
        ActivityNotice.start(this, noticeId)
    }

    private fun collectLoadStates() {
        lifecycleScope.launch(Dispatchers.Main) {
            adapter.loadStateFlow.collectLatest { loadStates ->
                // Refresh state (initial loading)
                ui.setLoading(loadStates.refresh is LoadState.Loading)
                // A snapshot of the items loaded so far is checked only once refresh is no longer
                // Loading. A refresh that ends in Error with nothing loaded therefore shows the
                // empty message.
                if (!ui.isLoading) {
                    ui.setEmpty(adapter.snapshot().items.isEmpty())
                }
            }
        }
    }

    private fun onReload() {
        adapter.retry()
    }

    private fun submitPagingData(p: PagingData<Notice>) {
        // Messages are marked as seen each time new PagingData arrives, not when rows are
        // displayed.
        AppPrefs.setSeenMessage(true)
        lifecycleScope.launch {
            // submitData suspends while this generation is in use, so it runs in its own
            // lifecycle-bound coroutine; a later call replaces the earlier one.
            adapter.submitData(p)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ActivityNotices::class.java))
        }
    }

    override fun resolveThemeRes(ageGroupId: Int) = Styles.defaultTheme
}
