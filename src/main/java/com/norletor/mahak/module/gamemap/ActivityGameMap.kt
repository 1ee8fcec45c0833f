/*
 * Shows a game-map page and starts whatever its items lead to. onCreate builds GameMapUI, gets a
 * GameMapPageViewModel for the page id and title in the intent, and sends each observed stream
 * (page, fetch state, element, pictures, items, media guides) to a handler that updates the UI.
 * Item taps go through ItemCallbacks: with access the item's mapped action is launched, otherwise
 * a guest gets a sign-in dialog and a signed-in user goes to payment. Each content, stream or
 * level launch registers one ActivityResultLauncher, kept in contentLauncher and unregistered when
 * its result comes back. Guide playback listeners are tracked so onDestroy can detach them from
 * the shared GuidePlayer.
 */
package com.norletor.mahak.module.gamemap

import androidx.media3.common.Player
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.AlertDialog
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
import com.norletor.mahak.service.ServiceBgMusic
import com.norletor.mahak.view.content.ActivityContentLoader
import com.norletor.mahak.view.page.PageActivity
import com.norletor.mahak.view.page.PageItemDataUI
import com.norletor.mahak.view.page.PageItemUI
import com.norletor.mahak.view.reader.video.ActivityPlayerLiveVideo
import com.norletor.mahak.view.reader.video.ActivityPlayerStreamSiteVideo
import com.norletor.mahak.view.reader.video.ActivityPlayerVideo
import app.helpers.ContentOpener
import profile.isProfileIncomplete
import app.data.AppPrefsObject as AppPrefs
import app.data.MediaStorage
import app.data.PlayedMediaPrefs
import app.data.ResourceIds
import app.guide.GuidePlayer
import app.guide.GuidePopup
import logging.Logger
import pageview.PageCallback
import app.ui.ColorRes
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull as toUrlOrNull
import utils.fileName
import utils.getColorCompat
import app.viewmodel.GameMapPageViewModel

class ActivityGameMap : PageActivity() {
    companion object

    /**
     * Assigned in onCreate, so any handler that runs earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var gameMapUI: GameMapUI
    private lateinit var viewModel: GameMapPageViewModel
    /**
     * Holds the launcher last registered by launchAttachmentVideo, launchGameLevel or
     * launchStream; each of them unregisters the previous one before registering its own.
     */
    private var contentLauncher : ActivityResultLauncher<Intent>? = null
    /**
     * Listeners this activity added to GuidePlayer.INSTANCE; they are inner objects and hold a
     * reference to the activity until they are removed here or in onDestroy.
     */
    private val guideListeners = mutableListOf<GuidePlaybackListener>()
    /**
     * One shared instance handed to every GameMapItemUI built by createItemUi.
     */
    private val itemCallbacks = ItemCallbacks()


    inner class ItemCallbacks() : PageCallback {
        override fun getToken(): String {
            // With no account this returns an empty string instead of null.
            return viewModel.account?.token ?: ""
        }

        override fun getUserData(): UserData? {
            return viewModel.userData
        }

        override fun getLivePlayer(): MutableLiveData<*> {
            return liveData
        }

        // Only PageItemUI entries with a non-null item react. Access is checked with
        // Pricing.hasAccess against the current user data. Without access, nothing happens unless
        // Action.mappedAction returns a pair for the item's action.
        override fun onItemClick(itemDataUI: PageItemDataUI, view: View?) {
            if (itemDataUI is PageItemUI) {
                itemDataUI.item?.let { item ->
                    if (Pricing.hasAccess(item.pricing, getUserData())) {
                        Logger.log("item has access")
                        launchItem(item)
                    }
                    else {
                        Logger.log("item has not access. state:${item.pricing?.state}")
                        Action.mappedAction(item.action)?.let { action ->
                            val isGuest = getUserData()?.isGuest ?: true
                            val context = itemDataUI.context
                            if (isGuest) {
                                context.alert(
                                    builder = AuthDialogConfig(context)
                                )
                            } else {
                                Logger.log("item need to complete profile?:${item.pricing?.needToUserInfo}")

                                // The first part of the mapped action pair is passed as the
                                // Paymentable's first argument, followed by the item's title,
                                // description, picture and pricing.
                                processPayment(
                                    Paymentable(
                                        action.first,
                                        item.title,
                                        item.desc,
                                        item.pic,
                                        item.pricing
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }


        // Builds the dialog that asks a guest to sign in before buying.
        inner class AuthDialogConfig(private val ctx: Context) : (AlertDialog.AlertDialogBuilder) -> Unit {
            /**
             * Fills the dialog with the auth-required title and message, a login button that runs
             * AuthRedirect, and a cancel button with no action.
             */
            override fun invoke(builder: AlertDialog.AlertDialogBuilder) {
                builder.setTitleRes(ResourceIds.authRequiredTitle)
                builder.setMessageRes(ResourceIds.authRequiredMessage)
                builder.setPositiveButtonRes(ResourceIds.login, AuthRedirect(ctx))
                builder.setNegativeTextRes(ResourceIds.cancel)
            }

            /**
             * Starts the auth screen by its class name string. FLAG_ACTIVITY_CLEAR_TOP makes
             * Android reuse an existing instance in the task and finish the activities above it.
             */
            inner class AuthRedirect(private val ctx: Context) : ()->Unit {
                override fun invoke() {
                    ctx.startActivity(android.content.Intent()
                        .setClassName(ctx, "com.norletor.mahak.view.auth.ActivityAuth")
                        .addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
            }
        }

        // Both callbacks are left empty, so bookmark changes and element clicks have no effect on
        // this screen.
        override fun onBookmarkChanged(elementId: Long, itemId: Long, bookmarkConf: PageItem.BookmarkConf) {}
        override fun onElementClick(context: Context, pageElement: PageElement) {}


    }

    /**
     * Given to the view model so it can create item views bound to this activity's itemCallbacks.
     */
    private val itemUiFactory: (PageConfig, PageItemSize) ->
    GameMapItemUI = { config, pageItemSize -> createItemUi(config, pageItemSize) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        window.setBackgroundDrawable(ColorDrawable(getColorCompat(ColorRes.windowBackground)))
        // GameMapUI receives refreshData so that it can ask the view model to reload.
        gameMapUI = GameMapUI(this, ::refreshData).bindView() as GameMapUI
        // A missing page id falls back to 0, and a missing title stays null.
        val pageId = intent.getLongExtra("extra.GAMEMAP_PAGE_ID", 0)
        val pageTitle = intent.getStringExtra("extra.GAMEMAP_PAGE_TITLE")
        viewModel = GameMapPageViewModel.getForActivity(this, pageId, pageTitle, itemUiFactory)
        // Every observer is tied to this activity's lifecycle, so callbacks stop after it is
        // destroyed.
        viewModel.observePage(this, ::onLoadPage)
        viewModel.observeFetchState(this, ::onFetchState)
        viewModel.observeElement(this, ::onLoadPageElement)
        viewModel.observeMapPictures(this, ::onLoadBackgrounds)
        viewModel.observeMapItems(this, ::onLoadGameMapItems)
        viewModel.observePageChanges(this, ::onLoadMediaGuides)

    }

    override fun onPostResume() {
        super.onPostResume()
        // Runs on every resume, including the return from a launched content, level or stream
        // screen.
        ServiceBgMusic.sendResume(this)
    }

    override fun onDestroy() {
        // Listeners are removed before super.onDestroy so the GuidePlayer singleton keeps no
        // reference to this destroyed activity.
        guideListeners.forEach { GuidePlayer.INSTANCE.removeListener(it) }
        guideListeners.clear()
        super.onDestroy()
    }

    /**
     * Maps each fetch state to the spinner and the retry control. Only Error shows retry. Loading,
     * Idle and Success hide it.
     */
    private fun onFetchState(state: FetchState) {
        when(state){
            is FetchState.Error -> {
                gameMapUI.setLoading(false)
                gameMapUI.setRetryVisible(true)
            }
            is FetchState.Idle -> {
                gameMapUI.setLoading(false)
                gameMapUI.setRetryVisible(false)
            }
            is FetchState.Loading -> {
                gameMapUI.setLoading(true)
                gameMapUI.setRetryVisible(false)


            }
            is FetchState.NoConnection -> {
                // NoConnection only hides the spinner and leaves the retry control as it was.
                gameMapUI.setLoading(false)
            }
            is FetchState.Success -> {
                gameMapUI.setLoading(false)
                gameMapUI.setRetryVisible(false)
            }
        }
    }

    private fun onLoadBackgrounds(pics: List<android.graphics.drawable.Drawable>) {
        gameMapUI.showPictures(pics)
    }

    private fun onLoadGameMapItems(items: List<app.gamemap.GameMapItem>) {
        Logger.log("on load game map items. with count:" + items.size)
        gameMapUI.showItems(items)
    }

    private fun onLoadMediaGuides(guides: List<MediaGuide>) {
        val pageId = viewModel.pageId
        Logger.log("on load guides in page:$pageId with size:${guides.size}")
        // The opening guide of a page is played only once.
        if(!PlayedMediaPrefs.INSTANCE.isPagePlayed(pageId)) {
            Logger.log("is not played media guide")
            guides.forEach {
                Logger.log("guide:$it")
            }
            // Only the first guide whose event is "on_open" is played; any later ones are ignored.
            val onOpen = guides.firstOrNull { it.event == "on_open" }
            if(onOpen != null) {
                Logger.log("founded media guide to play with url:${onOpen.media.url}")
                onOpen.play(this)
                // The page is marked only when an on_open guide was found. A guide list without
                // one leaves the page unmarked, so the next list that arrives is checked again.
                PlayedMediaPrefs.INSTANCE.markPagePlayed(pageId)
            }
        }

    }

    private fun onLoadPage(page: Page?) {
        gameMapUI.setCurrentPage(page)
    }

    private fun onLoadPageElement(pageElement: PageElement?) {
        // A null element or a null pageConfig leaves the current layout unchanged.
        pageElement?.pageConfig?.let {
            gameMapUI.applyPageConfig(it)
        }
    }

    private fun refreshData(){
        viewModel.reload()
    }


    private fun processPayment(paymentable: Paymentable) {
        // Extra profile info is requested only when the pricing asks for it and
        // isProfileIncomplete reports the profile as incomplete.
        val needAddInfo = paymentable.pricing!!.needToUserInfo && isProfileIncomplete(viewModel.userData)
        requestPayment(needAddInfo, paymentable, ::onPaymentResult)
    }

    private fun createItemUi(config: PageConfig, pageItemSize: PageItemSize): GameMapItemUI {
        return GameMapItemUI(this, config, itemCallbacks, pageItemSize)
    }

    private fun onPaymentResult(state: Boolean){
        if(state){
            // After a successful payment the page is reloaded so the item's access is computed
            // again. A failure changes nothing.
            viewModel.reload()
        }
    }


    /**
     * Opens an attachment. If the file is already stored under its category, ContentOpener builds
     * the intent; otherwise ActivityContentLoader is started for the content id. Any exception,
     * including a null intent from ContentOpener, is logged and the new launcher is unregistered.
     */
    private fun launchAttachmentVideo(pageItem: PageItem, attachment: Attachment, contentId: Long) {
        try {
            Logger.log("launch attachment video")
            contentLauncher?.unregister()
            val launcher = activityResultRegistry.register(
                "result_code.GAME_MAPCONTENT.ATTACHMENT_VIDIO",
                ActivityResultContracts.StartActivityForResult()
            ) {
                onAttachmentVideoResult(it)
            }
            contentLauncher = launcher
            // The file name comes from the attachment URL and is looked up through MediaStorage
            // using the attachment type.
            val fileName = attachment.url!!.fileName()
            val file = MediaStorage.INSTANCE.fileForCategory(fileName, attachment.type)


            val intent = if(file.exists()){
                ContentOpener.INSTANCE.createIntent(
                    this,
                    contentId,
                    pageItem.fileType,
                    attachment,
                    viewModel.pageId,
                    pageItem.relId
                ) ?: throw IllegalArgumentException("content attachment file type is invalid")
            } else
                ActivityContentLoader.createIntent(this, contentId, viewModel.pageId, pageItem.relId)
            launcher.launch(intent)
            contentLauncher = launcher
        } catch (ex: Throwable){
            Logger.logError(ex)
            contentLauncher?.unregister()
        }
    }

    private fun onAttachmentVideoResult(it: ActivityResult) {
        Logger.log("returned from attachment video player")
        // The launcher is used once: it is unregistered as soon as its result arrives.
        contentLauncher?.unregister()
    }

    private fun openContent(pageItem: PageItem, contentId: Long) {
        try{
            // A stream takes precedence. The return leaves openContent, so attachments are used
            // only when the item has no stream.
            pageItem.stream?.let {
                launchStream(pageItem, it)
                return
            }
            pageItem.attachments?.let {
                launchAttachmentVideo(pageItem, it, contentId)
            }
        }
        catch (ex: Throwable){
            Logger.logError(ex)
        }
    }

    /**
     * Opens ActivityGameMapLevel for the level id in value. A non-numeric value makes toLong
     * throw, and the exception is caught and logged before anything is launched.
     */
    private fun launchGameLevel(pageItem: PageItem, title: String?, value: String) {
        try {
            Logger.log("launch self exam")
            contentLauncher?.unregister()
            val launcher = activityResultRegistry.register(
                "result_code.GAME_MAPGAME_LEVEL",
                ActivityResultContracts.StartActivityForResult()
            ) {
                onGameLevelResult(pageItem, it)
            }
            launcher.launch(ActivityGameMapLevel.createIntent(this, value.toLong(), title))
            contentLauncher = launcher
        } catch (ex: Throwable){
            Logger.logError(ex)
        }
    }

    private fun onGameLevelResult(pageItem: PageItem, it: ActivityResult) {
        Logger.log("returned from game level")
        contentLauncher?.unregister()
        // After the level closes, the view model's openItems is called with the finished item.
        viewModel.openItems(pageItem)
    }

    private fun launchItem(item: PageItem) {
        Logger.log("launching item ${item.title}, with action:${item.action}")
        Action.mappedAction(item.action)?.let { action ->
            when(action.first.toLongOrNull()){
                Action.GAME_MAP_LEVEL.id -> launchGameLevel(item, item.title, action.second)
                Action.CONTENT.id -> openContent(item, action.second.toLong())
                Action.PLAY_MEDIA.id -> launchMediaGuide(item, action.second)
                else -> {
                    // Any other action is passed to Action.prepareAction with this page's id and
                    // title and the item's id, title, description and picture.
                    Action.prepareAction(this, action, viewModel.pageId,
                        viewModel.pageTitle, 0, item.id, item.title, item.desc, item.pic, null, 0, 0)
                }
            }

        }
    }

    private fun launchMediaGuide(pageItem: PageItem, values: String) {
        // values is "<format>:<link>". The format must be "audio" or "video" for playMediaGuide to
        // act. Splitting is on the first colon only, so everything after it is parsed as the
        // link. Its "url" query parameter is the media address.
        val token = values.split(":", limit = 2)
        val format = token.firstOrNull() ?: return
        token.getOrNull(1)?.let {
            it.toUrlOrNull()
        }?.let {
            it.queryParameter("url")?.let { url ->
                Logger.log("launch media guid. url:$url")
                val guide = MediaGuide(
                    pageItem.id,
                    media = MediaGuide.Media(url, format, 0L, AppPrefs.lang),
                    event = "on_click"
                )
                // The listener is registered and recorded before playback starts, so it sees the
                // first state change.
                GuidePlayer.INSTANCE.addListener(GuidePlaybackListener().also { guideListeners += it })
                runOnUiThread {
                    // The playback call is posted to the UI thread.
                    playMediaGuide(guide)
                }
            }
        }
    }

    // Detaches itself when the guide goes idle or ends after playback has been seen once.
    inner class GuidePlaybackListener(): Player.Listener{

        /**
         * False until the first state change arrives. The first callback only sets it, so an idle
         * state at registration does not detach the listener.
         */
        private var guideStarted: Boolean = false
        override fun onPlaybackStateChanged(state: Int) {
            val guide = GuidePlayer.INSTANCE.currentGuide
            Logger.log("on playback state changed:$state, inited:$guideStarted, GuidePlayer guide id:${guide?.id}")
            // In media3, 1 and 4 are Player.STATE_IDLE and Player.STATE_ENDED.
            if((state == 1 || state == 4) && guideStarted){
                Logger.log("returned from media guide")
                GuidePlayer.INSTANCE.removeListener(this)
                guideListeners.remove(this)
                return
            }
            guideStarted = true
        }
    }

    private fun playMediaGuide(guide: MediaGuide) {
        // Audio plays through the shared GuidePlayer, video is shown in a GuidePopup, and any
        // other type is ignored.
        when(guide.media.type){
            "audio" -> GuidePlayer.INSTANCE.play(guide)
            "video" -> GuidePopup.Companion.show(this, guide)
        }
    }

    private fun launchStream(pageItem: PageItem, stream: Stream) {
        try {
            Logger.log("launch stream")
            contentLauncher?.unregister()
            val launcher =
                activityResultRegistry.register(
                    "result_code.GAME_MAPCONTENT.STREAME",
                    ActivityResultContracts.StartActivityForResult()
                ) {
                    onStreamResult(it)
                }
            contentLauncher = launcher
            val intent = when (stream.type) {
                1 -> ActivityPlayerVideo.createIntent(this, Uri.parse(stream.url!!))
                3 -> {
                    val token = stream.url!!.split("/")
                    ActivityPlayerStreamSiteVideo.createAparatIntent(this,
                        token.last())
                }
                4 -> {
                    val token = stream.url!!.split("=")
                    ActivityPlayerStreamSiteVideo.createYoutubeIntent(this,
                        token.last())
                }
                // Type 5 also needs stream.v and stream.y, and a missing one throws into the catch
                // below.
                5 -> ActivityPlayerLiveVideo.createIntent(this,
                    stream.url!!, stream.v!!, stream.y!!)
                else -> throw IllegalArgumentException("stream type is invalid")
            }
            launcher.launch(intent)
            contentLauncher = launcher
        } catch (ex: Throwable){
            Logger.logError(ex)
            contentLauncher?.unregister()
        }
    }

    private fun onStreamResult(it: ActivityResult) {
        Logger.log("returned from stream")
        contentLauncher?.unregister()
    }

    /**
     * A refresh broadcast reloads the page only when the sender type equals Action.PAGE.id. The
     * sender id is only logged.
     */
    override fun notifyRefreshPage(senderId: Long, senderType: Long) {
        Logger.log("received refresh page broadcast with sender id:$senderId and sender type:$senderType")
        if(senderType == Action.PAGE.id)
            viewModel.reload()
    }

}
