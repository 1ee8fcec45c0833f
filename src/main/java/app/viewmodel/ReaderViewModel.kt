/*
 * Backs an EPUB reader screen. It copies the book from its Uri, decrypting it first when flagged,
 * parses it with Readium, renders each reading-order item from HTML through the markdown renderer,
 * and splits the rendered text into screen-sized pages with DynamicLayout. startDownload drives
 * that pipeline and publishes progress, pages, text direction and the table of contents through
 * LiveData; handleLinkClick and search read the posted pages, so they find nothing until a load
 * has finished. Highlights, bookmarks and the reading position are stored per user and book
 * through AppDatabase, and the user comes from userDataFlow, which must be collected for those
 * calls to act. An audio player is created lazily and released, together with any decrypted copy,
 * in onCleared.
 */
package app.viewmodel

import android.content.Context
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.text.DynamicLayout
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.R
import app.campaign.sync.CampaignSync
import app.config.AppConfig
import app.database.migrations.DataRepository
import app.db.AppDatabase
import app.course.DictionaryHolder
import app.epub.EpubPrefs.INSTANCE as EpubPrefs
import app.epub.EpubStorage.INSTANCE as EpubStorage
import app.exoplayer.AudioDataExoPlayer
import app.exoplayer.CachedExoPlayer
import extensions.copyUriToCacheFile
import extensions.getViewModel
import extensions.launchChild
import app.ui.extensions.launchInScope
import app.ui.extensions.launchInScopeIo
import app.ui.extensions.observeFlow as observe
import extensions.withMainContext
import app.log.Logger
import app.text.span.ParagraphIdSpan as IdSpan
import app.paging.ReaderRemoteMediator
import app.reader.BookHighlight
import app.reader.EpubChapter
import app.reader.EpubPage
import app.reader.EpubSearch
import app.tools.AesDecryptor
import util.dpToPx
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.core.data.model.UserData
import extensions.getFont as loadFont
import extensions.md5
import extensions.toTextSize
import java.io.File
import java.io.InputStream
import java.util.regex.Pattern
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.safety.Safelist
import org.readium.r2.shared.publication.Link
import org.readium.r2.streamer.parser.PubBox
import org.readium.r2.streamer.parser.epub.EpubParser
import markdown.MarkdownRenderer

/**
 * uri is the book source, isEncrypted selects the decrypting path in prepareEpub, and markwon
 * turns each chapter's HTML into spans.
 */
class ReaderViewModel(
    private val uri: Uri,
    private val isEncrypted: Boolean,
    private val markwon: MarkdownRenderer
) : ViewModel() {
    /**
     * Latest user seen by userDataFlow; while it is null, highlight, bookmark and position writes
     * are skipped.
     */
    private var user: UserData? = null
    /**
     * Id counter for table-of-contents entries; it is reset to 0 before each build, so the first
     * entry gets id 1.
     */
    private var nextId = 0L
    /**
     * Set by prepareEpub and left null if the Uri could not be copied; readers of it then return
     * early, null or an empty rendering.
     */
    private var openedPublication: PubBox? = null
    /**
     * The running startDownload coroutine, cancelled when a new download starts.
     */
    private var downloadJob: Job? = null
    private var currentPage = 0
    /**
     * Reading position loaded in prepareEpub and replaced by updateLastPage, which compares
     * against it to skip repeated writes.
     */
    private var lastPage = 0
    /**
     * Decrypted copy of an encrypted book, named by bookKey in the EPUB root dir and deleted in
     * onCleared; null for plain books.
     */
    private var decryptedFile: File? = null
    private var interactionCount = 0
    private val rtlState = MutableLiveData<Int>()
    private val tableOfContents = MutableLiveData<List<EpubChapter>>()
    /**
     * All pages of the book in reading order across every chapter; each page's position equals its
     * index in this list.
     */
    private val pages = MutableLiveData<List<EpubPage>>()
    /**
     * Receives the player on every playback state change so the UI can read its current state.
     */
    private val loadingState = MutableLiveData<AudioDataExoPlayer>()
    private val preferencesFlow = DataRepository.observeAccounts()
    /**
     * The map stores each emission in user as a side effect, so user follows the account only
     * while something collects this flow, as observeUserData does.
     */
    private val userDataFlow: Flow<UserData?> = DataRepository.observeUserData()
        .map { data ->
            user = data
            data
        }
    /**
     * Search snippets grouped by the position of the page they were found on.
     */
    private val searchResults = MutableLiveData<Map<Int, List<EpubSearch>>>()
    private val downloadState = MutableLiveData<DownloadState>()
    /**
     * Derived from the Uri string alone: its md5 text is hashed to an Int and widened to Long, so
     * the same Uri always gives the same key. It serves as the book id in the database and as the
     * decrypted file name.
     */
    private val bookKey: Long = uri.toString().md5().hashCode().toLong()
    private var encryptionKey: String = ""
    /**
     * Created on first access only, so a reader that never plays audio never builds a player.
     */
    private val player: Lazy<AudioDataExoPlayer> = lazy {
        createPlayer()
    }
    /**
     * Folder of the package's root file with a trailing slash, or "/"; it is set in startDownload,
     * so openResource resolves relative paths against it only after that.
     */
    private var baseDirectory: String = ""
    /**
     * Must stay declared after preferencesFlow: property initializers run top to bottom, and
     * createPagingFlow reads preferencesFlow at once.
     */
    private val pagingFlow: Flow<PagingData<BookHighlight>> = createPagingFlow()

    companion object {
        private val htmlWhitelist = Safelist()
            .addTags(
                "a", "b", "blockquote", "br", "caption", "cite", "code", "col",
                "colgroup", "dd", "div", "dl", "dt", "em", "h1", "h2", "h3", "h4", "h5", "h6",
                "i", "img", "li", "ol", "p", "pre", "q", "small", "span", "strike", "strong",
                "sub", "sup", "table", "tbody", "td", "tfoot", "th", "thead", "tr", "u", "ul", "audio"
            )
            .addAttributes("a", "href", "title")
            .addAttributes("blockquote", "cite")
            .addAttributes("col", "span", "width")
            .addAttributes("colgroup", "span", "width")
            .addAttributes("img", "align", "alt", "height", "src", "title", "width")
            .addAttributes("ol", "start", "type")
            .addAttributes("q", "cite")
            .addAttributes("table", "summary", "width")
            .addAttributes("td", "abbr", "axis", "colspan", "rowspan", "width")
            .addAttributes("audio", "src")
            .addAttributes(
                "th",
                "abbr",
                "axis",
                "colspan",
                "rowspan",
                "scope",
                "width"
            )
            .addAttributes("ul", "type")

        // Creates the view model through the activity's getViewModel extension, with a factory
        // whose lambda passes uri, isEncrypted and markwon to the constructor.
        fun getViewModel(
            activity: FragmentActivity,
            uri: Uri,
            isEncrypted: Boolean,
            markwon: MarkdownRenderer
        ): ReaderViewModel {
            val factory = ProducerFactory { newViewModel(uri, isEncrypted, markwon) }
            return activity.getViewModel(ReaderViewModel::class, factory) as ReaderViewModel
        }

        private fun newViewModel(uri: Uri, isEncrypted: Boolean, markwon: MarkdownRenderer) =
            ReaderViewModel(uri, isEncrypted, markwon)
    }

    /**
     * Loads the saved position, then copies the book out of the Uri into the cache and parses that
     * copy. For an encrypted book the cached copy is first decrypted with the app content key into
     * decryptedFile, and that file is parsed instead. When copying returns null, openedPublication
     * is left unchanged.
     */
    private suspend fun prepareEpub() {
        // The position is read for the user it is stored for (updateLastPage).
        val userId = DataRepository.observeUserData().first()?.userId ?: 0L
        // lastPage takes the value that AppDatabase.clearStats returns for this book and user.
        lastPage = AppDatabase.clearStats(bookKey, userId)
        if (isEncrypted) {
            Logger.log("epub file is encrypted")
            decryptedFile = File(EpubStorage.getEpubRootDir(), bookKey.toString())
            // Any earlier decrypted copy for the same book is removed before a new one is written.
            decryptedFile!!.delete()
            val srcEpubFile = uri.copyUriToCacheFile(AppConfig.appContext())
            if (srcEpubFile != null) {
                AesDecryptor.instance.decryptFile(
                    AppConfig.contentKey().toByteArray(),
                    srcEpubFile,
                    decryptedFile!!
                ) {}
                openedPublication = EpubParser().parse(decryptedFile!!.absolutePath, encryptionKey)
            }
        } else {
            Logger.log("epub file is not encrypted")
            decryptedFile = null
            val srcEpubFile = uri.copyUriToCacheFile(AppConfig.appContext())
            if (srcEpubFile != null) {
                openedPublication =
                    EpubParser().parse(srcEpubFile.absolutePath, encryptionKey)
            }
        }
    }

    /**
     * Each account emission replaces the pager, because flatMapLatest cancels the previous one.
     * The new Pager starts at key 0 with a ReaderRemoteMediator for that user and this book, and
     * uses AppDatabase.observeLastPosition as its paging source. It loads 20 items first, then
     * pages of 15, and asks for more within 5 items of the end.
     */
    @OptIn(ExperimentalCoroutinesApi::class, ExperimentalPagingApi::class)
    private fun createPagingFlow(): Flow<PagingData<BookHighlight>> {
        val pagingConfig = PagingConfig(
            pageSize = 15,
            prefetchDistance = 5,
            initialLoadSize = 20
        )
        return preferencesFlow.flatMapLatest { account: Account? ->
            val userId = account?.userId ?: 0L
            val pager = Pager(pagingConfig, 0, ReaderRemoteMediator(userId, getBookId())) {
                AppDatabase.observeLastPosition(userId, getBookId())
            }
            // cachedIn, applied once after flatMapLatest, keeps loaded pages in viewModelScope so
            // a new observer does not reload them.
            return@flatMapLatest pager.flow.distinctUntilChanged()
        }.cachedIn(viewModelScope)
    }

    /**
     * Reading player.value builds the player, with its listener attached, on the first call.
     */
    private fun getOrCreatePlayer(): AudioDataExoPlayer {
        return player.value
    }

    /**
     * Marks each non-overlapping occurrence from fromIndex onward by recursing past every match.
     * For example, "aa" in "aaaa" is marked at 0..2 and then 2..4, and the recursion stops because
     * end equals the length.
     */
    private fun highlightText(text: Spannable, keyword: String, fromIndex: Int) {
        val found = text.indexOf(keyword, fromIndex)
        if (found != -1) {
            val end = keyword.length + found
            text.setSpan(
                BackgroundColorSpan(0x6633B5E5),
                found, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (end < text.length)
                highlightText(text, keyword, end)
        }
    }

    /**
     * Every player built here reports state changes to PlayerListener.
     */
    private fun createPlayer(): AudioDataExoPlayer {
        val p = AudioDataExoPlayer(AppConfig.appContext())
        p.addListener(PlayerListener())
        return p
    }

    private inner class PlayerListener : Player.Listener {
        /**
         * Every state change republishes the player. Once ready with playWhenReady set, the shared
         * cached player is paused so the two do not play together; at the end of a track,
         * playWhenReady is cleared and the player reset.
         */
        override fun onPlaybackStateChanged(playbackState: Int) {
            loadingState.value = getOrCreatePlayer()
            if (playbackState == Player.STATE_READY) {
                if (getOrCreatePlayer().playWhenReady) {
                    Logger.log("player is ready and play when ready")
                    CachedExoPlayer.getInstance().pause()
                }
            } else if (playbackState == Player.STATE_ENDED) {
                getOrCreatePlayer().playWhenReady = false
                getOrCreatePlayer().reset()
            }
        }
    }

    /**
     * Reads one reading-order resource as text and keeps the inner HTML of its body before
     * rendering; a missing resource or text renders as empty content.
     */
    private suspend fun loadLinkText(link: Link): CharSequence {
        val resource = openedPublication?.publication?.get(link)
        val text = resource?.readAsString()
        val content = text?.let { Jsoup.parse(it).body().html() } ?: ""
        Logger.log("content:$content")
        return markwon.toSpanned(content)
    }

    /**
     * Flattens the table of contents depth first, giving each entry the position of the page where
     * its target file begins.
     */
    private fun collectLinks(
        pageList: List<EpubPage>,
        linkList: MutableList<EpubChapter>,
        links: List<Link>,
        depth: Int
    ) {
        for (link in links) {
            Logger.log("table list item: ${link.title}, link: ${link.href}")
            val itemHref = link.href
            var linkIndex = -1
            for (item in pageList) {
                // The first page in reading order whose link appears after a slash in the entry's
                // href wins, which is the chapter's first page. For example, "text/ch2.xhtml#s1"
                // matches a page linked "ch2.xhtml".
                if (itemHref.contains("/${item.link}")) {
                    linkIndex = item.position
                    break
                }
            }
            if (linkIndex != -1) {
                // Only an href with exactly one '#' keeps its fragment as the anchor; otherwise
                // the anchor is null.
                val splits = itemHref.split("#")
                linkList.add(
                    EpubChapter(
                        ++nextId,
                        depth,
                        linkIndex,
                        link.title,
                        splits[0],
                        if (splits.size == 2) splits[1] else null
                    )
                )
            }
            // Children are visited even when their parent matched no page, one level deeper.
            if (link.children.isNotEmpty()) {
                collectLinks(pageList, linkList, link.children, depth + 1)
            }
        }
    }

    /**
     * Lays out one chapter at pageWidth and cuts it into pages of at most pageHeight, appending
     * them to pageList. Page positions continue from the list's current size, so they are global
     * across chapters, while start and end offsets are relative to this chapter's text.
     */
    private fun buildPageLines(
        index: Int, pageWidth: Int, pageHeight: Int,
        chapterTitle: String, href: String,
        textPaint: TextPaint, text: CharSequence,
        pageList: MutableList<EpubPage>
    ) {
        // Both branches use the same settings: the line-spacing multiplier from prefs, no extra
        // spacing, and font padding included.
        val lines = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DynamicLayout.Builder.obtain(text, textPaint, pageWidth)
                .setLineSpacing(0f, EpubPrefs.getLineSpace())
                .setUseLineSpacingFromFallbacks(true)
                .setIncludePad(true)
                .build()
        } else {
            @Suppress("DEPRECATION")
            DynamicLayout(
                text,
                textPaint, pageWidth,
                Layout.Alignment.ALIGN_NORMAL,
                EpubPrefs.getLineSpace(), 0f,
                true
            )
        }
        Logger.log("----------------------------------------------")
        Logger.log("page index:$index line count:${lines.lineCount}")
        var pageStart = 0
        var bottomY = pageHeight
        for (lineNumber in 0 until lines.lineCount) {
            // a line that no longer fits closes the current page
            if (lines.getLineBottom(lineNumber) > bottomY) {
                val pageNumber = pageList.size
                val pageEnd = lines.getLineStart(lineNumber)
                pageList.add(
                    EpubPage(
                        pageNumber + 1L,
                        pageNumber,
                        chapterTitle, href,
                        text.subSequence(pageStart, pageEnd),
                        pageStart,
                        pageEnd
                    )
                )
                // The next page begins at the overflowing line and may reach one page height below
                // that line's top.
                pageStart = lines.getLineStart(lineNumber)
                bottomY = lines.getLineTop(lineNumber) + pageHeight
            }
            // The last line always closes the final page at its end offset, so an overflowing last
            // line still becomes its own page; a chapter with no lines adds no page.
            if (lineNumber == lines.lineCount - 1) {
                val pageNumber = pageList.size
                val pageEnd = lines.getLineEnd(lineNumber)
                pageList.add(
                    EpubPage(
                        pageNumber + 1L,
                        pageNumber,
                        chapterTitle, href,
                        text.subSequence(pageStart, pageEnd),
                        pageStart,
                        pageEnd
                    )
                )
            }
        }
    }

    /**
     * Resolves a content link to a page position and reports it to the callback on the main
     * thread; the position is -1 when nothing matches.
     */
    fun handleLinkClick(link: String, callback: (Int, String) -> Unit) {
        Logger.log("on click content link: $link")
        launchInScope {
            // Only a link with exactly one '#' is treated as an href plus an anchor.
            val splits = link.split("#").takeIf { it.size == 2 }
            if (splits != null) {
                val pageHref = splits[0]
                val anchor = splits[1]
                Logger.log("finding page for link: $pageHref with id: $anchor")
                val pageList = pages.value
                if (pageList != null) {
                    var pageIndex = -1
                    var found = false
                    for (page in pageList) {
                        if (page.link != pageHref) continue
                        Logger.log("page #${page.position + 1} link:${page.link}")
                        val spanned = page.content as? Spanned
                        if (spanned != null) {
                            // The anchor is found as a ParagraphIdSpan whose spanId equals it; the
                            // first page of that href that carries it wins.
                            val spans = spanned.getSpans(0, spanned.length, IdSpan::class.java)
                            for (span in spans) {
                                Logger.log("identical span id:${span.spanId}")
                                if (span.spanId == anchor) {
                                    pageIndex = page.position
                                    found = true
                                    break
                                }
                            }
                        }
                        if (found) break
                    }
                    // pageIndex stays -1 when no page of that href carries the anchor.
                    withMainContext { callback(pageIndex, anchor) }
                    return@launchInScope
                }
            }
            // without an anchor, the page whose link matches the whole link is used
            val pageList = pages.value
            // If pages has not been posted yet, neither branch calls back.
            if (pageList != null) {
                var pageIndex = -1
                for (page in pageList) {
                    if (page.link == link) {
                        pageIndex = page.position
                        break
                    }
                }
                withMainContext { callback(pageIndex, "") }
            }
        }
    }

    fun getBookId(): Long {
        return bookKey
    }

    /**
     * Paths are joined to baseDirectory, for example "OEBPS/" + "images/a.png"; the result is null
     * while no publication is open.
     */
    fun openResource(relativePath: String): InputStream? {
        Logger.log("image relative path:$relativePath")
        return openedPublication?.container?.dataInputStream(baseDirectory + relativePath)
    }

    fun getLastPage(): Int {
        return lastPage
    }

    fun getMarkwon(): MarkdownRenderer {
        return markwon
    }

    /**
     * Fetches the stored highlights for the page's range and converts their chapter offsets into
     * page offsets, using page.pageCount as the page's starting offset. For example, a highlight
     * at 120..180 on a page starting at 100 with 50 characters becomes 20..50, because the end is
     * clamped to the content length.
     */
    fun loadPageHighlights(
        page: EpubPage,
        callback: (highlights: List<BookHighlight>) -> Unit
    ) {
        launchInScopeIo {
            val currentUser = user
            // Without a user, the callback receives an empty list.
            val highlights: List<BookHighlight> = if (currentUser == null) {
                mutableListOf()
            } else {
                Logger.log("bookId:${this@ReaderViewModel.getBookId()}, pageLink:${page.link}, startPos:${page.pageCount}, endPos:${page.pageIndex}")
                AppDatabase.queryPages(
                    currentUser.userId,
                    this@ReaderViewModel.getBookId(),
                    page.link,
                    page.pageCount,
                    page.pageIndex
                ).map { highlight ->
                    BookHighlight(
                        highlight.clientId,
                        highlight.serverId,
                        highlight.userId,
                        highlight.bookId,
                        highlight.page,
                        highlight.pageLink,
                        max(highlight.startPosition - page.pageCount, 0),
                        min(highlight.endPosition - page.pageCount, page.content.length),
                        highlight.text,
                        highlight.isUploaded,
                        highlight.isDeleted,
                        highlight.createdAt
                    )
                }
            }
            withMainContext { callback(highlights) }
        }
    }

    /**
     * Stores a highlight after turning its page offsets into chapter offsets by adding
     * page.pageCount; for example, 20..50 on a page starting at 100 is stored as 120..150. Without
     * a user, the call does nothing.
     */
    fun addHighlight(
        page: EpubPage,
        startPos: Int,
        endPos: Int,
        text: String,
        callback: (highlightId: Long) -> Unit
    ) {
        Logger.log("highlight page: $page start position: $startPos end position: $endPos")
        launchInScopeIo {
            val currentUser = user ?: return@launchInScopeIo
            Logger.log("user id: ${currentUser.userId}")
            val adjustedStartPos = page.pageCount + startPos
            val adjustedEndPos = endPos + page.pageCount
            // An existing record for the same range makes the call return without inserting or
            // calling back.
            if (AppDatabase.queryBookmarks(
                    currentUser.userId,
                    this@ReaderViewModel.getBookId(),
                    page.link,
                    adjustedStartPos,
                    adjustedEndPos
                ) != null
            ) return@launchInScopeIo
            val id = AppDatabase.insertPosition(
                BookHighlight(
                    userId = currentUser.userId,
                    bookId = this@ReaderViewModel.getBookId(),
                    page = page.position,
                    pageLink = page.link,
                    startPosition = adjustedStartPos,
                    endPosition = adjustedEndPos,
                    text = text
                )
            )
            // The id is delivered before the sync runs, so the UI does not wait for it.
            withMainContext { callback(id) }
            withContext(Dispatchers.Default) {
                CampaignSync.runSyncSafely()
            }
        }
    }

    fun startDownload(context: Context, width: Int, height: Int) {
        //cancel the previous download
        downloadJob?.cancel()
        //start new download
        downloadState.value = DownloadState.Started()
        downloadJob = launchInScope {
            Logger.log("page layout width:$width, height:$height")
            // The book is parsed only once; later calls repaginate the same publication.
            if (openedPublication == null) {
                prepareEpub()
            }
            val pubBox = openedPublication ?: return@launchInScope
            val publication = pubBox.publication
            Logger.log(
                """
                root path: ${pubBox.container.rootFile.rootPath}
                root file path: ${pubBox.container.rootFile.rootFilePath}
                mime type: ${pubBox.container.rootFile.mimetype}
                css style: ${publication.cssStyle}
                base url: ${publication.baseUrl}
                metadata description: ${publication.metadata.description}
                """.trimIndent()
            )
            setCurrentPage(publication.readingOrder.size)
            // For example, a root file path of "OEBPS/content.opf" gives "OEBPS/", and a path
            // without a slash gives "/".
            val rootDir = pubBox.container.rootFile.rootFilePath.substringBeforeLast("/", "").takeIf { it.isNotEmpty() }
            baseDirectory = rootDir?.let { "$it/" } ?: "/"
            Logger.log("base Path: $baseDirectory")
            val cssStyle = publication.cssStyle
            // 1 for right-to-left books, 0 otherwise
            val direction = if (cssStyle != null && cssStyle != "ltr") 1 else 0
            rtlState.postValue(direction)
            // The horizontal padding from prefs is converted from dp and removed from both sides.
            val pageWidth = width - dpToPx(context, EpubPrefs.getPadding()) * 2
            val pageList = ArrayList<EpubPage>()
            var pageHref: String? = null
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            val displayMetrics = context.resources.displayMetrics
            paint.density = displayMetrics.density
            paint.isElegantTextHeight = false
            paint.letterSpacing = 0f
            paint.textSize = toTextSize(EpubPrefs.getTextSize())
            // The font follows the text direction found above.
            paint.typeface = loadFont(context, if (direction == 0) R.font.reader_ltr else R.font.reader_rtl)
            val total = publication.readingOrder.size.toFloat()
            val readingOrder = publication.readingOrder
            for (index in readingOrder.indices) {
                val link = readingOrder[index] as Link
                pageHref = link.href.removePrefix("/")
                val text = loadLinkText(link)
                buildPageLines(index, pageWidth, height, link.title ?: "", pageHref!!, paint, text, pageList)
                // With four reading-order items, progress goes 0.25, 0.5, 0.75, 1.0.
                downloadState.postValue(DownloadState.Progress((index + 1f) / total))
            }
            downloadState.postValue(DownloadState.Success())
            pages.postValue(pageList)
            // The table of contents is built after pagination because each entry needs the page
            // position its href maps to.
            val chapters = ArrayList<EpubChapter>()
            nextId = 0L
            collectLinks(pageList, chapters, publication.tableOfContents, 1)
            tableOfContents.postValue(chapters)
        }
    }

    fun incrementInteraction() {
        interactionCount++
    }

    /**
     * Setting playWhenReady before loading starts playback once the player is ready, which also
     * makes the listener pause the cached player. runCatching swallows any error from stopping or
     * starting.
     */
    fun playAudio(link: String) {
        getOrCreatePlayer().apply {
            runCatching {
                stop()
                playWhenReady = true
                playUrl(link)
            }
        }
    }

    /**
     * Finds the query on every loaded page and posts short highlighted snippets grouped by page.
     * An empty or null query posts an empty map.
     */
    fun search(query: String?) {
        launchInScopeIo {
            if (query.isNullOrEmpty()) {
                searchResults.postValue(emptyMap())
                return@launchInScopeIo
            }
            val results = ArrayList<EpubSearch>()
            // Pattern.quote makes the query literal, so characters such as '.' or '(' match
            // themselves, and the match is case-sensitive.
            val pattern = Pattern.compile(Pattern.quote(query))
            var startIndex = 0
            var endIndex = 0
            var textLength = 0
            var lastMatch = 0
            val pageList = pages.value
            if (pageList != null) {
                for (page in pageList) {
                    val text = page.content as? Spanned ?: continue
                    textLength = text.length
                    // Starting at -100 lets a match at offset 0 pass the spacing rule below.
                    lastMatch = -100
                    val matcher = pattern.matcher(text)
                    while (matcher.find()) {
                        val start = matcher.start()
                        // matches closer than 100 characters to the previous result are skipped
                        if (start - lastMatch >= 100) {
                            lastMatch = start
                            // The snippet starts at the first space at or after 50 characters
                            // before the match, never later than the match. It ends at the first
                            // space from 50 characters after the match, or at the text end. For
                            // example, a match at 200 with spaces at 153 and 262 gives 153..262.
                            startIndex = min(start, max(0, text.indexOf(" ", max(start - 50, 0))))
                            val spaceIndex = text.indexOf(" ", min(start + 50, textLength))
                            endIndex = if (spaceIndex == -1) textLength else spaceIndex
                            val snippet = SpannableString.valueOf(
                                text.subSequence(startIndex, endIndex).toString()
                                    .replace("\n", " ")
                                    .replace("\r", " ")
                            )
                            Logger.log("page:${page.position}, startIndex:$startIndex, endIndex:$endIndex, text:$snippet")
                            // Highlighting uses plain indexOf on the snippet, so every occurrence
                            // in it is marked, not only the one that produced the result.
                            highlightText(snippet, query, 0)
                            results.add(EpubSearch(page.position, query, snippet, start))
                        }
                    }
                }
            }
            // Pages without a match have no key in the map.
            searchResults.postValue(results.groupBy { it.page })
        }
    }

    fun setCurrentPage(position: Int) {
        currentPage = position
    }

    fun updateLastPage(page: Int) {
        Logger.log("lastPage:$page, lastOldPage:$lastPage")
        // No write happens when page equals lastPage, which holds the position read when the book
        // was opened and then the last page passed here.
        if (lastPage == page) return
        lastPage = page
        // lastPage changes even without a user; only the database write needs one.
        launchInScopeIo {
            user?.let { user ->
                AppDatabase.updateStats(getBookId(), user.userId, page)
            }
        }
    }

    /**
     * Flow-backed observers go through the observeFlow extension, while LiveData ones give a new
     * observer the last posted value.
     */
    fun observePreferences(
        owner: LifecycleOwner,
        command: (account: Account?) -> Unit
    ) {
        observe(preferencesFlow, owner, command)
    }

    fun observeTableOfContents(
        owner: LifecycleOwner,
        command: (chapters: List<EpubChapter>) -> Unit
    ) {
        tableOfContents.observe(owner, command)
    }

    fun observePagingFlow(
        owner: LifecycleOwner,
        command: (pagingData: PagingData<BookHighlight>) -> Unit
    ) {
        observe(pagingFlow, owner, command)
    }

    fun observeRtlState(
        owner: LifecycleOwner,
        command: (direction: Int) -> Unit
    ) {
        rtlState.observe(owner, command)
    }

    fun observePages(
        owner: LifecycleOwner,
        command: (epubPages: List<EpubPage>) -> Unit
    ) {
        pages.observe(owner, command)
    }

    fun observeDownloadState(
        owner: LifecycleOwner,
        command: (downloadState: DownloadState) -> Unit
    ) {
        this.downloadState.observe(owner, command)
    }

    fun observeLoadingState(
        owner: LifecycleOwner,
        command: (player: AudioDataExoPlayer) -> Unit
    ) {
        this.loadingState.observe(owner, command)
    }

    fun observeSearchResults(
        owner: LifecycleOwner,
        command: (searchResults: Map<Int, List<EpubSearch>>) -> Unit
    ) {
        this.searchResults.observe(owner, command)
    }

    /**
     * Collecting here is what keeps user current for the highlight, bookmark and position methods.
     */
    fun observeUserData(
        owner: LifecycleOwner,
        command: (userData: UserData?) -> Unit
    ) {
        observe(userDataFlow, owner, command)
    }

    override fun onCleared() {
        super.onCleared()
        // The player, if created, is released and the decrypted copy is deleted here.
        if (player.isInitialized())
            player.value.release()
        if (isEncrypted)
            decryptedFile?.delete()
    }

    /**
     * Looks the text up in the shared dictionary and hands whatever it returns to the callback on
     * the main thread.
     */
    fun fetchResource(text: String, callback: (result: Any?) -> Unit) {
        launchInScope {
            val result = DictionaryHolder.INSTANCE.lookup(text)
            withMainContext { callback(result) }
        }
    }

    /**
     * Removes a bookmark. The user is read before launching, so a later user change does not
     * affect this call, and no user means nothing happens. The record that
     * AppDatabase.updateProgress returns for this id decides the path, and no record ends the
     * call.
     */
    fun syncBookmark(highlightId: Long) {
        val currentUser = user ?: return
        launchInScopeIo {
            val position = AppDatabase.updateProgress(
                currentUser.userId, getBookId(), highlightId
            ) ?: return@launchInScopeIo

            // never uploaded, so it is only removed locally
            if (position.serverId == 0L) {
                AppDatabase.removeLastPosition(currentUser.userId, position.clientId)
                return@launchInScopeIo
            }
            // Marking the record deleted and not uploaded leaves the removal for CampaignSync to
            // send, which runs in a child coroutine.
            position.isDeleted = true
            position.isUploaded = false
            AppDatabase.updatePosition(position)
            launchChild {
                CampaignSync.runSyncSafely()
            }
        }
    }
}
