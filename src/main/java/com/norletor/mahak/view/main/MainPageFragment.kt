/*
 * Shows one main-app page as a single scrolling list, with a story strip above the paged page
 * elements, both joined in one ConcatAdapter. The page view model feeds three observers: the page
 * itself, which also turns story refreshing on or off; the paging data; and media guides, where
 * the first "on_open" guide plays once per page id. Refresh triggers restart story fetching and
 * usually reload the paging adapter. The adapter's load states then drive the loading, retry and
 * empty views and the return to the top.
 */
package com.norletor.mahak.view.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import profile.isProfileIncomplete
import app.data.PlayedMediaPrefs.INSTANCE as PlayedMediaPrefs
import app.player.FetchViewModel
import extensions.getViewModel
import extensions.isRefreshError
import extensions.isRefreshing
import app.viewmodel.PageElementViewModel
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.AlertDialog.AlertDialogBuilder
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.MediaGuide
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.module.payment.model.Paymentable
import story.model.Story
import com.norletor.mahak.module.story.view.ActivityStory
import com.norletor.mahak.view.page.PaymentPageFragment
import pageview.PageElementAdapter
import story.adapter.StoryAdapter
import logging.AppLogger

class MainPageFragment : PaymentPageFragment() {

    companion object {
        /**
         * Packs the page type and id under the keys that onCreateView reads back; a fragment
         * created without them falls back to type 0 and id 0.
         */
        fun buildArguments(pageType: Int, pageId: Long): Bundle {
            return bundleOf("extra.PAGE_TYPE" to pageType, "extra.PAGE_ID" to pageId)
        }
    }

    /**
     * Set in onCreate by casting the host activity, so this fragment only works inside
     * ActivityMain and throws a ClassCastException anywhere else.
     */
    private lateinit var activity: ActivityMain
    private lateinit var ui: FragmentMainPageUI
    private lateinit var adapter: PageElementAdapter
    private lateinit var viewModel: PageElementViewModel
    private lateinit var storyViewModel: FetchViewModel
    private lateinit var adapterStory: StoryAdapter
    /**
     * Holds whether the previous load-state callback saw refresh as Loading, so onLoadStateChanged
     * can detect the moment a refresh ends.
     */
    private var refreshWasLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as ActivityMain
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val pageType = arguments?.getInt("extra.PAGE_TYPE", 0) ?: 0
        val pageId = arguments?.getLong("extra.PAGE_ID", 0L) ?: 0L
        AppLogger.log("page type:$pageType, page id: $pageId")
        viewModel = PageElementViewModel.getFromFragment(this, pageType, pageId)
        ui = FragmentMainPageUI(requireActivity(), pageType, ::refreshData, viewModel)
        // The listener is attached before any data is submitted, so no load-state change is
        // missed.
        adapter = PageElementAdapter(this).also { it.addLoadStateListener(::onLoadStateChanged) }
        storyViewModel = getViewModel(FetchViewModel::class, ProducerFactory { createStoryViewModel() })
        adapterStory = StoryAdapter(
            storyViewModel.userFlow,
            storyViewModel.state,
            ::onClickStoryItem
        )
        // The story adapter comes first, so stories sit above the page elements and position 0 is
        // the top of the story strip.
        ui.recyclerView.adapter = ConcatAdapter(adapterStory, adapter)
        viewModel.observePage(this, ::onLoadPage)
        viewModel.observePager(this, ::onLoadElements)
        viewModel.observePages(this, ::onLoadPageMediaGuides)
        return ui.createView()
    }

    private fun createStoryViewModel(): FetchViewModel {
        return FetchViewModel()
    }

    fun onLoadElements(elements: PagingData<Any>) {
        AppLogger.log("on load paging data")
        // Submitting on the view lifecycle stops paging collection when the view is destroyed,
        // even if the fragment itself lives on.
        adapter.submitData(viewLifecycleOwner.lifecycle, elements)
    }

    override fun startPayment(paymentable: Paymentable) {
        // A complete profile is required only when the pricing asks for user info and the stored
        // user data is incomplete.
        val isCompletedProfileRequired = paymentable.pricing!!.needToUserInfo &&
                isProfileIncomplete(viewModel.userData)
        // After payment, stories are always refetched, but the elements reload only when the
        // result is exactly true; false and null skip the reload.
        requirePayment(isCompletedProfileRequired, paymentable, { onDataRefreshed(it == true) })
    }

    fun onLoadPage(page: Page?) {
        AppLogger.log("on load page with header title:${page?.header?.title}")
        ui.setPage(page)
        // Stories are fetched only for pages that carry a story; any other page, including a null
        // one, stops story refreshing.
        if (page != null && page.story != null){
            storyViewModel.startRefresh()
        }else{
            storyViewModel.stopRefresh()
        }
    }

    fun refreshData() {
        storyViewModel.startRefresh()
        adapter.refresh()
    }

    override fun notifyRefreshPage(senderId: Long, senderType: Long) {
        // Only senders of the PAGE action type cause a reload, and senderId is ignored.
        if (senderType == Action.PAGE.id){
            storyViewModel.startRefresh()
            adapter.refresh()
        }
    }

    override fun getUserData(): UserData? {
        return viewModel.userData
    }

    override fun getToken(): String {
        return viewModel.account?.token.orEmpty()
    }

    override fun onBookmarkChanged(elementId: Long, itemId: Long, bookmarkConf: PageItem.BookmarkConf) {
        viewModel.toggleBookmark(elementId, itemId, bookmarkConf, ::handleBookmarkResponse)
    }

    private fun handleBookmarkResponse(result: Respond<*>) {
        // A failed toggle with no message shows nothing.
        if (!result.isSuccess) {
            result.message?.let { message ->
                alert { configureErrorAlert(message, this) }
            }
        }
    }

    private fun configureErrorAlert(message: String, alert: AlertDialogBuilder) {
        alert.setMessage(message)
    }

    private fun onDataRefreshed(shouldRefresh: Boolean) {
        storyViewModel.startRefresh()
        if (shouldRefresh) {
            adapter.refresh()
        }
    }

    private fun onClickStoryItem(story: Story) {
        ActivityStory.start(requireContext(), story.id)
    }

    private fun onLoadStateChanged(loadState: CombinedLoadStates) {
        AppLogger.log("mediator refresh:${loadState.mediator?.refresh?.javaClass?.simpleName}, source refresh:${loadState.source.refresh.javaClass.simpleName}")
        val adapterEmpty = adapter.isEmpty()
        // This is computed from the old flag before the flag is overwritten. For example, if the
        // previous state was Loading and the current one is NotLoading, the result is true and the
        // list scrolls to the top.
        val refreshFinished = refreshWasLoading && loadState.refresh !is LoadState.Loading
        refreshWasLoading = loadState.refresh is LoadState.Loading
        // The spinner reacts only to the mediator refresh, and only while the list is empty, so
        // loads from the source alone never show it.
        ui.setLoading(loadState.mediator?.refresh is LoadState.Loading && adapterEmpty)
        ui.setRetryShown(isRefreshError(loadState) && adapterEmpty)
        val isRefreshing = isRefreshing(loadState)
        AppLogger.log("loading is refreshed?:${isRefreshing}, adapter item count:${adapter.itemCount}")
        if (isRefreshing && adapterEmpty) {
            // The empty view is decided 400 ms later, so a short refresh that fills the list does
            // not flash the empty state.
            ui.postActionDelayed(400L){updateRefreshState(loadState)}
        }else{
            ui.setEmptyShown(false)
            // After a refresh finishes, the list returns to the top after 100 ms.
            if (refreshFinished) {
                ui.recyclerView.postDelayed({
                    ui.recyclerView.scrollToPosition(0)
                }, 100)
            }
        }
    }

    private fun updateRefreshState(loadState: CombinedLoadStates){
        // Uses the load state captured when the check was scheduled, together with whether the
        // adapter is empty at the moment it runs.
        ui.setEmptyShown(isRefreshing(loadState) && adapter.isEmpty())
    }

    private fun onLoadPageMediaGuides(guides: List<MediaGuide>){
        AppLogger.log("on load guides in page:${viewModel.pageId} with size:${guides.size}")
        val pageId = viewModel.pageId
        // Each page id plays at most one guide, because the page is marked as played right after
        // its guide plays.
        val isPlayed = PlayedMediaPrefs.isPagePlayed(pageId)
        if (!isPlayed){
            AppLogger.log("is not played media guide")
            guides.forEach { AppLogger.log("guide:${it}") }
            // If no "on_open" guide is found, the page is not marked, so later guide lists for it
            // are checked again.
            val guide = guides.find { it.event == "on_open" }
            guide?.let {
                AppLogger.log("founded media guide to play with url:${guide.media.url}")
                guide.play(requireActivity())
                PlayedMediaPrefs.markPagePlayed(pageId)
            }
        }
    }

}
