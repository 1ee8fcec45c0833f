/*
 * Shows an image book page by page and plays a voice track for it through a shared player.
 * onCreate reads the extras, shows a spinner and subscribes to three view-model streams. A loaded
 * book picks the layout by viewType, and the voice list goes to the UI. A selected voice becomes a
 * playlist with one media item per page or attachment, and the shared player restarts on it. A
 * player listener keeps the screen awake and pauses the view-model timer while audio plays, and it
 * moves the UI to the current item. The lifecycle methods pause and resume playback, save progress
 * on stop and store the position on destroy.
 */
package com.norletor.mahak.view.reader.imagebook

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.RawResourceDataSource
import app.media.ThemedActivity
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.model.ImageBook
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.service.ServiceBgMusic
import com.norletor.mahak.view.recording.ActivityRecordImageBookVoice
import app.data.MediaStorage
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import java.io.File
import kotlinx.coroutines.runBlocking
import logging.Logger
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import app.exoplayer.SharedPlayer
import ui.imagebook.PageActions
import app.database.migrations.DataRepository
import app.viewmodel.ImageBookViewModel

/**
 * The class implements PageActions, so the layouts built in onLoadImgeBook send page taps,
 * removals and recording requests back to this activity.
 */
@SuppressLint("UnsafeOptInUsageError")
class ActivityReaderImageBook : ThemedActivity(), PageActions {

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads. Building the intent also calls
         * ServiceBgMusic.sendPlay, whether or not the intent is then started.
         */
        fun intentFor(
            context: Context,
            contentType: Int,
            contentId: Long,
            shelfId: Long,
            relId: Long
        ): Intent {
            ServiceBgMusic.sendPlay(context)
            return Intent(context, ActivityReaderImageBook::class.java)
                .putExtra("extra.CONTENT_TYPE", contentType)
                .putExtra("extra.CONTENT_ID", contentId)
                .putExtra("extra.SHELF_ID", shelfId)
                .putExtra("extra.REL_ID", relId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    /**
     * This is assigned only in onCreate after the contentId check. When contentId is 0 it stays
     * uninitialized, which is why onDestroy checks isInitialized.
     */
    private lateinit var viewModel: ImageBookViewModel
    /**
     * This stays null until a book with viewType 0, 1 or 2 has loaded, so every use goes through a
     * null-safe call.
     */
    private var ui: ActivityReaderImageBookUI? = null
    /**
     * This is set only when onPause actually interrupted playback.
     */
    private var resumeAfterPause: Boolean = false

    // -------------------------------------------------------------------------
    // Voice selector result launcher
    // -------------------------------------------------------------------------
    private val voiceSelectorLauncher = SheetImageBookVoiceSelector.registerLauncher(this) {
        // The launcher is created as a property at construction, before onCreate runs. The
        // selector's result goes through the same id check as any other voice choice.
        setSelectedVoiceId(it)
    }

    // -------------------------------------------------------------------------
    // Playback listener
    // -------------------------------------------------------------------------
    private val playbackListener = object : Player.Listener {
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // The timer runs only while no audio is playing. It pauses when the player is playing
            // and resumes otherwise.
            if (SharedPlayer.instance.isPlaying) viewModel.pauseTimer() else viewModel.resumeTimer()
        }

        override fun onPlaybackStateChanged(state: Int) {
            val playing = SharedPlayer.instance.isPlaying
            // The screen is kept awake exactly as long as audio is playing.
            ui?.setKeepOn(playing)
            if (playing) viewModel.pauseTimer() else viewModel.resumeTimer()
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            // Playlist items are built in page order, so the new media item index is used directly
            // as the page to show.
            ui?.showPosition(newPosition.mediaItemIndex)
        }
    }

    // -------------------------------------------------------------------------
    // Media playlist building
    // -------------------------------------------------------------------------
    private fun buildServerVoiceList(metadata: Metadata): List<MediaItem> {
        // Null attachments produce an empty playlist.
        Logger.log("creating server voice media list with size: ${metadata.attachments?.size}")
        return buildList {
            metadata.attachments?.forEach { attachment ->
                if (attachment.uri.isNullOrEmpty()) {
                    // The placeholder keeps each item at the same position as its attachment, so
                    // item indexes still match pages. return@forEach skips to the next attachment.
                    add(MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(common.R.raw.empty)))
                    return@forEach
                }
                val file = File(attachment.uri!!)
                if (file.exists()) add(MediaItem.fromUri(Uri.fromFile(file)))
                else add(MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(common.R.raw.empty)))
            }
        }
    }

    private fun buildUserVoiceList(imageBook: ImageBook, metadata: Metadata): List<MediaItem> {
        Logger.log("creating user voice media list userId:${metadata.userId} contentId:${metadata.contentId}")
        // metadata.userId must be non-null here, because the !! throws otherwise.
        val dir = MediaStorage.INSTANCE.trackFile(metadata.userId!!, metadata.contentId)
        // listFiles returns null when the directory is missing or not a directory. In that case
        // every page gets the empty placeholder.
        val files = dir.listFiles()
        return buildList {
            imageBook.pages.forEach { page ->
                Logger.log("------------------------------------------------")
                Logger.log("page: ${page.index}")
                var found = false
                if (files != null) {
                    for (file in files) {
                        Logger.log("file name: ${file.name} and page index:${page.index}")
                        // The dot after the index prevents false matches. Page 1 matches "1.m4a"
                        // but not "12.m4a". Only the first match in listing order is used.
                        if (file.name.startsWith("${page.index}.")) {
                            Logger.log("detected voice for page ${page.index}")
                            add(MediaItem.fromUri(Uri.fromFile(file)))
                            found = true
                            break
                        }
                    }
                }
                if (!found) {
                    Logger.log("not detected voice for page ${page.index}")
                    add(MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(common.R.raw.empty)))
                }
            }
        }
    }

    private fun startPlayback(playlist: List<MediaItem>, imageBook: ImageBook) {
        val player = SharedPlayer.instance
        // The listener is detached while the player is torn down and reattached at the end, so it
        // stays registered once.
        player.removeListener(playbackListener)
        player.stopAndRelease()
        // lastSeenPage is used as the item index and lastSeenTime as the position inside it.
        // onLoadSelectedVoice zeroes both, so a new voice starts at the first item.
        player.seekTo(imageBook.lastSeenPage, imageBook.lastSeenTime)
        player.prepareMediaItems(playlist)
        player.prepare()
        player.addListener(playbackListener)
    }

    // -------------------------------------------------------------------------
    // UI construction
    // -------------------------------------------------------------------------
    private fun onLoadImgeBook(imageBook: ImageBook?) {
        if (imageBook == null) return
        // Only viewType 0 is landscape. Any other value, including unknown ones, sets portrait
        // before the when below decides whether a UI is built.
        requestedOrientation = if (imageBook.viewType == 0)
            android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // For an unknown viewType the method returns here, so ui stays null and the loading view
        // remains on screen.
        val newUi: ActivityReaderImageBookUI = when (imageBook.viewType) {
            0 -> ActivityReaderImageBookLandscapeUI(this, this)
            1 -> ActivityReaderImageBookPortraitUI(this, this)
            2 -> ActivityReaderImageBookLearnUI(this, this)
            else -> return
        }
        ui = newUi
        // This replaces the spinner set in onCreate.
        setContentView(newUi.createView())
        newUi.showBook(imageBook)
    }

    private fun onLoadSelectedVoice(metadata: Metadata?) {
        Logger.log("on load selected voice for content id: ${metadata?.contentId} and user id: ${metadata?.userId}")
        // The player stops before the null check, so a null selection still ends the previous
        // voice.
        SharedPlayer.instance.stopAndRelease()
        if (metadata == null) return
        val book = viewModel.currentImageBook ?: return
        book.lastSeenPage = 0
        book.lastSeenTime = 0
        // A serverId of -1 means the voice comes from the metadata attachments. Any other value
        // reads per-page files from the user's local track directory.
        val playlist = if (metadata.serverId == -1L)
            buildServerVoiceList(metadata)
        else
            buildUserVoiceList(book, metadata)
        startPlayback(playlist, book)
    }

    private fun onLoadVoices(voices: List<Metadata>?) {
        Logger.log("on load voices")
        ui?.showVoices(voices)
    }

    private fun setSelectedVoiceId(voiceId: Long) {
        // Ids below -1 are dropped and -1 passes through. For example, -2 is ignored while -1
        // reaches loadVoice.
        if (voiceId < -1) return
        viewModel.loadVoice(voiceId)
    }

    // -------------------------------------------------------------------------
    // PageActions
    // -------------------------------------------------------------------------
    override fun onPageSelected(index: Int) {
        // This opens the voice selector for the current account and server. Its result arrives in
        // voiceSelectorLauncher.
        SheetImageBookVoiceSelector.launch(
            voiceSelectorLauncher,
            this,
            viewModel.getAccountId(),
            viewModel.serverId
        )
    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        // The same theme is returned for every age group.
        return com.norletor.mahak.R.style.AppTheme
    }

    override fun onPageRemoved(position: Int) {
        Logger.log("on study page:$position")
        viewModel.incrementStudiedPages()
    }

    override fun isEditable(): Boolean {
        // Editing is allowed only when hasVoiceRecording equals 1. A null content gives false.
        return viewModel.content?.hasVoiceRecording == 1
    }

    override fun finish() {
        // Every way out of this screen reports RESULT_OK to the caller.
        setResult(RESULT_OK)
        super.finish()
    }

    // -------------------------------------------------------------------------
    // Activity lifecycle
    // -------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)

        val contentId = intent.getLongExtra("extra.CONTENT_ID", 0)
        val contentType =
            intent.getIntExtra("extra.CONTENT_TYPE", ContentBase.ContentType.CONTENT)
        // With no content id the activity keeps no content view and never creates the view model.
        if (contentId == 0L) return

        val shelfId = intent.getLongExtra("extra.SHELF_ID", 0)
        val relId = intent.getLongExtra("extra.REL_ID", 0)

        val loadingView = frameLayout {
            ankoView({ ctx ->
                MaterialProgressBar(ctx).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2.0f, true, 0.0f, false)
                    useIntrinsicPadding = false
                }
            }, theme = 0) {}.lparams(width = wrapContent, height = wrapContent) {
                gravity = Gravity.CENTER
            }
        }
        // The root must fill the window so the spinner's CENTER gravity centers it on screen.
        loadingView.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        setContentView(loadingView)

        // The observers are tied to this activity's lifecycle. The book, the voice list and the
        // selected voice each arrive through their own callback.
        viewModel = ImageBookViewModel.getViewModel(this, contentType, contentId, shelfId, relId)
        viewModel.observeImageBook(this, ::onLoadImgeBook)
        viewModel.observeVoices(this, ::onLoadVoices)
        viewModel.observeSelectedVoice(this) { onLoadSelectedVoice(it) }
    }

    override fun onDestroy() {
        val player = SharedPlayer.instance
        // This holds the player position inside the current item, not an identifier.
        val sessionId = player.currentPosition
        // a track that played to the end starts over next time
        if (::viewModel.isInitialized) {
            viewModel.sessionId = if (sessionId == player.duration) 0L else sessionId
        }
        player.removeListener(playbackListener)
        // The shared player is only stopped here, not released, and only this activity's listener
        // is removed.
        player.stop()
        super.onDestroy()
    }

    override fun onPause() {
        if (SharedPlayer.instance.isPlaying) {
            // Audio the user had already paused stays paused after onResume.
            resumeAfterPause = true
            SharedPlayer.instance.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (resumeAfterPause) {
            resumeAfterPause = false
            SharedPlayer.instance.setPlayWhenReady(true)
        }
    }

    override fun onRefresh() {
        // Only an account result with isGuest == false opens the recorder. A guest account or a
        // null result shows the login dialog instead.
        if (runBlocking { DataRepository.findAllAccounts() }
                ?.isGuest == false) {
            ActivityRecordImageBookVoice.start(this, viewModel.getAccountId())
            return
        }
        alert {
            title(common.R.string.guest_record_title)
            message(common.R.string.guest_record_message)
            setPositiveButtonRes(common.R.string.login) {
                startActivity(
                    Intent()
                        .setClassName(
                            this@ActivityReaderImageBook,
                            "com.norletor.mahak.view.auth.ActivityAuth"
                        )
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            }
            setNegativeTextRes(common.R.string.cancel)
        }
    }

    override fun onStop() {
        // Progress is saved only when a layout was built, using that layout's current position.
        ui?.let { viewModel.saveProgress(it.currentPosition) }
        super.onStop()
    }
}
