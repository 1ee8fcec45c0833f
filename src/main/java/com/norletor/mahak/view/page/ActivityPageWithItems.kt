/*
 * Shows a paged list of page items whose layout is picked by the loaded page element's
 * configuration. onCreate reads the intent extras and builds the UI and the adapter. It then
 * starts collecting load states and only then creates the view model and observes page, element
 * and paging data, because all of these use the lateinit adapter. Element updates set padding,
 * background and layout manager. Paging data goes to the adapter, and the adapter's refresh load
 * state drives the loading, error and empty flags of the UI.
 */
package com.norletor.mahak.view.page

import profile.isProfileIncomplete
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norletor.mahak.BuildConfig
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.model.PageHeader
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.module.gamemap.ActivityGameMapOld
import com.norletor.mahak.module.payment.model.Paymentable
import com.norletor.mahak.service.ServiceBgMusic
import com.norletor.mahak.view.general.SafeFlexboxLayoutManager
import com.norletor.mahak.view.question.ActivityQuestion
import app.data.NetworkMonitor
import extensions.isRtl
import ir.afraapps.widget.listview.SpannedGridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import logging.Logger
import app.media.LoadingItemFactory
import app.media.loadDrawable
import pageview.PageItemAdapter
import app.recycler.Bounds
import app.recycler.MarginItemDecoration
import coroutine.launchInActivityScopeIo
import theme.Themes
import app.viewmodel.PageWithItemsViewModel

class ActivityPageWithItems : PageActivity(), PageElementHandler {

    /**
     * Assigned in onCreate; reading any of these lateinit fields before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ui: ActivityPageUI

    private lateinit var adapter: PageItemAdapter

    private lateinit var viewModel: PageWithItemsViewModel

    companion object {

        private const val EXTRA_PAGE_TYPE = "extra.PAGE_TYPE"

        private const val EXTRA_PAGE_ID = "extra.PAGE_ID"

        private const val EXTRA_PAGE_TITLE = "extra.PAGE_TITLE"

        fun createIntent(
            context: Context,
            pageType: Int,
            pageId: Long,
            pageTitle: String?
        ): Intent {

            // Music is stopped whenever an intent is built, even if the caller never starts it.
            ServiceBgMusic.sendStop(context)

            return Intent(context, ActivityPageWithItems::class.java)
                .putExtra(EXTRA_PAGE_TYPE, pageType)
                .putExtra(EXTRA_PAGE_ID, pageId)
                .putExtra(EXTRA_PAGE_TITLE, pageTitle)

        }

        fun start(
            context: Context,
            pageType: Int,
            pageId: Long,
            pageTitle: String?
        ) {
            context.startActivity(
                createIntent(context, pageType, pageId, pageTitle)
            )
        }
    }

    private fun onLoadPageElement(pageElement: PageElement?) {

        Logger.log("on load page element")

        // With a null element or a null config the adapter keeps whatever element it had before.
        if (pageElement == null)
            return

        val config = pageElement.pageConfig ?: return

        Logger.log("page config:$config")

        val recyclerView = ui.recyclerView

        config.setElementLayoutPadding(recyclerView)

        config.eBgPic?.let {
            this.loadDrawable(it) { drawable ->
                recyclerView.background = drawable
            }
        }

        // View types not listed here leave the current layout manager in place, but the adapter
        // still receives the element below.
        when (config.eViewType) {

            // grid
            2 -> {
                val layoutManager =
                    createGridLayoutManager(config)
                recyclerView.layoutManager = layoutManager
            }

            // staggered grid
            7 -> {
                val layoutManager =
                    createStaggeredLayoutManager(config)
                recyclerView.layoutManager = layoutManager

            }

            // horizontal list
            3 -> {
                recyclerView.layoutManager =
                    LinearLayoutManager(
                        recyclerView.context,
                        LinearLayoutManager.HORIZONTAL, false
                    )
            }

            // opens the game map in place of this page
            11 -> {
                // This page closes and the game map opens with the view model's id and title;
                // execution still continues to setElement afterwards.
                finish()
                ActivityGameMapOld.start(
                    recyclerView.context,
                    viewModel.pageId,
                    viewModel.pageTitle
                )
            }

            // flexbox
            6 -> {
                recyclerView.layoutManager =
                    SafeFlexboxLayoutManager(
                        recyclerView.context
                    )
            }

            // spanned blocks with item margins
            10 -> {
                val layoutManager =
                    createSpannedLayoutManager()
                recyclerView.layoutManager = layoutManager

                // Margins come from the config and are resolved against the context, then applied
                // to every item through a decoration.
                val margins = config.getItemMargins(recyclerView.context)

                recyclerView.addItemDecoration(
                    MarginItemDecoration(
                        margins.left,
                        margins.top,
                        margins.right,
                        margins.bottom
                    )
                )
            }
        }

        adapter.setElement(pageElement)
    }

    private fun collectLoadStates() {

        // Collection runs on the IO scope and hops to Main for view updates; collectLatest drops
        // handling of an older state once a newer one arrives.
        launchInActivityScopeIo {

            adapter.loadStateFlow.collectLatest {

                Logger.log("load state:$it")

                withContext(Dispatchers.Main) {
                    // Only the refresh state is used here; append progress and failures appear in
                    // the load state footer set in onCreate.
                    onLoadStateChanged(it.refresh)
                }

            }

        }

    }

    private fun createGridLayoutManager(config: PageConfig): RecyclerView.LayoutManager {
        // The column count comes from the config, and the layout direction follows the activity's
        // own RTL check.
        return object : GridLayoutManager(this, config.eColumnCount) {
            override fun isLayoutRTL(): Boolean {
                return isRtl()
            }
        }
    }

    private fun createSpannedLayoutManager(): RecyclerView.LayoutManager {

        // A vertical grid three cells wide, so a 2x2 item fills two thirds of a row.
        val layoutManager = SpannedGridLayoutManager(
            SpannedGridLayoutManager.Orientation.VERTICAL,
            3
        )

        layoutManager.setItemOrderIsStable(true)
        layoutManager.setSpanSizeLookup(SpannedGridLayoutManager.SpanSizeLookup {
            computeItemSpan(it)
        })

        return layoutManager
    }

    // Items at 1 + 18k and at odd multiples of 9 take a 2x2 cell
    private fun computeItemSpan(position: Int): Bounds {

        // nines is non-zero only for multiples of 9, e.g. position 27 gives 3 (odd, so 2x2) and 18
        // gives 2 (1x1).
        val nines = if (position % 9 == 0) position / 9
        else 0

        // Traces: 1 and 19 give (p-1)%18 == 0, so they are 2x2; 0 gives -1 in Kotlin and nines 0,
        // so it is 1x1; 37 is 2x2 since 36%18 == 0.
        return if (position == 1 || nines % 2 == 1 || (position - 1) % 18 == 0) {
            Bounds(2, 2)
        } else {
            Bounds(1, 1)
        }
    }

    private fun createStaggeredLayoutManager(config: PageConfig): StaggeredGridLayoutManager {

        // Orientation 2 scrolls horizontally with eRowCount spans; any other value scrolls
        // vertically with eColumnCount spans.
        val layoutManager = when (config.eOrientation) {
            2 ->
                StaggeredGridLayoutManager(
                    config.eRowCount,
                    RecyclerView.HORIZONTAL
                )
            else -> StaggeredGridLayoutManager(
                config.eColumnCount,
                RecyclerView.VERTICAL
            )

        }

        return layoutManager
    }

    private fun onLoadStateChanged(loadState: LoadState) {

        // The count is read when the state arrives, so items already shown decide whether the
        // spinner or the empty view appears.
        val itemCount = adapter.itemCount
        val isEmpty = itemCount <= 0

        when (loadState) {

            is LoadState.NotLoading -> {
                ui.loading = false
                ui.setErrorText(null)

                // The empty view appears only when a refresh has finished with zero items and no
                // further pages, e.g. an empty first page with endOfPaginationReached true.
                val reachedEndOfData = isEmpty && loadState.endOfPaginationReached
                ui.empty = reachedEndOfData
            }

            is LoadState.Loading -> {
                // During a refresh that already has items on screen, the spinner stays hidden and
                // the old items remain visible.
                ui.loading = isEmpty
                ui.setErrorText(null)
                ui.empty = false
            }

            is LoadState.Error -> {
                ui.loading = false
                ui.setErrorText(loadState.error.message)
                ui.empty = false
            }

        }

    }

    override fun getToken(): String {
        // Returns an empty string when there is no account or the account has no token.
        return viewModel.account?.token.orEmpty()
    }

    fun onLoadItems(items: PagingData<Any>) {
        Logger.log("on load paging data")
        // Bound to the activity lifecycle; goToItemAt also calls this with empty data to clear the
        // list.
        adapter.submitData(lifecycle, items)
    }

    fun onLoadPage(page: Page?) {

        // This flavor always shows the jump button in the header
        if (BuildConfig.FLAVOR == NetworkMonitor.AppFlavor.YADOVIN.flavorName) {

            // The header is changed in place before ui.setPage. A page without a header gets a
            // white one, and a null page is left as is.
            val header = page?.header

            when {
                page != null && header != null ->
                    header.showJump = true
                page != null -> page.header = PageHeader(bgColor = "#ffffff", showJump = true)
            }

        }

        Logger.log("on load page:$page")

        ui.setPage(page)
    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        // ageGroupId is ignored, so every age group gets the default theme.
        return Themes.DEFAULT
    }

    override fun getUserData(): UserData? {
        return viewModel.userData
    }

    override fun notifyRefreshPage(senderId: Long, senderType: Long) {

        Logger.log("recieved refresh page broadcast with sender id:$senderId and sender type:$senderType")

        // senderId plays no part in the decision; only the sender type is compared against the
        // page and question action ids.
        val shouldRefreshPage =
            senderType == Action.PAGE.id ||
                    senderType == Action.QUESTION.id

        if (!shouldRefreshPage) return

        adapter.refresh()
    }

    override fun startPayment(paymentable: Paymentable) {

        // Precondition: the paymentable must carry pricing, otherwise the !! throws.
        val pricing = paymentable.pricing!!

        // User info is requested only when the pricing requires it and the profile is incomplete.
        val needToUserInfo =
            pricing.needToUserInfo && isProfileIncomplete(viewModel.userData)

        requestPayment(
            needToUserInfo, paymentable
        ) { success ->
            if (success as Boolean) adapter.refresh()
        }
    }

    override fun getLivePlayer() = getLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideStatusBarBackground(true)

        // Missing extras default to type 0, id 0 and a null title.
        val pageType = intent.getIntExtra(EXTRA_PAGE_TYPE, 0)
        val pageId = intent.getLongExtra(EXTRA_PAGE_ID, 0L)
        val pageTitle = intent.getStringExtra(EXTRA_PAGE_TITLE)

        // The refresh lambda reads adapter only when invoked, so assigning adapter after this
        // point is fine.
        ui = ActivityPageUI(
            this, pageType,
            this::goToItemAt, { adapter.refresh() }
        )

        setContentView(ui.createView())

        // Must exist before collectLoadStates and before the observers below, since both touch it.
        adapter = PageItemAdapter(this)

        collectLoadStates()

        val recyclerView = ui.recyclerView

        // The footer's retry button calls adapter.retry for failed pages.
        recyclerView.adapter = adapter.withLoadStateFooter(
            LoadingItemFactory {
                adapter.retry()
            }
        )

        viewModel = PageWithItemsViewModel.get(this, pageType, pageId, pageTitle)

        viewModel.observePage(this) { onLoadPage(it) }
        viewModel.observeElement(this) { onLoadPageElement(it) }
        // The view model's paging data is cast unchecked to PagingData<Any> to fit the adapter.
        viewModel.observePagingData(this) { @Suppress("UNCHECKED_CAST") onLoadItems(it as PagingData<Any>) }
    }

    fun goToItemAt(at: Int) {
        // The list is emptied first, so no old items stay visible while the view model moves to
        // the new start position.
        onLoadItems(PagingData.empty())
        viewModel.setStartPosition(at)
    }

    override fun onBookmarkChanged(elementId: Long, itemId: Long, bookmarkConf: PageItem.BookmarkConf) {
        // Failures with a message show an alert; success is silent and leaves the list as it is.
        viewModel.toggleBookmark(elementId, itemId, bookmarkConf) {
            if (!it.isSuccess) {
                val message = it.message
                if (message != null)
                    alert(this) { setMessage(message) }
            }
        }
    }

    fun launchQuestion(id: Long) {
        Logger.log("launch question with id:$id")
        // Opens the question screen for the given id on top of this page.
        ActivityQuestion.start(this, id)
    }

}
