/*
 * Runs the EPUB reader screen. It builds its view through ActivityEpubReaderUI, gets a
 * ReaderViewModel for the intent's URI and connects each of the view model's observable streams to
 * a handler that passes the data on to the UI. Rendering starts shortly after the view is set, and
 * starts again when one of three layout preferences changes; each run passes the pager's width
 * less twice the padding, and the pager's height. As ReaderCallback it turns UI events such as
 * search, highlighting and chapter or page selection into view-model calls or pager moves. The
 * last page is saved in onStop, and the preference listener is added in onCreate and removed in
 * onDestroy.
 */
package com.norletor.mahak.module.reader.epub.ui.view

import app.reader.adapters.ReaderCallback
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.core.data.model.UserData
import app.epub.EpubPrefs.INSTANCE as EpubPrefs
import extensions.dpToPx
import extensions.getFont
import androidx.core.view.children
import java.io.InputStream
import java.util.Locale
import markdown.ImageMarkdownRenderer
import markdown.MarkdownRenderer
import app.exoplayer.AudioDataExoPlayer as VoicePlayer
import app.reader.BookHighlight
import app.reader.EpubChapter
import app.reader.EpubPage
import app.ui.BaseActivity
import app.ui.IdRes
import app.viewmodel.ReaderViewModel
import app.reader.EpubSearch

class ActivityEpubReader : BaseActivity(), SharedPreferences.OnSharedPreferenceChangeListener,
    ReaderCallback {
    /**
     * Handed out through getLifecycleOwner; nothing in this class writes to it.
     */
    private val lifecycleRegistry = MutableLiveData<Any>()
    private lateinit var viewModel: ReaderViewModel
    /**
     * Created in onCreate before the early return on a missing URI, so it exists even when
     * viewModel does not.
     */
    private lateinit var ui : ActivityEpubReaderUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)
        // 1. Initialize Brightness
        val bright = EpubPrefs.screenBrightness
        EpubPrefs.screenBrightness = bright
        window.attributes = window.attributes.apply { screenBrightness = bright }

        // --- EXTRACT INTENT EXTRAS ---
        intent.getBooleanExtra("com.norletor.mahak.extra.SHOW_ACTION_SHARE", true)
        val isEnc = intent.getBooleanExtra("com.norletor.mahak.extra.IS_ENCRYPTED", false)

        ui = ActivityEpubReaderUI(this,this)
        setContentView(ui.createView())

        // 3. File & ViewModel Init
        val uri = intent.data ?: return
        viewModel = ReaderViewModel.getViewModel(this, uri, isEnc, createRenderer())
        viewModel.observePreferences(this) {
            onLoadAccount(it)
        }
        viewModel.observeUserData(this) {
            onLoadUserData(it)
        }
        viewModel.observeRtlState(this) {
            onLoadLayoutDirection(it)
        }
        viewModel.observePages(this) {
            showChapterList(it)
        }
        viewModel.observeTableOfContents(this) {
            showSearchResults(it)
        }
        viewModel.observeSearchResults(this) {
            showLinkMap(it)
        }
        viewModel.observeLoadingState(this) {
            onChangedPlayerState(it)
        }
        viewModel.observeDownloadState(this) {
            onChangedPagesLoadingState(it)
        }
        viewModel.observePagingFlow(this) {
            showContent(it)
        }
        // The text size, padding and line space set in the settings sheet lay the book out again.
        getSharedPreferences("prefs_epub", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this)
        // 4. Start Render
        ui.pager.postDelayed({
            // The delay lets the pager be measured first, because width and height read before
            // layout are zero. Padding counts both sides: if dpToPx turns a padding of 16 into 32
            // px, 64 px is taken off the width.
            val size = dpToPx(EpubPrefs.padding) * 2
            startRender(size)
        }, 100)

    }

    private fun startRender(padding: Int) {
        // Callers compute padding the same way, so the first render and re-renders after a
        // preference change use the same area.
        viewModel.startDownload(this, ui.pager.width - padding, ui.pager.height)
    }

    /**
     * Walks the tree depth first and gives every group and leaf the same View layout-direction
     * constant.
     */
    private fun setLayoutDirectionRecursively(view: View, rtl: Int) {
        if (view is ViewGroup) {
            view.layoutDirection = rtl
            view.children.forEach { child ->
                setLayoutDirectionRecursively(child, rtl) // Recursively apply the same direction
            }
        } else {
            view.layoutDirection = rtl
        }
    }

    private fun goToLinkTargetPage(link: String) {
        // The view model resolves the link and reports the from and to positions that the UI
        // scrolls between.
        viewModel.handleLinkClick(link) { from, to ->
            ui.scrollToLink(from, to)
        }
    }

    private fun createRenderer(): ImageMarkdownRenderer {
        return ImageMarkdownRenderer(this) { (it as ImageMarkdownRenderer.ImageOptions).run {
            // The code font falls back to Typeface.DEFAULT when getFont returns null.
            setCodeTypeface(this@ActivityEpubReader.getFont(IdRes.codeFont) ?: Typeface.DEFAULT)
            // Resources that the content refers to are read through the view model. The link
            // handler plays audio, and the image handler goes to a link target.
            setStreamLoader { openResource(it as String) }
            setLinkClickHandler { playAudio(it as String) }
            setImageClickHandler { goToLinkTargetPage(it as String) }
        } }
    }

    private fun playAudio(audioLink: String) {
        viewModel.playAudio(audioLink)
    }

    private fun openResource(relativePath: String): InputStream? {
        return viewModel.openResource(relativePath)
    }

    private fun onChangedPagesLoadingState(it: DownloadState) {
        ui.onDownloadState(it)
    }

    private fun showChapterList(it: List<EpubPage>) {
        ui.setPages(it,viewModel.getLastPage())
    }

    private fun showSearchResults(it: List<EpubChapter>) {
        ui.setChapters(it)
    }

    private fun showLinkMap(it: Map<Int, List<EpubSearch>>) {
        ui.showSearchResult(it)
    }

    private fun showContent(it: PagingData<BookHighlight>) {
        ui.observeChapters(lifecycleScope, it)
    }

    private fun onLoadAccount(account: Account?) {
        // The secondary button is shown only for a missing or guest account.
        ui.setShowSecondaryButton(account == null || account.isGuest)
    }

    private fun onLoadLayoutDirection(rtlDirection: Int) {
        // 1. Get the Resources and the Configuration
        val res = resources
        val configuration = res.configuration

        // 2. Determine the new direction and language based on the input value
        val newLanguage = if (rtlDirection == View.LAYOUT_DIRECTION_LTR) "en" else "fa"
        val newLocale = Locale(newLanguage)

        // 3. Update the Configuration object
        configuration.setLayoutDirection(newLocale)

        // Direction is applied to the tree returned by ui.createView().
        setLayoutDirectionRecursively(ui.createView(), rtlDirection)
    }

    private fun onLoadUserData(userData: UserData?) {

    }

    override fun finish() {
        // Every exit through finish reports RESULT_OK to the caller.
        setResult(RESULT_OK)
        super.finish()
    }

    override fun onSearchQuery(query: String) {
        // The loading state is set before the query runs, and results come back later through an
        // observer set in onCreate.
        ui.setSearchLoading(true)
        viewModel.search(query)
    }

    override fun onNoteSaved(text: String, callback: (Any?) -> Unit) {
        viewModel.fetchResource(text, callback)
    }

    override fun getStyleProvider(): MarkdownRenderer = viewModel.getMarkwon()

    override fun onPageLongClick(page: EpubPage, callback: (List<BookHighlight>) -> Unit) {
        viewModel.loadPageHighlights(page, callback)
    }

    override fun onPageEdited(page: EpubPage, selStart: Int, selEnd: Int, text: String, callback: (Long) -> Unit) {
        viewModel.addHighlight(page, selStart, selEnd, text, callback)
    }

    override fun onHighlightRangeChanged(highlightId: Long, start: Int, end: Int) {
        viewModel.syncBookmark(highlightId)
    }

    override fun applyTextSize(textView: TextView) {
        ui.onTextSelected(textView)
    }

    override fun applyTextStyle(textView: TextView) {
        ui.onTextDeselected()
    }

    override fun onHighlightSelected(highlight: BookHighlight) {
        ui.showChaptersDrawer()
        // After the drawer call, the pager moves to the highlight's page 300 ms later through the
        // root view's queue.
        ui.createView().postDelayed({
            ui.pager.setCurrentItem(highlight.page)
        },300)
    }

    override fun onPageSelected(page: Int) {
        ui.showSearchDrawer()
        ui.createView().postDelayed({
            ui.pager.setCurrentItem(page)
        },300)
    }

    override fun onChapterSelected(chapter: EpubChapter) {
        ui.showChaptersDrawer()
        ui.createView().postDelayed({
            // A chapter with a linkId goes through link resolution using fullLink; otherwise the
            // pager jumps straight to its page index.
            if(chapter.linkId!=null){
                goToLinkTargetPage(chapter.fullLink)
                return@postDelayed
            }
            ui.pager.setCurrentItem(chapter.page)
        },300)
    }

    override fun onDismiss() {
        viewModel.incrementInteraction()
    }

    fun onChangedPlayerState(player : VoicePlayer){
        // Playback states 4 and 1 are "ended" and "idle"
        if (player.playbackState != 4 && player.playbackState != 1 && player.playWhenReady) {
            ui.controllerView.player = player
            ui.setPlayerVisible(true)
        }
        else{
            // The view is hidden before the player is detached from the controller.
            ui.setPlayerVisible(false)
            ui.controllerView.player = null
        }
    }

    override fun getLifecycleOwner(): MutableLiveData<Any> = lifecycleRegistry

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when(key){
            "epub_text_size","epub_padding","epub_line_space"->{
                val pad = dpToPx(EpubPrefs.padding) * 2
                startRender(pad)
            }
        }
    }

    override fun onStop() {
        // The guard covers the early return in onCreate, where no URI meant no view model.
        if (::viewModel.isInitialized) {
            // The current page is saved before super.onStop.
            viewModel.updateLastPage(ui.getCurrentPage())
        }
        super.onStop()
    }

    override fun onDestroy() {
        // Uses the same preferences file name as the registration in onCreate, or the listener
        // would stay registered.
        getSharedPreferences("prefs_epub", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun finishActivity() {
        // A close request first closes any open drawer, and the activity finishes only when
        // closeDrawers returns false.
        if (!ui.closeDrawers()) {
            super.finishActivity()
        }
    }
}
