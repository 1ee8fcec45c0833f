/*
 * Shows one content item: onCreate reads the content, shelf and related ids from the intent,
 * builds the screen UI and a view model, and binds each view-model observer to a handler that
 * pushes data or fetch state into the UI. When content arrives, its playlist is mapped to Media3
 * items and either reconciled with the queue the repository already holds for this content or
 * handed to Content.preparePlaylist with the saved track and position. User actions come in
 * through the callback interfaces and open other screens, fire registered launchers, or call
 * view-model operations whose completion lambdas clear UI busy flags. Several actions read the
 * account with runBlocking and go ahead only for non-guest accounts.
 */
package com.norletor.mahak.view.content

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import app.database.migrations.DataRepository as AccountStore
import app.comment.adapter.ItemCommentListener
import config.AppConfig
import app.data.PlaylistPrefs.INSTANCE as PlaylistPrefs
import app.data.R
import app.exoplayer.AudioDataExoPlayer
import app.log.Logger
import base.doWithAdultCheck
import kotlinx.serialization.json.JsonElement as UploadResponse
import app.playback.PlaybackHost
import app.adapter.NotationActionListener
import app.ui.R as UiR
import com.norletor.mahak.BuildConfig
import app.viewmodel.ContentViewModel2
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.core.ui.dialog.showAlertDialog
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.Notation
import com.norletor.mahak.model.PaintingData
import com.norletor.mahak.model.UploadCallbackAdapter
import com.norletor.mahak.service.ServiceBgMusic
import com.norletor.mahak.view.cafe.ActivityNotations
import com.norletor.mahak.view.comment.ActivityComments
import com.norletor.mahak.view.comment.SheetComment
import com.norletor.mahak.view.contents.ActivityContents
import com.norletor.mahak.view.other.gallery.ActivityGallery
import com.norletor.mahak.view.other.picker.image.ActivityImagePicker
import com.norletor.mahak.view.painting.ActivityPaintings
import com.norletor.mahak.view.painting.PaintingProgressDialog
import extensions.sameElementsBy
import kotlinx.coroutines.runBlocking
import java.io.File

@SuppressLint("UnsafeOptInUsageError")
class ActivityContent : ContentActivity(), ContentCallback, ItemCommentListener, PlaybackHost, NotationActionListener {

    private lateinit var ui: ActivityContentUI
    /**
     * Assigned only after the zero-id check in onCreate, so any member that reads it fails if
     * reached on the early-finish path.
     */
    override lateinit var viewModel: ContentViewModel2

    /**
     * Lazy, so the player is built on the first getHolder call; onDestroy calls
     * getHolder().stop(), which builds it then if nothing used it before.
     */
    private val playerHolder by lazy {
        AudioDataExoPlayer(this)
    }

    /**
     * Registered as a field so the launcher exists before the activity starts. A null picture or
     * one without a path is ignored; otherwise the path becomes a File and goes to uploadContent
     * with the picked name, title and description.
     */
    private val imagePickerLauncher = ActivityImagePicker.registerPictureLauncher(this) { picture ->
        picture?.path?.let { path -> uploadContent(File(path), picture.fileName, picture.title, picture.desc) }
    }

    /**
     * Both result callbacks are empty, so whatever the comment sheet or comments screen returns is
     * not acted on here.
     */
    private val commentSheetLauncher = SheetComment.createLauncher(this) { }

    private val commentsLauncher = ActivityComments.createLauncher(this) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar background is hidden for every flavor except NABA.
        if (BuildConfig.FLAVOR != AppConfig.Flavor.NABA.value)
            hideStatusBarBackground(false)
        // Absent extras read as 0; a zero shelfId or relId is passed on unchanged, only a zero
        // content id ends the screen.
        val id = intent.getLongExtra("com.norletor.mahak.extra.CONTENT_ID", 0)
        val shelfId = intent.getLongExtra("arg.SHELF_ID", 0)
        val relId = intent.getLongExtra("arg.REL_ID", 0)
        Logger.debug("on create activity content with content id:$id, group:$themeIndex, shelfId:$shelfId, relId:$relId")
        ui = ActivityContentUI(
            activity = this,
            themeIndex = themeIndex,
            contentId = id,
            shelfId = shelfId,
            callback = this,
            commentItemListener = this,
            playbackHost = this
        )
        setContentView(ui.createView())

        // A missing content-ID extra arrives as 0. There is no content to show, so the screen
        // closes here, before any callback below can read the uninitialized viewModel.
        if (id == 0L) {
            finish()
            return
        }

        viewModel = ContentViewModel2.FACTORY.create(
            owner = this,
            contentId = id,
            themeIndex = themeIndex,
            shelfId = shelfId,
            relId = relId,
        )
        // The observer-to-handler pairing is defined only here; for example observeUnread feeds
        // onLoadPaintings and observeAdultState feeds onChangedRelatedsFetchState, so check this
        // block rather than the names when tracing which UI element a stream drives.
        with(viewModel) {
            observeSession(this@ActivityContent, this@ActivityContent::onLoadAccount)
            observeUserRecords(this@ActivityContent, this@ActivityContent::onLoadUserdata)
            observeContent(this@ActivityContent, this@ActivityContent::onLoadContent)
            observeUserNotations(this@ActivityContent, this@ActivityContent::onChangedBookmark)
            observeUserProfile(this@ActivityContent, this@ActivityContent::onChangedFenraNia)
            observeUnread(this@ActivityContent, this@ActivityContent::onLoadPaintings)
            observeUserFeed(this@ActivityContent, this@ActivityContent::onLoadQuotes)
            observeItemCount(this@ActivityContent, this@ActivityContent::onLoadComments)
            observeUserContents(this@ActivityContent, this@ActivityContent::onLoadRelateds)
            observeMainState(this@ActivityContent, this@ActivityContent::onChangedContentFetchState)
            observeChildState(this@ActivityContent, this@ActivityContent::onChangedPaintsFetchState)
            observePending(this@ActivityContent, this@ActivityContent::onChangedCommentsFetchState)
            observeAdultState(this@ActivityContent, this@ActivityContent::onChangedRelatedsFetchState)
            observeErrors(this@ActivityContent, this@ActivityContent::onChangedNetworkState)
            observeContentList(this@ActivityContent, this@ActivityContent::onLoadContentMediaGuides)
        }
    }

    private fun onChangedBookmark(bookmarked: Boolean) {
        ui.setFavorite(bookmarked)
    }

    /**
     * Only LOADING locks the UI; every other status, success or error, unlocks it.
     */
    private fun onChangedCommentsFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING -> {
                ui.setLocked(true)
            }

            else -> {
                ui.setLocked(false)
            }
        }
    }

    private fun onChangedContentFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING -> {
                // Progress is shown while loading only if no content is on screen yet, so a reload
                // over shown content leaves it visible.
                ui.setProgressVisible(ui.content == null)
            }

            else -> {
                ui.setProgressVisible(false)
            }
        }
    }

    private fun onChangedNetworkState(active: Boolean) {
        ui.setOfflineMode(active)
    }

    private fun onChangedFenraNia(fenraNia: Boolean) {
        ui.setFenraNiaBookmarked(fenraNia)
    }

    /**
     * Same pattern as the other fetch-state handlers: true only while LOADING, false for any other
     * status.
     */
    private fun onChangedPaintsFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING -> {
                ui.setSubscribed(true)
            }

            else -> {
                ui.setSubscribed(false)
            }
        }
    }

    private fun onChangedRelatedsFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING -> {
                ui.setPremium(true)
            }

            else -> {
                ui.setPremium(false)
            }
        }
    }

    private fun onLoadAccount(account: Account?) {
        // A null account is treated as a guest, so the header is expanded both for guests and when
        // no account is loaded.
        ui.setHeaderExpanded(account?.isGuest ?: true)
    }

    private fun onLoadComments(comments: List<Comment>?) {
        ui.setComments(comments)
    }

    private fun onLoadContent(content: Content?) {
        Logger.debug("on load content")
        ui.setContent(content)
        // A null content, or one without tracks, leaves the player queue as it is.
        playPlaylist(content?.playlist)
    }

    private fun onLoadContentMediaGuides(contentGuide: List<Metadata>) {}

    private fun onLoadPaintings(paintings: List<Metadata>?) {
        ui.setPaints(paintings)
    }

    private fun onLoadQuotes(quotes: List<Notation>?) {
        Logger.debug("on load quotes ${quotes?.size}")
        ui.setQuotes(quotes)
    }

    private fun onLoadRelateds(relateds: List<Content>?) {
        ui.setRelated(relateds)
    }

    private fun onLoadUserdata(userData: UserData?) {
        ui.setUserData(userData)
    }

    /**
     * Copies the repository queue index by index into a list, then compares it with the new tracks
     * using MediaItem equality; how order and duplicates count is decided by sameElementsBy.
     */
    private fun isSamePlaylist(tracks: List<MediaItem>): Boolean {
        val exist = mutableListOf<MediaItem>()
        (0 until viewModel.repository.playlistSize()).forEach { index ->
            val item = viewModel.repository.getTrackAt(index)
            exist.add(item)
        }
        return tracks.sameElementsBy(exist) { t1, t2 ->
            t1 == t2
        }
    }

    /**
     * Both ids come from the view model, so they are only readable once onCreate has assigned it.
     */
    override val productId get() = viewModel.getRootId()

    override val sectionId: Long get() {
        return viewModel.getCategoryId()
    }

    private fun resumePlaybackIfIdle() {
        // Playback starts only when the player is neither playing nor idle-less; a paused player
        // in STATE_READY or one that is buffering is left as it is, so a user pause is not
        // overridden.
        if (!viewModel.repository.isPlaying && viewModel.repository.playbackState == Player.STATE_IDLE) {
            viewModel.repository.play()
        }
    }

    protected fun playPlaylist(tracks: List<Content.MediaItem>?) {
        if (!tracks.isNullOrEmpty()) {
            // Each track's id becomes the media id as a string; a null cover gives no artwork Uri.
            val mappingList = tracks.map {
                MediaItem.Builder()
                    .setMediaId("${it.id}")
                    .setUri(it.url)
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(it.title)
                            .setArtworkUri(it.cover?.let { cover -> Uri.parse(cover) })
                            .setDescription(it.description)
                            .setIsPlayable(true)
                            .build()
                    )
                    .build()
            }

            // When the repository is already playing this content's source, the existing queue is
            // reconciled in place instead of rebuilt, which keeps the current track and position.
            if (viewModel.repository.playbackSource().id == viewModel.getContentId()) {
                syncPlayerQueue(mappingList)
            } else {
                val trackId = PlaylistPrefs.getLastTrackId(viewModel.getContentId())
                val time = PlaylistPrefs.getLastTrackPosition(viewModel.getContentId())
                var selectedItem = 0
                var position = 0L
                // Picks the saved track. Example: ids [5, 9, 12], saved id 9 and time 30000 give
                // selectedItem 1 and position 30000; if the saved id is not in the list, playback
                // starts at index 0 from 0 and the saved time is dropped. With duplicate ids the
                // last match wins, as the loop does not stop early.
                tracks.forEachIndexed { index, item ->
                    if (item.id == trackId) {
                        selectedItem = index
                        position = time
                    }
                }
                Content.preparePlaylist(
                    this@ActivityContent,
                    viewModel.getContentId(),
                    mappingList,
                    selectedItem,
                    position
                )
            }
        }
    }

    private fun getHolder(): AudioDataExoPlayer {
        return playerHolder
    }

    /**
     * Hands the lazily built holder to the PlaybackHost contract.
     */
    override fun getPlayer(): AudioDataExoPlayer {
        return getHolder()
    }

    // Brings the player queue in line with the loaded playlist: drops tracks that are gone,
    // then inserts or moves each track to its playlist position.
    private fun syncPlayerQueue(mappingList: List<MediaItem>) {
        // An unchanged queue is not touched, only resumed if idle.
        if (isSamePlaylist(mappingList)) {
            Logger.debug("loaded track is equals with player tracks")
            resumePlaybackIfIdle()
            return
        }
        // Indices to drop are collected first, matched by media id only, before any removal
        // changes positions.
        val removeIndices = (0 until viewModel.repository.playlistSize()).filter { index ->
            val remoteItem = viewModel.repository.getTrackAt(index)
            mappingList.none { it.mediaId == remoteItem.mediaId }
        }
        // Remove from the end so the remaining indices stay valid.
        removeIndices.asReversed().forEach { index ->
            viewModel.repository.removeTrack(index)
        }
        // Each new item is looked up again after earlier changes, so the size and positions are
        // re-read every pass. Example: queue [C, A], playlist [A, C]: A found at 1 moves to 0,
        // giving [A, C]; C is then at 1 and stays. Queue [A, C], playlist [A, B, C]: B is absent
        // and is added at 1.
        for (remoteIndex in mappingList.indices) {
            val remoteItem = mappingList[remoteIndex]
            val localSize = viewModel.repository.playlistSize()
            val currentIndex = (0 until localSize).firstOrNull { localIndex ->
                val currentItem = viewModel.repository.getTrackAt(localIndex)
                currentItem.mediaId == remoteItem.mediaId
            } ?: -1
            if (currentIndex < 0) {
                viewModel.repository.addTrack(remoteIndex, remoteItem)
            } else if (currentIndex != remoteIndex) {
                viewModel.repository.moveTrack(currentIndex, remoteIndex)
            }
        }
        resumePlaybackIfIdle()
    }

    private fun uploadContent(file: File, filename: String?, title: String?, desc: String?) {
        // The dialog cannot be dismissed by the user; it closes only in onUploadFinished.
        val dialog = PaintingProgressDialog(this)
        dialog.apply {
            setCancelable(false)
            show()
            setLoading(true)
        }
        viewModel.uploadAttachment(
            file = file,
            title = title,
            desc = desc,
            callback = object : UploadCallbackAdapter() {
                // On success the attachment id is cleared and the content synced so the new upload
                // shows. On failure the callback message is shown and retry calls uploadContent
                // again with the same arguments, which opens a new progress dialog.
                override fun onUploadFinished(success: Boolean, message: String?, response: UploadResponse?) {
                    dialog.dismiss()
                    alert(this@ActivityContent) {
                        setCancelable(false)
                        if (success) {
                            setGravity(UiR.drawable.ic_upload_success)
                            setTitle(getString(R.string.upload_success_title))
                            setMessage(getString(R.string.upload_success_message))
                            viewModel.setAttachmentId(null)
                            viewModel.syncContent()
                        } else {
                            setGravity(UiR.drawable.ic_upload_failed)
                            setTitle(getString(R.string.upload_failed_title))
                            setMessage(message)
                            setPositiveButtonRes(R.string.retry) {
                                uploadContent(
                                    file = file,
                                    filename = filename,
                                    title = title,
                                    desc = desc
                                )
                            }
                            setNegativeButtonRes(R.string.cancel)
                        }
                    }
                }

                // Pending turns on the indeterminate state; started turns it off so progress
                // fractions can be shown.
                override fun onUploadPending() {
                    dialog.setLoading(true)
                }

                override fun onUploadProgress(progress: Float) {
                    dialog.setProgressFraction(progress)
                }

                override fun onUploadStarted() {
                    dialog.setLoading(false)
                }
            }
        )
    }

    override fun onMetadataSelected(item: Metadata, index: Int) {
        // The tapped item's index becomes the start position in the big view of that item's
        // content.
        ActivityPaintings.startActivity(
            context = this,
            contentId = item.contentId,
            isMyPainting = false,
            startPosition = index,
            viewType = PaintingData.ViewType.BIG
        )
    }

    override fun onCommentClick(comment: Notation) {
        // Not implemented
    }

    override fun onBack() {
        // Opens the comment sheet for this content through the launcher, whose result is ignored.
        SheetComment.launch(commentSheetLauncher, this@ActivityContent, viewModel.getContentId(), 1)
    }

    override fun onItemClick(view: View, pic: String, position: Int) {
        ActivityGallery.start(this, pic, view)
    }

    override fun onMetadataShare(item: Metadata) {
        viewModel.openPlaylistPicker(this, item.serverId, 44)
    }

    override fun resolveThemeRes(group: Int): Int {
        // The group argument is not read; the theme depends only on the build flavor.
        if (BuildConfig.FLAVOR == AppConfig.Flavor.NABA.value) {
            return UiR.style.Theme_Content_Naba
        }
        return UiR.style.Theme_Content
    }

    override fun onPageChanged(page: Int) {
        // The rate indicator is shown until the view model answers; a null result only hides it
        // and keeps the previous rate.
        ui.setRateVisible(true)
        viewModel.rateItem(this, viewModel.getContentId(), page) {
            ui.setRateVisible(false)
            it?.let { result -> ui.setRate(result) }
        }
    }

    override fun onLikeItem(comment: Notation, index: Int) {
        // runBlocking holds the calling thread until the account lookup returns. A null result or
        // a guest account makes the tap do nothing.
        runBlocking { AccountStore.findAllAccounts() }.takeIf { it != null }?.let {
            if (!it.isGuest) {
                // The liking flag marks the row busy until the callback; iLiked flips only when
                // the request reports success. Example: 1 becomes 0, 0 becomes 1, and any value
                // other than 1 becomes 1.
                comment.liking = true
                ui.updateQuoteNotation(comment, index)
                viewModel.likeNotation(this, comment) { liked ->
                    comment.liking = false
                    if (liked) {
                        comment.iLiked = if (comment.iLiked == 1) 0 else 1
                    }
                    ui.updateQuoteNotation(comment, index)
                }
            }
        }
    }

    override fun onDownload(id: Long, title: String?, type: String) {
        ActivityContents.start(this, id, title, type)
    }

    override fun onRefresh() {
        ActivityNotations.start(this, viewModel.getContentId(), 1)
    }

    override fun updateComment(comment: Comment) {
        // Same account gating as onLikeItem, then the adult check, then the sheet opens as a reply
        // to this comment.
        runBlocking { AccountStore.findAllAccounts() }.takeIf { it != null }?.let {
            if (!it.isGuest) {
                doWithAdultCheck {
                    SheetComment.launch(commentSheetLauncher, this, viewModel.getContentId(), 1, comment, isReply = true)
                }
            }
        }
    }

    override fun setPageEnabled(type: Int, checked: Boolean) {
        // The bookmark control for this type is marked busy and cleared when the toggle finishes,
        // whatever its outcome.
        ui.updateBookmarkState(type, true)
        viewModel.toggleBookmark(this, viewModel.getContentId(), type, checked) {
            ui.updateBookmarkState(type, false)
        }
    }

    override fun onReport() {
        // Does nothing until content has been loaded into the UI.
        ui.content?.share(this)
    }

    override fun onComplete() {
        ActivityPaintings.startActivity(this, viewModel.getContentId())
    }

    override fun onShare(action: String, title: String?, desc: String?, pic: String?) {
        // Nothing happens until the view model holds a user record.
        if (viewModel.userRecord == null) return
        Action.prepareAction(
            this,
            action,
            0,
            null,
            0,
            viewModel.getContentId(),
            title,
            desc,
            pic
        )
    }

    override fun loadReplies(comment: Comment) {
        viewModel.openPlaylistPicker(this, comment.id, 1)
    }

    override fun displayComment(comment: Comment) {
        runBlocking { AccountStore.findAllAccounts() }.takeIf { it != null }?.let {
            if (!it.isGuest) {
                doWithAdultCheck {
                    SheetComment.launch(commentSheetLauncher, this, viewModel.getContentId(), 1, comment)
                }
            }
        }
    }

    override fun onNotationClick(notation: Notation) {
        viewModel.openPlaylistPicker(this, notation.id, 2)
    }

    override fun likeComment(comment: Comment, index: Int) {
        // The like state shows busy until the answer; the comment's current iLiked is sent, and
        // the screen reloads only on success.
        ui.updateLikeState(true, index)
        viewModel.submitNotation(
            this,
            1,
            comment.id,
            comment.iLiked
        ) { result ->
            ui.updateLikeState(false, index)
            if (result) {
                viewModel.reload()
            }
        }
    }

    override fun onClose() {
        ActivityComments.launchWithResult(commentsLauncher, this@ActivityContent, viewModel.getContentId(), 1, themeIndex)
    }

    override fun onPlay() {
        // A non-guest account opens the image picker after the adult check and returns from
        // onPlay; a null account or a guest falls through to the login prompt.
        runBlocking { AccountStore.findAllAccounts() }.takeIf { it != null }?.let {
            if (!it.isGuest) {
                doWithAdultCheck {
                    imagePickerLauncher.launch(MediaOptions())
                }
                return
            }
        }
        showAlertDialog {
            setTitleRes(R.string.login_required_title)
            setMessageRes(R.string.login_required_message)
            setPositiveButtonRes(R.string.login) {
                // The login screen is started by class name with CLEAR_TOP.
                startActivity(
                    Intent().setClassName(
                        this@ActivityContent,
                        "com.norletor.mahak.view.auth.ActivityAuth"
                    ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            }
            setNegativeTextRes(R.string.cancel)
        }
    }

    override fun onPause() {
        Logger.info("onPause")
        super.onPause()
    }

    override fun onPostResume() {
        super.onPostResume()
        // Runs on every resume, so the background music service is told to resume each time this
        // screen returns to the front.
        ServiceBgMusic.sendResume(this)
    }

    override fun finishActivity() {
        // Back handling is delegated to the UI, which decides whether to close the screen.
        ui.handleBackPress()
    }

    override fun onDestroy() {
        Logger.info("onPause")
        // Stops playback from this screen's player before the activity is torn down.
        getHolder().stop()
        super.onDestroy()
    }

    companion object {

        /**
         * Only builds the intent; the extra keys must match those read in onCreate, and the zero
         * defaults match its fallbacks.
         */
        fun createIntent(
            context: Context,
            contentId: Long,
            shelfId: Long = 0,
            relId: Long = 0
        ): Intent {
            return Intent(context, ActivityContent::class.java).apply {
                putExtra("com.norletor.mahak.extra.CONTENT_ID", contentId)
                putExtra("arg.SHELF_ID", shelfId)
                putExtra("arg.REL_ID", relId)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }

        /**
         * Starts the screen with a fade in and out and without CLEAR_TOP, so an existing instance
         * higher in the task is not cleared.
         */
        fun startWithTransition(
            context: Context,
            contentId: Long,
            from: View?,
            shelfId: Long = 0,
            relId: Long = 0
        ) {
            context.startActivity(Intent(context, ActivityContent::class.java).apply {
                putExtra("com.norletor.mahak.extra.CONTENT_ID", contentId)
                putExtra("arg.SHELF_ID", shelfId)
                putExtra("arg.REL_ID", relId)
            },
                ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
            )
        }

        /**
         * Same as startWithTransition, but adds CLEAR_TOP like createIntent.
         */
        fun startWithTransitionAndFlags(
            context: Context,
            contentId: Long,
            from: View?,
            shelfId: Long = 0,
            relId: Long = 0
        ) {
            context.startActivity(Intent(context, ActivityContent::class.java).apply {
                putExtra("com.norletor.mahak.extra.CONTENT_ID", contentId)
                putExtra("arg.SHELF_ID", shelfId)
                putExtra("arg.REL_ID", relId)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            },
                ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
            )
        }
    }
}
