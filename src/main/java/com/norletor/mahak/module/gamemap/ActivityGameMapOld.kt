/*
 * Shows a game-map page. It reads a page id and title from the launching intent and builds a
 * GameMapViewModel with a factory for item frames. It then subscribes to the view model's streams,
 * so each emission is pushed into a GameMapUI. Retry taps, matching refresh broadcasts and
 * successful payments all reload through viewModel.showLoading(), while fetch states toggle the
 * spinner and the retry control. The ui is bound before any observer is registered, because every
 * callback writes straight into it.
 */
package com.norletor.mahak.module.gamemap

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import profile.isProfileIncomplete
import app.data.PlayedMediaPrefs
import app.ui.ColorRes
import app.ui.StringRes
import app.viewmodel.GameMapViewModel
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.MediaGuide
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemSize
import com.norletor.mahak.module.payment.model.Paymentable
import com.norletor.mahak.view.page.BasePageActivity
import com.norletor.mahak.view.page.PageItemFrameUI
import extensions.getColor
import logging.Logger

class ActivityGameMapOld : BasePageActivity() {

    companion object {
        /**
         * The extra keys must match the ones read in onCreate. A missing page id is later read as
         * 0.
         */
        fun createIntent(context: Context, pageId: Long, pageTitle: String?): Intent {
            return Intent(context, ActivityGameMapOld::class.java)
                .putExtra("extra.PAGE_ID", pageId)
                .putExtra("extra.PAGE_TITLE", pageTitle)
        }

        fun start(context: Context, pageId: Long, pageTitle: String?) {
            context.startActivity(createIntent(context, pageId, pageTitle))
        }
    }

    private lateinit var ui: GameMapUI

    private lateinit var viewModel: GameMapViewModel
    /**
     * Reads viewModel, so it must not be called before onCreate assigns it.
     */
    override fun getToken() = viewModel.currentAccount?.token ?: ""
    /**
     * The ageGroupId argument is ignored, so every age group gets the same resource.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int = StringRes.stringLk
    override fun getUserData(): UserData? = viewModel.userData

    override fun notifyRefreshPage(senderId: Long, senderType: Long) {
        Logger.log("recieved refresh page broadcast with sender id:$senderId and sender type:$senderType")
        // Only broadcasts whose sender type equals Action.PAGE.id reload the page. Any other
        // sender is logged and otherwise ignored.
        if(senderType == Action.PAGE.id) {
            viewModel.showLoading()
        }
    }

    override fun startPayment(paymentable: Paymentable) {
        // Requires pricing to be non-null. User info is demanded only when the pricing asks for it
        // and the profile is incomplete.
        val noUserInfo = paymentable.pricing!!.needToUserInfo && viewModel.userData.isProfileIncomplete()

        requestPayment(noUserInfo, paymentable) {
            // The payment callback result is cast to Boolean, and true reloads the page.
            if(it as Boolean) viewModel.showLoading()
        }
    }

    /**
     * Passes the activity both as context and as the third constructor argument. The view model
     * uses this factory to build item frames.
     */
    private val itemFactory: (PageConfig, PageItemSize) -> PageItemFrameUI = { config, pageItemSize ->
        PageItemFrameUI(this, config, this, pageItemSize)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)
        window.setBackgroundDrawable(ColorDrawable(getColor(this, ColorRes.colorLb1)))

        ui = GameMapUI(
            context = this,
            refresh = ::refreshData
        ).bindView()


        // Defaults to 0L when the launching intent carries no page id.
        val pageId = intent.getLongExtra("extra.PAGE_ID", 0L)
        val pageTitle = intent.getStringExtra("extra.PAGE_TITLE")
        viewModel = GameMapViewModel.get(this, pageId, pageTitle, itemFactory)
        viewModel.observePage(this, ::onLoadPage)
        viewModel.observeFetchState(this, ::onFetchState)
        viewModel.observeElements(this, ::onLoadPageElement)
        viewModel.observeGamemapPics(this, ::onLoadBackgrounds)
        viewModel.observeItemViews(this, ::onLoadGameMapItems)
        viewModel.observePager(this, ::onLoadMediaGuides)
    }

    fun onLoadPage(page: Page?) {
        ui.setCurrentPage(page)
    }

    fun refreshData() {
        viewModel.showLoading()
    }

    override fun onBookmarkChanged(elementId: Long, itemId: Long, bookmarkConf: PageItem.BookmarkConf) {
    }

    /**
     * NoConnection only hides the spinner and keeps the previous retry visibility. For example,
     * Error followed by NoConnection leaves retry shown.
     */
    private fun onFetchState(fs: FetchState) {
        when(fs) {
            is FetchState.Error -> {
                ui.setLoading(false)
                ui.setRetryVisible(true)
            }
            is FetchState.Idle -> {
                ui.setLoading(false)
                ui.setRetryVisible(false)
            }
            is FetchState.Loading -> {
                ui.setLoading(true)
                ui.setRetryVisible(false)
            }
            is FetchState.NoConnection -> {
                ui.setLoading(false)
            }
            is FetchState.Success -> {
                ui.setLoading(false)
                ui.setRetryVisible(false)
            }
        }
    }

    private fun onLoadBackgrounds(pics: List<android.graphics.drawable.Drawable>) {
        ui.showPictures(pics)
    }

    private fun onLoadGameMapItems(items: List<app.gamemap.GameMapItem>) {
        Logger.log("on load game map items. with count:${items.size}")
        ui.showItems(items)
    }

    private fun onLoadMediaGuides(guides: List<MediaGuide>) {
        val pageId = viewModel.pageId
        Logger.log("on load guides in page:$pageId with size:${guides.size}")

        // The opening guide plays only once per page
        if(!PlayedMediaPrefs.INSTANCE.isPagePlayed(pageId)) {
            Logger.log("is not played media guide")
            for(guide in guides) {
                Logger.log("guide:$guide")
            }


            // Only the first matching guide is played, even if several share the event.
            val guideToPlay = guides.find { it.event == "on_open" }

            guideToPlay?.let {
                Logger.log("founded media guide to play with url:${it.media.url}")
                it.play(this)

                PlayedMediaPrefs.INSTANCE.markPagePlayed(pageId)
            }
        }
    }

    private fun onLoadPageElement(pageElement: PageElement?) {
        // A null element or config returns early and leaves the applied page config unchanged.
        pageElement ?: return
        val pageConfig = pageElement.pageConfig ?: return
        ui.applyPageConfig(pageConfig)
    }
}
