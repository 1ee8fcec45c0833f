/*
 * Hosts an EPUB reader screen that takes a content type and id from its launch intent, builds the
 * view model and the UI, and then paginates the book to the pager's measured size. The view
 * model's observers push pages, chapters, search results, highlights, account, layout direction
 * and player state into the UI. UI and reader callbacks such as page jumps, highlight saves,
 * search, quoting and sharing are forwarded back to the view model. Pagination runs again when a
 * layout-affecting preference changes, and reading progress is saved in onStop.
 */
package com.norletor.mahak.view.reader.epub

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.norletor.mahak.model.Account
import com.norletor.mahak.model.BookHighlight
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.model.EpubChapter
import com.norletor.mahak.model.EpubPage
import com.norletor.mahak.model.EpubViewWithPosition
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.UserData
import com.norletor.mahak.module.player.VoicePlayer
import com.norletor.mahak.view.cafe.SheetPostQuote
import viewmodel.EpubViewModel
import reader.ReaderCallbacks
import common.AppLinks
import common.ReaderFactory
import content.ContentProvider
import config.AppConfig
import config.ReaderSettings
import util.ShareUtils
import ir.yadgirinovin.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ActivityEpubReader : BaseActivity(), ReaderCallbacks, CoroutineScope {

    /**
     * The extra keys written here must match the ones read in onCreate; a content id of 0 makes
     * the screen stop before any view model is created.
     */
    companion object Launcher {
        fun start(context: Context, contentType: Int, contentId: Long) {
            context.startActivity(
                Intent(context, ActivityEpubReader::class.java)
                    .putExtra("extra.CONTENT_TYPE", contentType)
                    .putExtra("extra.CONTENT_ID", contentId)
            )
        }
    }

    private lateinit var ui: ActivityEpubReaderUI
    /**
     * Left uninitialized when the intent carries no content id, which is why onStop checks
     * isInitialized before using it.
     */
    private lateinit var viewModel: EpubViewModel
    /**
     * Owned by the activity and handed to reader components through getPositionLiveData.
     */
    private val positionLiveData = MutableLiveData<EpubViewWithPosition>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDrawUnderStatusBar(true)
        // The loaded brightness goes both to the reader settings and to this window; the
        // attributes object must be assigned back to the window for the new screenBrightness to
        // take effect.
        val settings = ReaderSettings
        val brightness = settings.loadBrightness()
        settings.applyBrightness(brightness)
        val window = window
        val layoutParams = window.attributes
        layoutParams.screenBrightness = brightness
        window.attributes = layoutParams
        ui = ActivityEpubReaderUI(this, getContentLayoutMode(), this)
        setContentView(ui.drawerLayout)
        val cid = intent.getLongExtra("extra.CONTENT_ID", 0)
        val type = intent.getIntExtra("extra.CONTENT_TYPE", ContentBase.ContentType.CONTENT)
        // Returning here skips the view model, the observers and the first pagination, so the
        // screen shows only the empty UI.
        if (cid == 0L) return
        // createContentProvider runs before viewModel is assigned; this is fine because its
        // lambdas read viewModel only when they are invoked later.
        viewModel = EpubViewModel.create(this, type, cid, createContentProvider()).apply {
            observeAccount(this@ActivityEpubReader, ::onLoadAccount)
            observeUserData(this@ActivityEpubReader, ::onLoadUserData)
            observeLayoutDirection(this@ActivityEpubReader, ::onLoadLayoutDirection)
            observePages(this@ActivityEpubReader) {
                // Each new page list is shown starting from the view model's start page and
                // offset, so a saved position is restored.
                ui.setPages(it, getStartPage(), getStartOffset())
            }
            observeChapters(this@ActivityEpubReader) {
                ui.setChapters(it)
            }
            observeSearchResults(this@ActivityEpubReader) {
                ui.showSearchResults(it)
            }
            observePlayer(this@ActivityEpubReader, ::onChangedPlayerState)
            observePagesLoadingState(this@ActivityEpubReader, ::onChangedPagesLoadingState)
            observeHighlights(this@ActivityEpubReader) {
                ui.observeHighlights(lifecycleScope, it)
            }
        }
        // Posting defers the read of the pager's size until after layout, since width and height
        // are still zero during onCreate; pagination depends on these dimensions.
        ui.pager.postDelayed({
            viewModel.loadPages(this, ui.pager.width, ui.pager.height)
        }, 50)
    }

    private fun createContentProvider(): ContentProvider {
        return ReaderFactory.create(
            context = this,
            downloadBinary = { viewModel.openStream(it) },
            downloadAudio = { viewModel.playAudio(it) },
            goToPageLink = ::goToLinkTargetPage
        )
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        super.onSharedPreferenceChanged(sharedPreferences, key)
        // Only text size, padding and line spacing change how text fits on a page, so only these
        // keys repaginate at the current pager size.
        when (key) {
            "epub_text_size",
            "epub_padding",
            "epub_line_space" -> {
                val width = ui.pager.width
                viewModel.loadPages(this, width, ui.pager.height)
            }
        }
    }

    /**
     * Progress is saved every time the screen stops with content loaded, before the base class runs.
     */
    override fun onStop() {
        if (::viewModel.isInitialized) viewModel.saveProgress(ui.getCurrentPage(), ui.defaultTheme)
        super.onStop()
    }

    override fun getThemeResource(mode: Int): Int {
        return R.style.AppTheme_Adault_NoStatusBg
    }

    override val coroutineContext: CoroutineContext get() = Dispatchers.Main

    override fun goToPage(page: Int) {
        // The pager moves 300 ms after the panel starts closing, so the jump happens once the
        // panel is out of the way.
        ui.closePanel()
        ui.drawerLayout.postDelayed({
            ui.pager.setCurrentItem(page)
        }, 300)
    }

    override fun onChapterSelected(chapter: EpubChapter) {
        ui.openChapters()
        ui.drawerLayout.postDelayed({
            // Chapters that carry a link id are resolved through link lookup; otherwise the
            // chapter's stored page index is used directly.
            if (chapter.linkId != null)
                goToLinkTargetPage(chapter.fullLink)
            else
                ui.pager.setCurrentItem(chapter.page)
        }, 300)
    }

    override fun onHighlightSelected(highlight: BookHighlight) {
        ui.openChapters()
        ui.drawerLayout.postDelayed({
            goToLinkTargetPage(highlight.pageLink)
        }, 300)
    }

    override fun handleBack() {
        if (!ui.closeDrawers()) super.handleBack()
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    /**
     * The loading indicator is turned on before the query, which may be null, is passed to the
     * view model.
     */
    override fun onSearch(query: String?) {
        ui.setSearchLoading(true)
        viewModel.search(query)
    }

    override fun getContentProvider(): ContentProvider {
        return viewModel.getContentProvider()
    }

    override fun getPositionLiveData(): MutableLiveData<EpubViewWithPosition> {
        return positionLiveData
    }

    override fun onPageCallbackRequested(
        page: EpubPage,
        pageX: Int,
        pageY: Int,
        text: String,
        callback: (Long) -> Unit
    ) {
        // Stores a highlight for the selected text at the given page coordinates; the callback
        // receives the Long value the view model returns.
        viewModel.saveHighlight(page, pageX, pageY, text, callback)
    }

    override fun onPageHighlightsRequested(
        page: EpubPage,
        callback: (List<BookHighlight>) -> Unit
    ) {
        viewModel.getPageHighlights(page, callback)
    }

    override fun onTextSelected(textView: TextView) {
        ui.onTextSelected(textView)
    }

    override fun onTextDeselected(textView: TextView) {
        ui.onTextDeselected()
    }

    override fun onPostQuote(quote: String) {
        SheetPostQuote.show(this, viewModel.getContent(), quote)
    }

    override fun onShareText(text: String) {
        val link = if ("Readora" == AppConfig.Flavor.NABA.flavorName) "https://books.example/" else AppLinks.getAppUrl()
        // The shared body puts the selected text, the book title, a blank line, the share message
        // and the app link on separate lines.
        ShareUtils.shareText(
            this,
            "$text\n${viewModel.getBookTitle()}\n\n${getString(R.string.share_message)}\n$link",
            "",
            getString(R.string.epub_share_text_title)
        )
    }

    override fun onAudioPositionChanged(position: Long, mode: Int, mediaID: Int) {
        viewModel.setAudioPosition(position)
    }

    private fun onLoadLayoutDirection(direction: Int) {
        ui.drawerLayout.layoutDirection = direction
    }

    private fun onLoadUserData(data: UserData?) {
    }

    private fun onLoadAccount(account: Account?) {
        // Menu items are shown only when there is no account or the account is a guest.
        ui.setShowMenuItems(account == null || account.isGuest)
    }

    private fun onChangedPagesLoadingState(state: FetchState) {
        // Every status other than LOADING hides the loading indicator, including failures.
        when (state.status) {
            FetchState.Status.LOADING -> {
                ui.setLoading(true)
            }
            else -> {
                ui.setLoading(false)
            }
        }
    }

    private fun goToLinkTargetPage(link: String) {
        // The view model resolves the link to a target, and the UI's scrollToLink is passed as the
        // callback that performs the scroll.
        viewModel.findLinkTarget(link, ui::scrollToLink)
    }

    fun onChangedPlayerState(player: VoicePlayer) {
        // Playback states 4 and 1 are "ended" and "idle"
        if (player.getPlaybackState() == 4 || player.getPlaybackState() == 1) {
            // When hidden, the controller is detached from the player; otherwise the player is
            // attached before the controller is made visible.
            ui.setPlayerVisible(false)
            ui.controllerView.player = null
        } else {
            ui.controllerView.player = player
            ui.setPlayerVisible(true)
        }
    }
}
