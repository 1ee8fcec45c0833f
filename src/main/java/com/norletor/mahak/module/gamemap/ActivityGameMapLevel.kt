/*
 * Shows one level of a game map page, opens whatever its items point at, and records each item as
 * visited once the user comes back from it. A view model loads the page, its config, backgrounds,
 * map items and media guides, and onCreate routes each observed value to the bound UI. A tap on an
 * item goes through itemListener. With access, launchItem picks a launcher by action id; without
 * access, the user is asked to pay or, as a guest, to sign in. Every screen opened for a result
 * uses a launcher registered by hand on activityResultRegistry and held in activeLauncher, which
 * is unregistered before each new registration and again in each result callback. Audio and video
 * guides attach Player listeners, kept in guideListeners so onDestroy can detach them.
 */
package com.norletor.mahak.module.gamemap

import androidx.media3.common.Player
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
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
import com.norletor.mahak.service.ServiceBgMusic
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.content.ActivityContentLoader
import com.norletor.mahak.view.learning.norvotix.ActivityNorvoTix
import com.norletor.mahak.view.page.PageActivity
import com.norletor.mahak.view.page.PageItemDataUI
import com.norletor.mahak.view.page.PageItemUI
import com.norletor.mahak.view.page.gallery.ActivityContentGallery
import com.norletor.mahak.view.reader.video.ActivityPlayerLiveVideo
import com.norletor.mahak.view.reader.video.ActivityPlayerStreamSiteVideo
import com.norletor.mahak.view.reader.video.ActivityPlayerVideo
import app.data.AppPrefsObject as AppPrefs
import app.data.MediaStorage
import app.data.PlayedMediaPrefs
import common.Strings
import extensions.getColorCompat
import extensions.md5
import app.guide.GuidePlayer
import app.guide.GuidePopup
import json.toJsonObject
import json.string
import pageview.PageCallback
import logging.Logger
import parser.parseValue
import resources.Colors
import resources.Styles
import app.helpers.ContentOpener
import app.helpers.UserActivityTracker
import profile.isProfileIncomplete
import app.viewmodel.GameMapLevelViewModel

class ActivityGameMapLevel : PageActivity() {

    private lateinit var ui: GameMapLevelUI
    private lateinit var viewModel: GameMapLevelViewModel
    /**
     * Holds at most one launcher. Launchers registered without a lifecycle owner stay registered
     * until unregister is called, so each launch path and each result callback unregisters the
     * current one.
     */
    private var activeLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Listeners still attached to the shared GuidePlayer. A listener leaves this list when its
     * guide finishes or its media type is neither audio nor video, and onDestroy detaches whatever
     * is left.
     */
    private val guideListeners = mutableListOf<Player.Listener>()

    /**
     * The age group is ignored, so every age group gets the game map theme.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int = Styles.gameMapTheme

    /**
     * Reloads only when senderType equals Action.PAGE.id; senderId is used for logging alone.
     */
    override fun notifyRefreshPage(senderId: Long, senderType: Long) {
        Logger.debug("recieved refresh page broadcast with sender id:$senderId and sender type:$senderType")
        if (senderType == Action.PAGE.id) {
            viewModel.retry()
        }
    }

    /**
     * Passed to the view model in onCreate as the factory for item views, so every item UI reports
     * taps to itemListener.
     */
    private fun createItemUi(config: PageConfig, pageItemSize: PageItemSize) =
        GameMapLevelItemUI(this, config, itemListener, pageItemSize)

    // --- View listener for item UI ---
    private val itemListener = object : PageCallback {
        // Only PageItemUI values with a non-null item are handled. With access the item launches
        // at once. Without access the action must still map through Action.mappedAction, or the
        // tap is dropped. A null user counts as a guest and gets the sign-in prompt instead of a
        // payment request.
        override fun onItemClick(itemDataUI: PageItemDataUI, view: View?) {
            (itemDataUI as? PageItemUI)?.let {
                it.item?.let { item ->
                    if (Pricing.hasAccess(item.pricing, getUserData())) {
                        Logger.debug("item has access")
                        launchItem(item)
                    } else {
                        Logger.debug("item has not access. state:${item.pricing?.state?.toString()}")
                        Action.mappedAction(item.action)?.let { mappedAction ->
                            val userData = getUserData()
                            val isGuest = userData?.isGuest ?: true
                            val context = itemDataUI.context
                            if (!isGuest) {
                                Logger.debug("item need to complete profile?:${item.pricing?.needToUserInfo}")
                                // The mapped action's first part becomes the Paymentable's action
                                // value, sent along with the item's title, description, picture
                                // and pricing.
                                checkPaymentAccess(
                                    Paymentable(
                                        mappedAction.first,
                                        item.title,
                                        item.desc,
                                        item.pic,
                                        item.pricing
                                    )
                                )
                            } else {
                                // guests are asked to sign in first
                                alert(context) {
                                    title(Strings.authAlertTitle)
                                    message(Strings.authAlertMessage)
                                    positiveButton(Strings.authAlertConfirm) {
                                        // The auth screen is started by class name with
                                        // FLAG_ACTIVITY_CLEAR_TOP, and no result is awaited here.
                                        context.startActivity(
                                            Intent()
                                                .setClassName(context, "com.norletor.mahak.view.auth.ActivityAuth")
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        )
                                    }
                                    negativeButton(Strings.authAlertCancel)
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onElementClick(context: Context, pageElement: PageElement) {}
        override fun getLivePlayer(): MutableLiveData<*> = liveData

        // Reads from the view model on each call, so item views always see the account and user it
        // currently holds.
        override fun getToken(): String {
            return viewModel.account?.token.orEmpty()
        }
        override fun getUserData(): UserData? {
            return viewModel.user
        }
        override fun onBookmarkChanged(elementId: Long, itemId: Long, bookmarkConf: PageItem.BookmarkConf) {}
    }

    private fun refreshData() {
        viewModel.retry()
    }

    /**
     * Only a successful check reloads the page, so newly unlocked items show; false leaves the
     * page as it is.
     */
    private fun onAccessChecked(isAccessed: Boolean) {
        if (isAccessed) {
            viewModel.retry()
        }
    }

    private fun checkPaymentAccess(paymentable: Paymentable) {
        // Profile completion is demanded only when the pricing asks for user info and the current
        // user's profile is incomplete. The callback value is cast to Boolean and passed to
        // onAccessChecked.
        val needToComplete = paymentable.pricing!!.needToUserInfo && viewModel.user.isProfileIncomplete()
        requestPayment(needToComplete, paymentable) { onAccessChecked(it as Boolean) }
    }

    // --- ViewModel callbacks ---
    private fun onLoadPage(page: Page?) {
        ui.setPage(page)
    }

    /**
     * The retry button appears only on Error. NoConnection hides the spinner but leaves the retry
     * button however the previous state set it.
     */
    private fun onFetchState(state: FetchState) {
        when (state) {
            is FetchState.Loading -> {
                ui.setLoading(true)
                ui.setRetryShown(false)
            }

            is FetchState.Error -> {
                ui.setLoading(false)
                ui.setRetryShown(true)
            }

            is FetchState.Success -> {
                ui.setLoading(false)
                ui.setRetryShown(false)
            }

            is FetchState.Idle -> {
                ui.setLoading(false)
                ui.setRetryShown(false)
            }

            is FetchState.NoConnection -> {
                ui.setLoading(false)
            }
        }
    }

    private fun onLoadPageElement(pageElement: PageElement?) {
        // A null element or a null pageConfig returns before applyConfig, so the current config
        // stays.
        ui.applyConfig(pageElement?.pageConfig ?: return)
    }

    private fun onLoadBackgrounds(pics: List<android.graphics.drawable.Drawable>) {
        ui.setPictures(pics)
    }

    private fun onLoadGameMapItems(items: List<app.gamemap.GameMapItem>) {
        Logger.debug("on load game map items. with count:${items.size}")
        ui.setItems(items)
    }

    private fun onLoadMediaGuides(guides: List<MediaGuide>) {
        // The view model's channel serves as the page key for the played-guide record.
        val pageId = viewModel.channel
        Logger.debug("on load guides in page:$pageId with size:${guides.size}")
        if (!PlayedMediaPrefs.INSTANCE.isPagePlayed(pageId)) {
            Logger.debug("is not played media guide")
            guides.onEach {
                Logger.debug("guide:$it")
            }
            // Only the first guide whose event is "on_open" plays, and the page is marked right
            // after, so it plays once per page. If no such guide exists, nothing is marked and a
            // later load checks again.
            guides.firstOrNull { it.event == "on_open" }?.let {
                Logger.debug("founded media guide to play with url:${it.media.url}")
                it.play(this)
                PlayedMediaPrefs.INSTANCE.markPagePlayed(pageId)
            }
        }
    }

    // --- Item launch ---
    private fun launchItem(item: PageItem) {
        Logger.debug("launching item ${item.title}, with action:${item.action}")
        // The mapped action's first part is parsed as an action id, and the second part holds the
        // values the chosen launcher reads. An action that maps to nothing does nothing; an id not
        // listed here only marks the item visited.
        Action.mappedAction(item.action)?.let { mappedAction ->
            when (mappedAction.first.toLongOrNull()) {
                Action.GAME.id -> launchGame(item.id, item.title, mappedAction.second)
                // Missions and campaigns both open the campaign screen, with the mapped values
                // parsed as the campaign id.
                Action.MISSION.id -> launchCampaign(item.id, mappedAction.second.toLong())
                Action.CAMPAIGN.id -> launchCampaign(item.id, mappedAction.second.toLong())
                Action.CONTENT.id -> launchContent(item, mappedAction.second.toLong())
                Action.PLAY_MEDIA.id -> launchMediaGuide(item.id, mappedAction.second)
                // The exam id is the text after the last underscore, so values "a_b_42" give exam
                // 42.
                Action.LEARNING_SELF_EXAM.id -> launchNorvoTix(
                    item.id,
                    item.relId,
                    mappedAction.second.split("_").last().toLong()
                )

                Action.CONTENT_GALLERY.id -> launchContentGallery(
                    item.id,
                    mappedAction.second.toLong()
                )

                else -> viewModel.saveVisitedItem(item.id)
            }
        }
    }

    // --- Game / Content launches ---
    private fun launchGame(gamepageItemId: Long, title: String?, values: String) {
        // Background music is paused before the game starts; onPostResume resumes it when this
        // activity is shown again.
        ServiceBgMusic.sendPause(this)
        try {
            // Values read as "gameId:key=value,...". With limit 2 only the first colon splits, so
            // "7:level=3,mode=a:b" gives game 7 and the queries "level=3,mode=a:b". Without a
            // query part, queryMap is null and the intent gets no extras.
            val parts = values.split(":", limit = 2)
            val gId = parts.getOrNull(0) ?: return
            val gameId = gId.toLongOrNull() ?: return
            val queries = parts.getOrNull(1)
            // An entry without "=" throws at it[1], and the catch logs it before any launcher is
            // registered. A non-numeric id also returns before registration.
            val queryMap = queries?.split(",")?.associate { q -> q.split("=").let { it[0] to it[1] } }

            Logger.debug("launch game with id:$gameId")
            // The previous launcher is released first so its key is free and the fixed key can be
            // registered again.
            activeLauncher?.unregister()

            val resultLauncher = activityResultRegistry.register(
                "result_code.GAME_MAP_MAN_GAME",
                ActivityResultContracts.StartActivityForResult()
            ) { onGameResult(gameId, title, gamepageItemId, it) }

            // The target class name comes from Action.getGamePackageName for the parsed game id.
            val intent = Intent().setClassName(this, Action.getGamePackageName(gameId)).apply {
                queryMap?.forEach { (k, v) ->
                    if (v != null) {
                        // Each value is converted by parseValue and put with its matching extra
                        // type. A result of any type not listed below adds no extra.
                        val parsed = v.parseValue()
                        when (parsed) {
                            is Boolean -> putExtra(k, parsed)
                            is Int -> putExtra(k, parsed)
                            is Long -> putExtra(k, parsed)
                            is Float -> putExtra(k, parsed)
                            is Double -> putExtra(k, parsed)
                            is String -> putExtra(k, parsed)
                        }
                    }
                }
            }

            resultLauncher.launch(intent)
            activeLauncher = resultLauncher

            // The title is logged here at launch and again through logTitle when the game returns.
            UserActivityTracker.logTitleDeferred(title ?: "", gameId)
        } catch (ex: Throwable) {
            Logger.error(ex)
        }
    }

    private fun launchCampaign(itemId: Long, campaignId: Long) {
        try {
            Logger.debug("launch campaign with id:$campaignId")
            activeLauncher?.unregister()
            activityResultRegistry.register(
                "result_code.GAME_MAP_MAN_CAMPAIGN",
                ActivityResultContracts.StartActivityForResult()
            ) { onCampaignResult(campaignId, itemId, it) }
                .apply {
                    // The intent is launched before the launcher is stored, so a throw in
                    // createIntent leaves activeLauncher pointing at the already unregistered
                    // launcher.
                    launch(ActivityCampaign.newIntent(this@ActivityGameMapLevel, campaignId))
                }
                .also { activeLauncher = it }
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }

    private fun launchContent(pageElement: PageItem, contentId: Long) {
        try {
            // A stream takes priority: the return inside let leaves launchContent, so attachments
            // are ignored. With neither a stream nor attachments, nothing opens and the item is
            // not marked visited.
            pageElement.stream?.let {
                launchStream(pageElement.id, it)
                return
            }

            pageElement.attachments?.let {
                launchAttachmentVideo(pageElement, it, contentId)
            }
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }

    private fun launchContentGallery(itemId: Long, contentId: Long) {
        try {
            Logger.debug("launch self exam")
            activeLauncher?.unregister()
            activityResultRegistry.register(
                "result_code.GAME_MAP_MAN_CONTENT_STORY",
                ActivityResultContracts.StartActivityForResult()
            ) { onStoryResult(itemId, it) }
                .apply {
                    launch(
                        ActivityContentGallery.createIntent(
                            this@ActivityGameMapLevel,
                            contentId,
                            0
                        )
                    )
                }
                .also { activeLauncher = it }
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }

    /**
     * Values read as "path:json". The path is the text before the first colon. The rest, colons
     * included, must parse as JSON with a "url" string, or the call returns before any listener is
     * added. p serves as both the guide id and the item marked visited.
     */
    private fun launchMediaGuide(p: Long, values: String) {
        val gpath = values.split(":").getOrNull(0) ?: return
        val largs = values.split(":", limit = 2).getOrNull(1) ?: return
        val url = largs.toJsonObject()?.string("url") ?: return
        Logger.debug("launch media guid. url:${url}")
        MediaGuide(
            id = p,
            media = MediaGuide.Media(url, gpath, 0L, AppPrefs.lang),
            event = "on_click"
        ).also { guide ->
            val guideListener = object : Player.Listener {
                private var initialized: Boolean = false
                override fun onPlaybackStateChanged(state: Int) {
                    Logger.debug("on playback state changed:$state, inited:$initialized, GuidePlayer guide id:${GuidePlayer.INSTANCE.getCurrentGuide()?.id}")
                    // the first idle/ended state is the one before playback starts
                    if ((state != 1 && state != 4) || !initialized) {
                        initialized = true
                        return
                    }
                    Logger.debug("returned from media guide")
                    GuidePlayer.INSTANCE.removeListener(this)
                    guideListeners.remove(this)
                    viewModel.saveVisitedItem(p)
                }
            }.also { guideListeners += it; GuidePlayer.INSTANCE.addListener(it) }
            // Audio plays through GuidePlayer and video opens a GuidePopup. For any other media
            // type the listener just attached is removed at once, so the item is never marked
            // visited.
            runOnUiThread {
                when (guide.media.type) {
                    "audio" -> GuidePlayer.INSTANCE.play(guide)
                    "video" -> GuidePopup.Companion.show(this@ActivityGameMapLevel, guide)
                    else -> { GuidePlayer.INSTANCE.removeListener(guideListener); guideListeners.remove(guideListener) }
                }
            }
        }
    }

    private fun launchAttachmentVideo(element: PageItem, attachment: Attachment, contentId: Long) {
        try {
            Logger.debug("launch attachment video")
            activeLauncher?.unregister()
            // The launcher is stored before launch, so if building the intent throws, the catch
            // can unregister it.
            activityResultRegistry.register(
                "result_code.GAME_MAP_MAN_CONTENT.ATTACHMENT_VIDIO",
                ActivityResultContracts.StartActivityForResult()
            ) { onAttachmentVideoResult(element, it) }.also { activeLauncher = it }.apply {
                // A file already stored under the md5 of the URL and the attachment type opens
                // directly through ContentOpener; otherwise ActivityContentLoader is started. A
                // null intent from ContentOpener throws, which the catch logs.
                launch(
                    if (MediaStorage.INSTANCE.fileForCategory(
                            attachment.url!!.md5(),
                            attachment.type
                        ).exists()
                    ) {
                        ContentOpener.INSTANCE.createIntent(
                            this@ActivityGameMapLevel,
                            contentId,
                            element.fileType,
                            attachment,
                            viewModel.channel,
                            element.relId
                        )
                            ?: throw IllegalArgumentException("content attachment file type is invalid")
                    } else {
                        ActivityContentLoader.createIntent(
                            this@ActivityGameMapLevel,
                            contentId,
                            viewModel.channel,
                            element.relId)
                    }
                )
            }
        } catch (e: Throwable) {
            Logger.error(e)
            activeLauncher?.unregister()
        }
    }

    private fun launchStream(itemId: Long, stream: Stream) {
        try {
            Logger.debug("launch stream")
            activeLauncher?.unregister()
            activityResultRegistry.register(
                "result_code.GAME_MAP_MAN_CONTENT.STREAME",
                ActivityResultContracts.StartActivityForResult()
            ) { onStreamResult(itemId, it) }
                .also { activeLauncher = it }
                .apply {
                    launch(
                        when (stream.type) {
                            1 -> {
                                ActivityPlayerVideo.createIntent(this@ActivityGameMapLevel, Uri.parse(stream.url!!))
                            }
                            3 -> {
                                ActivityPlayerStreamSiteVideo.createAparatIntent(this@ActivityGameMapLevel, stream.url!!.split("/").last())
                            }
                            4 -> {
                                ActivityPlayerStreamSiteVideo.createYoutubeIntent(this@ActivityGameMapLevel, stream.url!!.split("=").last())
                            }
                            5 -> {
                                ActivityPlayerLiveVideo.createIntent(this@ActivityGameMapLevel, stream.url!!, stream.v!!, stream.y!!)
                            }
                            else -> throw IllegalArgumentException("stream type is invalid")
                        }
                    )
                }
        } catch (e: Throwable) {
            Logger.error(e)
            activeLauncher?.unregister()
        }
    }

    /**
     * Here the launcher is stored only after launch succeeds.
     */
    private fun launchNorvoTix(itemId: Long, relId: Long, examId: Long) {
        try {
            Logger.debug("launch self exam")
            activeLauncher?.unregister()
            activityResultRegistry.register(
                "result_code.GAME_MAP_MAN_SELF_EXAM",
                ActivityResultContracts.StartActivityForResult()
            ) { onNorvoTixResult(itemId, it) }
                .apply {
                    launch(
                        ActivityNorvoTix.createIntent(
                            this@ActivityGameMapLevel,
                            "",
                            examId,
                            viewModel.channel,
                            relId
                        )
                    )
                }
                .also { activeLauncher = it }
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }

    // --- Activity results ---
    private fun onGameResult(gameId: Long, gameTitle: String?, gamepageItemId: Long, it: ActivityResult) {
        Logger.debug("returned from game eith id:$gameId")
        activeLauncher?.unregister()
        UserActivityTracker.logTitle(gameTitle ?: "", gameId)
        viewModel.saveVisitedItem(gamepageItemId)
    }

    private fun onAttachmentVideoResult(element: PageItem, it: ActivityResult) {
        Logger.debug("returned from attachment video player")
        activeLauncher?.unregister()
        viewModel.saveVisitedItem(element.id)
    }

    private fun onStreamResult(id: Long, it: ActivityResult) {
        Logger.debug("returned from stream")
        activeLauncher?.unregister()
        viewModel.saveVisitedItem(id)
    }

    private fun onNorvoTixResult(id: Long, it: ActivityResult) {
        Logger.debug("returned from self exam")
        activeLauncher?.unregister()
        viewModel.saveVisitedItem(id)
    }

    /**
     * Marks itemId as visited, not the campaign id.
     */
    private fun onCampaignResult(id: Long, itemId: Long, it: ActivityResult) {
        Logger.debug("returned from campaign with id:$id")
        activeLauncher?.unregister()
        viewModel.saveVisitedItem(itemId)
    }

    private fun onStoryResult(itemId: Long, it: ActivityResult) {
        Logger.debug("returned from story")
        activeLauncher?.unregister()
        viewModel.saveVisitedItem(itemId)
    }

    // --- Activity lifecycle ---
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)
        window.setBackgroundDrawable(ColorDrawable(getColorCompat(Colors.pageBackground)))
        // refreshData is handed to the UI as its retry action, which reloads through
        // viewModel.retry.
        ui = GameMapLevelUI(this, ::refreshData).bindView() as GameMapLevelUI
        // Missing extras give page id 0 and a null title. These keys must match the ones written
        // by createIntent.
        val pageId = intent.getLongExtra("extra.GAMEMAP_PAGE_ID", 0L)
        val pageTitle = intent.getStringExtra("extra.GAMEMAP_PAGE_TITLE")

        // create viewModel
        viewModel = GameMapLevelViewModel.obtain(
            this, pageId, pageTitle, this::createItemUi
        )

        //
        // view model callback registration
        //
        viewModel.observePage(this) { onLoadPage(it) }
        // The fetch state drives the spinner and the retry button. This observer and the others
        // here are bound to this activity's lifecycle, and each forwards its value to the matching
        // on* handler.
        viewModel.observeFetchState(this) { onFetchState(it) }
        viewModel.observePageElement(this) { onLoadPageElement(it) }
        viewModel.observeGameMapPics(this) { onLoadBackgrounds(it) }
        viewModel.observeGameMapItems(this) { onLoadGameMapItems(it) }
        viewModel.observeMediaGuides(this) { onLoadMediaGuides(it) }

    }

    override fun onPostResume() {
        super.onPostResume()
        // Resumes music paused by launchGame. This runs on every resume, not only after a game.
        ServiceBgMusic.sendResume(this)
    }

    override fun onDestroy() {
        // Listeners are detached before super so the shared GuidePlayer keeps no listener that
        // calls into this destroyed activity.
        guideListeners.forEach { GuidePlayer.INSTANCE.removeListener(it) }
        guideListeners.clear()
        super.onDestroy()
    }

    // --- Companion launcher ---
    companion object Launcher {
        /**
         * The extra keys here must match those read in onCreate.
         */
        fun createIntent(context: Context, pageId: Long, title: String?) =
            Intent(context, ActivityGameMapLevel::class.java)
                .putExtra("extra.GAMEMAP_PAGE_ID", pageId)
                .putExtra("extra.GAMEMAP_PAGE_TITLE", title)

        /**
         * Shorthand for starting the intent built by createIntent with the same arguments.
         */
        fun start(context: Context, pageId: Long, title: String?) {
            context.startActivity(createIntent(context, pageId, title))
        }
    }

}
