/*
 * Shows one game-map page inside a fragment. onCreateView builds FragmentGameMapUI, gets a
 * GameMapPageViewModel for the page id and title taken from the arguments, and forwards every
 * observed stream (page, fetch state, element, map pictures, map items, media guides) to the UI.
 * An item click is checked against the item's pricing. With access, it is dispatched by its mapped
 * action to a level activity, a content or stream player, a media guide or the generic
 * Action.prepareAction, and then logged. Without access, guests get a login prompt and other users
 * go to payment. Activity launches share the single launcher field: each launch unregisters the
 * previous registration, and each result callback unregisters it again.
 */
package com.norletor.mahak.module.gamemap

import androidx.media3.common.Player
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import app.data.AppPrefsObject as AppPrefs
import com.norletor.mahak.R.string as AppStrings
import app.data.MediaStorage
import app.data.PlayedMediaPrefs
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Attachment
import com.norletor.mahak.model.MediaGuide
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemSize
import com.norletor.mahak.model.Stream
import com.norletor.mahak.module.payment.model.Paymentable
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.view.content.ActivityContentLoader
import com.norletor.mahak.view.page.PageItemDataUI
import com.norletor.mahak.view.page.PageItemUI
import com.norletor.mahak.view.page.PaymentPageFragment
import com.norletor.mahak.view.reader.video.ActivityPlayerLiveVideo
import com.norletor.mahak.view.reader.video.ActivityPlayerStreamSiteVideo
import com.norletor.mahak.view.reader.video.ActivityPlayerVideo
import app.guide.GuidePlayer
import app.guide.GuidePopup
import extensions.md5
import app.helpers.ContentOpener
import app.helpers.UserActivityTracker
import profile.isProfileIncomplete as isUserInfoJustNumber
import logging.Logger
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull as toParsedUrl
import app.viewmodel.GameMapPageViewModel

class GameMapFragment() : PaymentPageFragment() {

    /**
     * Both are assigned only in onCreateView, so any callback that reaches them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ui: FragmentGameMapUI
    private lateinit var viewModel: GameMapPageViewModel

    /**
     * Handed to the view model so it can build map item views; each call needs an attached context
     * and registers this fragment as the item listener.
     */
    private val itemFactory: (PageConfig, PageItemSize) -> GameMapItemUI = { config, size -> createItemUi(config, size) }

    /**
     * Holds at most one result registration at a time, shared by attachment, stream and level
     * launches, so starting any of them replaces the one before it.
     */
    private var launcher: ActivityResultLauncher<Intent>? = null

    private fun refresh() {
        viewModel.refresh()
    }

    /**
     * Used as the requirePayment callback; the page is reloaded only when access was granted, so
     * item pricing reflects the purchase.
     */
    private fun onPaymentDialogResult(hasAccess: Boolean) {
        if (hasAccess)
            viewModel.refresh()
    }

    private fun launchAttachmentVideo(pageItem: PageItem, attachment: Attachment, contentId: Long) {
        try {
            Logger.debug("launch attachment video")
            launcher?.unregister()
            // The key is fixed for this kind of launch; registering it again after the unregister
            // above gives a fresh callback bound to this call.
            val newLauncher = requireActivity().activityResultRegistry.register(
                "result_code.GAME_MAP_FRAGMENTCONTENT.ATTACHMENT_VIDEO",
                ActivityResultContracts.StartActivityForResult()
            ) {
                onAttachmentVideoReturned(it)
            }
            launcher = newLauncher
            // The local file is looked up by the MD5 of the attachment URL and the attachment
            // type; a null URL throws here and ends in the catch below.
            val isDownloaded = MediaStorage.INSTANCE.fileForCategory(attachment.url!!.md5(), attachment.type).exists()
            // A downloaded file opens through ContentOpener, where a null intent means an
            // unsupported file type and is turned into an exception; otherwise
            // ActivityContentLoader is started with the same content, page and relation ids.
            val intentContentViewer = if (isDownloaded) {
                ContentOpener.INSTANCE.createIntent(
                    requireContext(),
                    contentId,
                    pageItem.fileType,
                    attachment,
                    viewModel.pageId,
                    pageItem.relId
                ) ?: throw IllegalArgumentException("content attachment file type is invalid")
            } else {
                ActivityContentLoader.createIntent(
                    requireContext(),
                    contentId,
                    viewModel.pageId,
                    pageItem.relId
                )
            }
            newLauncher.launch(intentContentViewer)
            launcher = newLauncher
        } catch (e: Throwable) {
            Logger.error(e)
            // On any failure the registration made above is dropped, so no callback is left
            // pointing at an activity that never started.
            launcher?.unregister()
        }
    }

    private fun onAttachmentVideoReturned(result: ActivityResult) {
        Logger.debug("returned from attachment video player")
        // The result itself is ignored; returning only releases the registration.
        launcher?.unregister()
    }

    private fun launchContent(pageItem: PageItem, contentId: Long) {
        try {
            // A stream takes precedence over an attachment
            val stream = pageItem.stream
            if (stream != null) {
                launchStream(pageItem, stream)
                return
            }
            // An item with neither a stream nor attachments does nothing when clicked.
            pageItem.attachments?.let { launchAttachmentVideo(pageItem, it, contentId) }
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }

    /**
     * Opens ActivityGameMapLevel for the level whose id is value parsed as a Long; a non-numeric
     * value throws inside the try, is logged, and no activity starts.
     */
    private fun launchNorvoTix(
        item: PageItem,
        title: String?,
        value: String
    ) {
        try {
            Logger.debug("launch self exam")
            launcher?.unregister()
            val newLauncher = requireActivity().activityResultRegistry.register(
                "result_code.GAME_MAP_FRAGMENTGAME_LEVEL",
                ActivityResultContracts.StartActivityForResult()
            ) {
                onGameLevelReturned(item, it)
            }
            newLauncher.launch(ActivityGameMapLevel.createIntent(requireContext(), value.toLong(), title))
            launcher = newLauncher
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }

    private fun onGameLevelReturned(
        item: PageItem,
        result: ActivityResult
    ) {
        Logger.debug("returned from game level")
        launcher?.unregister()
        // Whatever the result code, the played item is passed back to the view model when the
        // level activity returns.
        viewModel.openItems(item)
    }

    private fun launchMediaGuide(
        item: PageItem,
        values: String,
    ) {
        // The value is split at the first colon only. For "audio:x" the type is "audio" and
        // the URL text is "x", which must carry a "url" query parameter or nothing is played.
        val parts = values.split(":", limit = 2)
        val type = parts.firstOrNull() ?: return
        val params = parts.getOrNull(1) ?: return
        // The text after the colon must parse as an absolute http or https URL; any failure in
        // these four steps returns silently without playing.
        val parsedUrl = params.toParsedUrl() ?: return
        val urlString = parsedUrl.queryParameter("url") ?: return
        Logger.debug("launch media guid. url:$urlString")
        // The guide is keyed by the clicked item's id, starts at position 0 and uses the stored
        // guide setting.
        val guide = MediaGuide(
            item.id,
            media = MediaGuide.Media(urlString, type, 0L, AppPrefs.mediaGuideSetting()),
            event = "on_click"
        )
        // Removes itself once playback goes idle or ends after the first state change
        GuidePlayer.INSTANCE.addListener(object : Player.Listener {
            private var inited = false

            override fun onPlaybackStateChanged(playbackState: Int) {
                val playingGuide = GuidePlayer.INSTANCE.getCurrentGuide()
                Logger.debug("on playback state changed:$playbackState, inited:$inited, GuidePlayer guide id:${playingGuide?.id}")
                // Traced: the first callback, whatever its state, only sets inited. Later
                // callbacks with states other than 1 or 4 return, and the first later one with 1
                // or 4 removes the listener.
                if (playbackState != 1 && playbackState != 4 || !inited) {
                    inited = true
                    return
                }
                Logger.debug("returned from media guide")
                GuidePlayer.INSTANCE.removeListener(this)
            }
        })
        // Playback is posted to the UI thread; when the fragment has no activity nothing is
        // posted, and media types other than audio and video are ignored.
        this.activity?.runOnUiThread(object: Runnable {
            override fun run() {
                when(guide.media.type) {
                    "audio" -> {
                        GuidePlayer.INSTANCE.play(guide)
                    }
                    "video" -> {
                        GuidePopup.Companion.show(requireActivity(), guide)
                    }
                }
            }
        })
    }

    private fun launchStream(pageItem: PageItem, stream: Stream) {
        try {
            Logger.debug("launch stream")
            launcher?.unregister()
            val newLauncher = requireActivity().activityResultRegistry.register(
                "result_code.GAME_MAP_FRAGMENTCONTENT.STREAM",
                ActivityResultContracts.StartActivityForResult()
            ) {
                onStreamReturned(it)
            }
            launcher = newLauncher
            // The stream type picks the player. Type 3 passes the text after the last slash, and
            // type 4 passes the text after the last equals sign, so a URL ending in v=abc yields
            // abc. Type 5 needs non-null v and y. Any other type throws into the catch.
            val intentPlayer = when(stream.type) {
                1 -> ActivityPlayerVideo.createIntent(requireContext(), Uri.parse(stream.url!!))
                3 -> ActivityPlayerStreamSiteVideo.createAparatIntent(requireContext(), stream.url!!.split("/").last())
                4 -> ActivityPlayerStreamSiteVideo.createYoutubeIntent(requireContext(), stream.url!!.split("=").last())
                5 -> ActivityPlayerLiveVideo.createIntent(requireContext(), stream.url!!, stream.v!!, stream.y!!)
                else -> throw IllegalArgumentException("stream type is invalid")
            }
            newLauncher.launch(intentPlayer)
            launcher = newLauncher
        } catch (e: Throwable) {
            Logger.error(e)
            launcher?.unregister()
        }
    }

    /**
     * As with attachments, only the registration is released.
     */
    private fun onStreamReturned(result: ActivityResult) {
        Logger.debug("returned from stream")
        launcher?.unregister()
    }

    /**
     * An empty token is returned when there is no account.
     */
    override fun getToken(): String = viewModel.account?.token ?: ""

    override fun notifyRefreshPage(
        senderId: Long,
        senderType: Long,
    ) {
        // Only senders of the page type trigger a reload; the sender id is not used.
        if (senderType == Action.PAGE.id)
            viewModel.refresh()
    }

    override fun getUserData(): UserData? = viewModel.userData

    /**
     * Error shows the retry control, while NoConnection only stops the spinner and leaves retry
     * visibility as it was.
     */
    private fun onFetchState(state: FetchState) {
        when(state) {
            is FetchState.Error -> {
                ui.setLoading(false)
                ui.setRetryVisible(true)
            }
            is FetchState.Loading -> {
                ui.setLoading(true)
                ui.setRetryVisible(false)
            }
            is FetchState.Success -> {
                ui.setLoading(false)
                ui.setRetryVisible(false)
            }
            is FetchState.Idle -> {
                ui.setLoading(false)
                ui.setRetryVisible(false)
            }
            is FetchState.NoConnection -> {
                ui.setLoading(false)
            }
        }
    }

    private fun onLoadBackgrounds(pics: List<android.graphics.drawable.Drawable>) {
        ui.setPictures(pics)
    }

    private fun onLoadGameMapItems(items: List<app.gamemap.GameMapItem>) {
        Logger.debug("on load game map items. with count:${items.size}")
        ui.showItems(items)
    }

    private fun onLoadMediaGuides(guides: List<MediaGuide>) {
        val pageId = viewModel.pageId
        Logger.debug("on load guides in page:$pageId with size:${guides.size}")
        // Only the first guide for the toolbar item with the on_click event is used, and null
        // clears it in the UI.
        val toolbarGuide = guides.firstOrNull {
            it.item == "toolbar" && it.event == "on_click"
        }
        ui.setMediaGuide(toolbarGuide)
        // An on_open guide plays at most once per page id, because the page is marked in
        // PlayedMediaPrefs right after the play call.
        if (!PlayedMediaPrefs.INSTANCE.isPagePlayed(pageId)) {
            Logger.debug("is not played media guide")
            guides.forEach { Logger.debug("guide:$it") }
            val openGuide = guides.firstOrNull {
                it.event == "on_open"
            }
            openGuide?.let {
                Logger.debug("founded media guide to play with url:${it.media.url}")
                it.play(requireActivity())
                PlayedMediaPrefs.INSTANCE.markPagePlayed(pageId)
            }
        }
    }

    private fun onLoadPageElement(pageElement: PageElement?) {
        // A null element or a null config leaves the UI unchanged.
        pageElement?.pageConfig?.let { ui.applyPageConfig(it) }
    }

    override fun onBookmarkChanged(elementId: Long, itemId: Long, bookmarkConf: PageItem.BookmarkConf) {
    }

    private fun createItemUi(
        config: PageConfig,
        parentElementSize: PageItemSize,
    ) = GameMapItemUI(requireContext(), config, this, parentElementSize)

    private fun playMediaGuide(mediaGuide: MediaGuide) {
        mediaGuide.play(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The UI receives the refresh and guide-playing callbacks, and is created before the view
        // model so that the observers below can update it.
        ui = FragmentGameMapUI(
            requireActivity(),
            this::refresh,
            this::playMediaGuide,
        )
        // Missing arguments give page id 0 and a null title; the keys match those written by
        // createArguments.
        val pageId = arguments?.getLong("extra.PAGE_ID", 0L) ?: 0L
        val title = arguments?.getString("extra.PAGE_TITLE")
        viewModel = GameMapPageViewModel.getForFragment(this@GameMapFragment, pageId, title, itemFactory)
        viewModel.observePage(this) {
            onLoadPage(it)
        }
        viewModel.observeFetchState(this) {
            onFetchState(it)
        }
        viewModel.observeElement(this, this::onLoadPageElement)
        viewModel.observeMapPictures(this, this::onLoadBackgrounds)
        viewModel.observeMapItems(this, this::onLoadGameMapItems)
        viewModel.observePageChanges(this, this::onLoadMediaGuides)
        return ui.createView()
    }

    // A game map has one element, the map itself; element clicks do nothing (as in ActivityGameMap).
    override fun onElementClick(context: android.content.Context, pageElement: PageElement) {}

    override fun onItemClick(itemDataUI: PageItemDataUI, sharedView: View?) {
        // Clicks from anything other than a PageItemUI, or on an item whose action has no mapping,
        // are ignored.
        if (itemDataUI !is PageItemUI) {
            return
        }
        val item = itemDataUI.item ?: return
        val mappedAction = Action.mappedAction(item.action) ?: return
        // The access check uses the item's pricing and the current user data; a null user counts
        // as a guest further down.
        if (Pricing.hasAccess(item.pricing, getUserData())) {
            Logger.debug("item has access")
            // The first part of the mapped action is the action id, compared as a Long. The second
            // part is its value, such as a level id, a content id or the media guide text. A
            // non-numeric id falls to the else branch.
            val itemActionId = mappedAction.first.toLongOrNull()
            when(itemActionId) {
                Action.GAME_MAP_LEVEL.id -> {
                    launchNorvoTix(item, item.title, mappedAction.second)
                }
                Action.CONTENT.id -> {
                    // The content value must be numeric here, because this parse is not inside a
                    // try.
                    launchContent(item, mappedAction.second.toLong())
                }
                Action.PLAY_MEDIA.id -> {
                    launchMediaGuide(item, mappedAction.second)
                }
                else -> {
                    val pageId = viewModel.pageId
                    val pageTitle = viewModel.pageTitle
                    val classId = itemDataUI.pageElement?.classId ?: 0L
                    // Every other action is handed to Action.prepareAction with the page, class
                    // and item details; the trailing null and zeros are passed as they stand.
                    Action.prepareAction(requireContext(), item.action, pageId, pageTitle, classId, item.id, item.title, item.desc, item.pic, null, 0L, 0L)
                }
            }
            // After any dispatch the click is logged, but only when the action id parses as an
            // Int; a missing element gives page and class id 0.
            val pageId1 = itemDataUI.pageElement?.pageId ?: 0L
            val classId1 = itemDataUI.pageElement?.classId ?: 0L
            val actionNumber = mappedAction.first.toIntOrNull()
            if (actionNumber != null)
                UserActivityTracker.logTitled(actionNumber, mappedAction.second.toLongOrNull(), item.title ?: "", Action.endpoint(pageId1, classId1, mappedAction.first, mappedAction.second))
        } else {
            Logger.debug("item has not access. state:${item.pricing?.state?.toString() ?: "null"}")
            val isGuest = getUserData()?.isGuest ?: true
            val hostActivity = requireActivity()
            if (isGuest)
                hostActivity.alert {
                    title(AppStrings.login_required_title)
                    message(AppStrings.login_required_message)
                    positiveButton(AppStrings.login) {
                        // The login screen is opened by class name with FLAG_ACTIVITY_CLEAR_TOP,
                        // so an existing instance in the task is brought forward instead of
                        // stacked.
                        hostActivity.startActivity(
                            Intent().setClassName(hostActivity, "com.norletor.mahak.view.auth.ActivityAuth")
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )
                    }
                    negativeButton(AppStrings.cancel)
                }
            else {
                Logger.debug("item need to complete profile?:${item.pricing?.needToUserInfo?.toString() ?: "null"}")
                // A signed-in user without access is sent to payment with the action id, the
                // item's texts, its picture and its pricing.
                startPayment(
                    paymentable = Paymentable(
                        mappedAction.first,
                        item.title,
                        item.desc,
                        item.pic,
                        item.pricing
                    )
                )
            }
        }
    }

    override fun startPayment(paymentable: Paymentable) {
        // Pricing must be non-null. Profile completion is required only when the pricing asks for
        // user info and the current user data passes isUserInfoJustNumber.
        val pricing = paymentable.pricing!!
        val needToCompleteProfile =
            if (pricing.needToUserInfo)
                viewModel.userData.isUserInfoJustNumber()
            else false
        requirePayment(needToCompleteProfile, paymentable, this@GameMapFragment::onPaymentDialogResult)
    }

    fun onLoadPage(page: Page?) {
        // A null page is passed to the UI unchanged.
        ui.setPage(page)
    }

    companion object {
        /**
         * Builds the arguments read in onCreateView; a null title is stored as a null string.
         */
        fun createArguments(pageId: Long, title: String?): Bundle =
            bundleOf(
                "extra.PAGE_ID" to pageId,
                "extra.PAGE_TITLE" to title
            )
    }
}
