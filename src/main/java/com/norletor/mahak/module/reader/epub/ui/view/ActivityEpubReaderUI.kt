/*
 * Builds the EPUB reader screen as a drawer layout. The main area stacks a toolbar, a paging text
 * view with an optional player bar, a page seek bar with a page counter, and a lock overlay with a
 * progress bar. Chapter and search drawers sit on either edge. The host pushes data in through
 * setPages, onDownloadState, setChapters and showSearchResult, and user actions go back out
 * through ReaderCallback. Selecting text on a page shows a button popup near the selection, and
 * the translate button fills a second popup through the callback. Both popups are placed using
 * popupPosition, popupOffset and visibleRect, so each popup's center must be measured before
 * computePopupPosition runs.
 */
package com.norletor.mahak.module.reader.epub.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerControlView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.view.reader.epub.setting.EpubSettingsUI
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import core.R
import drawable.roundDrawable
import ui.views.DrawerContainer
import app.reader.EpubPage
import extensions.dpToPx
import extensions.getColorFromView
import extensions.getStatusBarHeight
import viewdsl.includeUI
import extensions.invokeBackPressed
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults
import log.Logger
import observable.ObservableReportPost
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.seekBar
import org.jetbrains.anko.sp
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.reader.adapters.PageListAdapter
import app.reader.adapters.ReaderCallback
import androidx.paging.PagingData
import app.reader.BookHighlight
import app.reader.EpubChapter
import app.reader.EpubSearch
import player.R as PlayerR
import app.epub.EpubPrefs.INSTANCE as EpubPrefs
import reader.R as ReaderR
import app.vocab.Vocabulary
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import org.jetbrains.anko.space

/**
 * Opted in because PlayerControlView comes from the media3 unstable API. The class builds its
 * whole view tree once in init and returns the same DrawerLayout from every createView call.
 */
@OptIn(UnstableApi::class)
internal class ActivityEpubReaderUI(context: Context, val callback: ReaderCallback) : BaseAnkoView(context), EpubSettingsUI.Listener {

    /**
     * These three are assigned while init builds the tree, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pager: ViewPager3
    lateinit var controllerView: PlayerControlView
    lateinit var adapterPage: PageListAdapter
    /**
     * Holds the last view passed to onTextSelected, and showTranslationWindow reads its selection
     * from it. While it is still null, the translate action does nothing.
     */
    private var selectedTextView: TextView? = null
    /**
     * Only mirrors the visibility that setPlayerVisible gives lytPlayer.
     */
    private var playerVisible = false
    /**
     * Holds the highlight and translate buttons. initTranslationPopup sets its content, and
     * setShowSecondaryButton sets it again.
     */
    private val translationPopup = PopupWindow()
    /**
     * Serves two roles: it is the object computePopupPosition returns, not a copy, and it is the
     * start point of the next animated move in repositionPopup. Anyone holding a returned point
     * therefore sees later writes.
     */
    private val popupOffset = Point()
    /**
     * Screen point measured from a popup's content right after it is shown at Gravity.CENTER.
     * computePopupPosition subtracts it to turn selection coordinates into an offset from that
     * center.
     */
    private val popupPosition = Point()
    /**
     * The move currently waiting in repositionPopup, kept so that a newer move can cancel it.
     */
    private var pendingReposition: Runnable? = null
    /**
     * Local visible bounds of whichever popup was measured last. Its height is used as the popup
     * height when choosing to place a popup above or below the selection.
     */
    private val visibleRect = Rect()
    private val definitionPopup = PopupWindow()
    /**
     * Result of the last word lookup, observed by the three text views of the definition popup. A
     * null value shows the "Not Found" line instead of the word and translation.
     */
    private val lookupResult = ObservableReportPost<Vocabulary?>(null)
    /**
     * Written by onDownloadState each time it runs, and not read anywhere else in this class.
     */
    private var downloadState: DownloadState = DownloadState.Pending()
    /**
     * Read by initTranslationPopup to decide whether to build the highlight button.
     */
    private var showSecondaryButton = true

    /**
     * The same list instance is handed to PageListAdapter. setPages changes it in place and then
     * notifies the adapter instead of replacing it.
     */
    private val pageList = mutableListOf<EpubPage>()

    // Marks the current page as studied once it has stayed selected for three seconds.
    private val pageRunnable = Runnable {
        Logger.d("studied page:" + pager.currentItem)
        callback.onDismiss()
    }
    /**
     * Each of these views is assigned inside init. applyTheme and the public setters depend on
     * that having already happened.
     */
    private lateinit var seekBarPage: SeekBar
    private lateinit var btnFirst: AppCompatImageView
    private lateinit var toolbar: ViewGroup
    private lateinit var lytPlayer: ViewGroup
    private lateinit var txtPageCount: TextView
    private lateinit var lytContent: ViewGroup
    private lateinit var lockView: View
    private lateinit var progressPage: MaterialProgressBar
    private lateinit var drawerSearch: EpubDrawerSearchUI
    private lateinit var drawerChapters: EpubDrawerChaptersUI

    /**
     * Root of the view tree. It is assigned at the end of init and returned by createView.
     */
    private val drawerLayout : DrawerLayout

    /**
     * Set only when the settings dialog is shown.
     */
    private var settingsDialog:EpubSettingsDialog? = null

    /**
     * The popups are built first because they do not depend on the view tree. applyTheme must run
     * after the tree exists, since it touches lytContent, lytPlayer, lockView, txtPageCount,
     * toolbar and both drawers.
     */
    init {
        initTranslationPopup()
        initDefinitionPopup()
        val margin = context.dip(8)
        val padding = context.dip(16)
        // Takes the smaller of 340 dp and the screen width minus 42 dp. On a 360 dp wide screen
        // that is min(340, 318) = 318 dp, so a 42 dp strip of content stays visible beside an open
        // drawer.
        val drawerWidth =
            Math.min(context.dip(340), context.resources.displayMetrics.widthPixels - context.dip(42))
        val container = context.ankoView({ DrawerContainer(it) }, 0) {
            val drawer = this
            drawer.setScrimColor(getColorFromView(drawer, R.color.drawer_scrim))
            drawer.setStatusBarBackground(R.color.drawer_scrim)
            // The adapter is created here, before the pager below attaches it, and it shares
            // pageList with this class.
            adapterPage = PageListAdapter(pageList, callback).also { it.setHasStableIds(true) }
            drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerOpened(drawerView: View) {
                    // The drawer is identified by comparing it with the search UI's view. Only the
                    // search drawer shows the keyboard when opened and hides it when closed.
                    if (drawerView == drawerSearch.createView())
                        drawerSearch.showKeyboard()
                }

                override fun onDrawerClosed(drawerView: View) {
                    if (drawerView == drawerSearch.createView())
                        drawerSearch.hideKeyboard()
                }

                override fun onDrawerStateChanged(newState: Int) {
                }

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                }

            })
            // The later children of this frame draw above the earlier ones, so the lock overlay
            // covers the content and the progress bar sits on top of both.
            frameLayout {
                lytContent = verticalLayout {
                    backgroundColorResource = R.color.reader_background
                    // An empty space as tall as the status bar keeps the toolbar below it.
                    this.space().lparams(matchParent, getStatusBarHeight(context))

                    // The toolbar starts fully transparent, and setPages fades it in once pages
                    // arrive.
                    toolbar = linearLayout {
                        horizontalPadding = margin
                        gravity = Gravity.CENTER_VERTICAL
                        alpha = 0f
                        // The back button forwards a back press to the context.
                        btnFirst = ankoView({ AppCompatImageView(it, null, R.style.ToolbarButton) }, R.style.ToolbarButton) {
                            imageResource = R.drawable.ic_back
                            setPadding(margin, margin, margin, margin)
                            setOnClickListener {
                                context.invokeBackPressed()
                            }
                        }.lparams(wrapContent, wrapContent)
                        // Each zero-width spacer has weight 1, which spreads the four toolbar
                        // buttons evenly across the width.
                        view().lparams(0, dip(1), 1f)
                        ankoView({ AppCompatImageView(it, null, R.style.ToolbarButton) }, R.style.ToolbarButton) {
                            imageResource = R.drawable.ic_chapters
                            setPadding(margin, margin, margin, margin)
                            setOnClickHandler {
                                drawer.openDrawer(drawerChapters.createView())
                            }
                        }.lparams(wrapContent, wrapContent)
                        view().lparams(0, dip(1), 1f)
                        ankoView({ AppCompatImageView(it, null, R.style.ToolbarButton) }, R.style.ToolbarButton) {
                            imageResource = R.drawable.ic_settings
                            setPadding(margin, margin, margin, margin)
                            setOnClickHandler {
                                // A fragment manager is only available from an AppCompatActivity;
                                // for any other context the button does nothing. Passing this as
                                // the listener routes theme changes to onThemeChanged.
                                if (context is AppCompatActivity) {
                                    settingsDialog = EpubSettingsDialog.COMPANION.show(context.supportFragmentManager, this@ActivityEpubReaderUI)
                                }
                            }
                        }.lparams(wrapContent, wrapContent)
                        view().lparams(0, dip(1), 1f)
                        ankoView({ AppCompatImageView(it, null, R.style.ToolbarButton) }, R.style.ToolbarButton) {
                            imageResource = R.drawable.ic_search
                            setPadding(margin, margin, margin, margin)
                            setOnClickHandler {
                                drawer.openDrawer(drawerSearch.createView())
                            }
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(matchParent, dip(56))

                    frameLayout {
                        pager = ankoView({ ViewPager3(it) }, 0) {
                            val viewPager = this
                            setAdapter(adapterPage)
                            addOnPageChangeListener(object : ViewPager3.OnPageChangeListener {
                                // Starts at -1, so the first onPageSelected always counts as a
                                // change of page.
                                private var lastPosition = -1

                                override fun onPageScrollStateChanged(state: Int) {
                                    // State 0 is treated as settled. The current page's text is
                                    // made selectable again, and if a selection survived the
                                    // swipe, the popup is shown for it again.
                                    if (state == 0) {
                                        val view = viewPager.currentView as? HighlightTextView
                                        if (view != null) {
                                            view.enableSelection()
                                            if (view.hasSelection())
                                                onTextSelected(view)
                                        }
                                    }
                                }

                                override fun onPageScrolled(
                                    position: Int,
                                    positionOffset: Float,
                                    positionOffsetPixels: Int
                                ) {
                                    // Any scroll movement dismisses both popups, because their
                                    // positions are tied to a page that is moving away.
                                    if (translationPopup.isShowing) {
                                        translationPopup.dismiss()
                                    }
                                    if (definitionPopup.isShowing) {
                                        definitionPopup.dismiss()
                                    }
                                }

                                // Cancelling before posting means fast page flips leave at most
                                // one pending pageRunnable. For example, flipping 4 → 5 → 6 within
                                // three seconds fires it once, three seconds after reaching page
                                // 6. The page that was left also has its selection turned off.
                                override fun onPageSelected(position: Int) {
                                    Logger.d("on page selected:${position}")
                                    updatePageIndicator(position)
                                    pager.removeCallbacks(pageRunnable)
                                    if (lastPosition != position) {
                                        pager.postDelayed(pageRunnable, 3000)
                                    }
                                    if (lastPosition != position) {
                                        (viewPager.getViewAt(lastPosition) as? HighlightTextView)?.disableSelection()
                                    }
                                    lastPosition = position
                                }
                            })
                        }.lparams(matchParent, matchParent)

                        // The player bar starts GONE and is shown by setPlayerVisible. It is 42 dp
                        // tall and sits at the bottom of the same frame as the pager, so it
                        // overlaps the pager's lower edge.
                        lytPlayer = frameLayout {
                            backgroundColorResource = R.color.reader_background
                            visibility = View.GONE
                            // Inflates the player controller layout and keeps it as a
                            // PlayerControlView for the host.
                            controllerView = include<PlayerControlView>(PlayerR.layout.player_controller) {
                            }.lparams(matchParent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }
                        }.lparams(matchParent, dip(42)) {
                            gravity = Gravity.BOTTOM
                        }
                    }.lparams(matchParent, 0, 1f)

                    verticalLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        verticalPadding = padding
                        horizontalPadding = margin

                        // Stays disabled until setPages supplies at least one page. Only releasing
                        // the thumb moves the pager, so dragging jumps once instead of paging
                        // continuously, and the jump is posted to run after the touch event is
                        // handled.
                        seekBarPage = seekBar {
                            isEnabled = false
                            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                                override fun onProgressChanged(
                                    seekBar: SeekBar,
                                    progress: Int,
                                    fromUser: Boolean
                                ) {
                                }

                                override fun onStartTrackingTouch(seekBar: SeekBar) {
                                }

                                override fun onStopTrackingTouch(seekBar: SeekBar) {
                                    seekBar.post {
                                        pager.scrollToPage(seekBar.progress)
                                    }
                                }

                            })
                        }.lparams(matchParent, wrapContent)

                        // Shows "current | total" pages, as written by updatePageIndicator.
                        txtPageCount = ankoView({ AppCompatTextView(it) }, 0) {
                            textColor = Color.BLACK
                            textSize = 14f
                            alpha = 0.4f
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = margin
                        }
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, matchParent)

                // A clickable full-screen cover that, while visible, takes touches meant for the
                // content beneath it. animateLock fades it in and out during downloads.
                lockView = view {
                    backgroundColorResource = R.color.reader_background
                    alpha = 0f
                    isClickable = true
                    visibility = View.GONE
                }.lparams(matchParent, matchParent)

                // A 128 × 1.5 dp centered bar. Its maximum of 100 matches the progress × 100
                // scaling in onDownloadState.
                progressPage = ankoView({
                    MaterialProgressBar(it, null, ProgressBarDefaults.defStyleAttr).apply {
                        indeterminateDrawable = IndeterminateHorizontalProgressDrawable(it)
                        setUseIntrinsicPadding(false)
                    }
                }, ProgressBarDefaults.defStyleAttr) {
                    max = 100
                }.lparams(dip(128), dip(1.5f)) {
                    gravity = Gravity.CENTER
                }
            }

            // The chapters drawer opens from the start edge and the search drawer from the end
            // edge, and both are drawerWidth wide.
            drawerChapters = drawer.includeUI(EpubDrawerChaptersUI(context, callback)) {
                width = drawerWidth
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }

            drawerSearch = drawer.includeUI(EpubDrawerSearchUI(context, callback)) {
                width = drawerWidth
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        }

        // Applies the theme stored in the preferences once every view it touches exists.
        applyTheme(EpubPrefs.getTheme())
        container.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        drawerLayout = container
    }

    override fun createView(): DrawerLayout {
        return drawerLayout
    }

    /**
     * Called by the settings dialog, which received this object as its listener.
     */
    override fun onThemeChanged(theme: Int) {
        applyTheme(theme)
    }

    fun showChaptersDrawer(){
        drawerLayout.closeDrawer(drawerChapters.createView())
    }

    fun showSearchDrawer(){
        drawerLayout.closeDrawer(drawerSearch.createView())
    }

    /**
     * Closes at most one drawer per call, checking chapters before search, and returns true if it
     * closed one. It returns false when neither drawer is open, so the caller can fall back to its
     * own handling.
     */
    fun closeDrawers(): Boolean {
        if (drawerLayout.isDrawerOpen(drawerChapters.createView())){
            showChaptersDrawer()
            return true
        }
        if (drawerLayout.isDrawerOpen(drawerSearch.createView())){
            showSearchDrawer()
            return true
        }
        return false
    }

    /**
     * Builds a fresh content view and sets it on the popup each time it runs. The translate row is
     * always added. The highlight row is added first only when showSecondaryButton is false, so
     * with the default of true there is just one button.
     */
    private fun initTranslationPopup() {
        val context = this.context
        val padding = context.dip(8)
        translationPopup.width = wrapContent
        translationPopup.height = wrapContent

        val wrapper = context.frameLayout {
            linearLayout {
                val container = this

                // White card with a 12 sp corner radius and a 6 sp elevation.
                container.background = container.roundDrawable {
                    setBackgroundColor(Color.WHITE)
                    cornerRadius = container.context.sp(12f).toFloat()
                }

                container.elevation = container.context.sp(6f).toFloat()

                if (!showSecondaryButton) {
                    createButtonRow(1, container)
                }

                createButtonRow(2, container)
            }.lparams(wrapContent, wrapContent) {
                horizontalMargin = padding
                topMargin = this@frameLayout.dip(4)
                bottomMargin = this@frameLayout.dip(12)
            }
        }

        translationPopup.contentView = wrapper
    }

    /**
     * Builds the lookup card. Its three text views follow lookupResult: the word and the
     * translation show only for a non-null result, and "Not Found" shows only for null.
     */
    private fun initDefinitionPopup() {
        val context = this.context
        val padding = context.dip(8)
        definitionPopup.width = wrapContent
        definitionPopup.height = wrapContent

        val wrapper = context.frameLayout {
            verticalLayout {
                val container = this

                container.background = container.roundDrawable {
                    setBackgroundColor(Color.WHITE)
                    cornerRadius = container.context.sp(12f).toFloat()
                }

                container.elevation = container.context.sp(6f).toFloat()
                container.verticalPadding = padding
                container.horizontalPadding = dip(12)
                // The minimum width keeps the card from shrinking around the short "Not Found"
                // line.
                container.minimumWidth = dip(164)

                textView {
                    val txt = this
                    txt.textSize = 13F
                    // Starts with the current value and hidden; the observer below sets the text
                    // and visibility on every later change.
                    txt.text = lookupResult.value?.vocabulary
                    txt.visibility = View.GONE

                    lookupResult.observe { _, vocab ->
                        txt.text = vocab?.vocabulary
                        txt.visibility = if (vocab != null) View.VISIBLE else View.GONE
                    }
                }

                textView {
                    val txt = this
                    txt.textSize = 13F
                    txt.text = lookupResult.value?.translation
                    txt.visibility = View.GONE

                    lookupResult.observe { _, vocab ->
                        txt.text = vocab?.translation
                        txt.visibility = if (vocab != null) View.VISIBLE else View.GONE
                    }
                }

                // No visibility is set here, so "Not Found" is visible until the first non-null
                // lookup arrives.
                textView {
                    val txt = this
                    txt.textSize = 14F
                    txt.text = "Not Found"
                    lookupResult.observe { _, vocab ->
                        txt.visibility = if (vocab == null) View.VISIBLE else View.GONE
                    }
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                }
            }.lparams(wrapContent, wrapContent) {
                horizontalMargin = padding
                topMargin = this@frameLayout.dip(4)
                bottomMargin = this@frameLayout.dip(12)
            }
        }

        definitionPopup.contentView = wrapper
    }

    /**
     * Adds a selection popup button: 1 highlights the selection, 2 translates it.
     */
    private fun createButtonRow(index: Int, container: LinearLayout) {
        container.verticalLayout {
            // Resolves the theme's selectableItemBackground to a resource id, which is 0 if the
            // theme lacks it. The TypedArray is recycled right after that single read.
            val attributes = context.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.selectableItemBackground))
            val resourceId = attributes.getResourceId(0, 0)
            attributes.recycle()
            setBackgroundResource(resourceId)
            gravity = Gravity.CENTER
            verticalPadding = dip(8)
            horizontalPadding = dip(24)

            // A click passes this row's index to handleToolbarAction.
            setOnClickHandler { handleToolbarAction(index) }

            ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                // Index 1 gets the highlight icon and index 2 the translate icon; any other index
                // gets no image.
                imageResource = if (index == 1) R.drawable.ic_highlight else if (index == 2) R.drawable.ic_translate else 0
                supportImageTintList = ColorStateList.valueOf(Color.BLACK)
            }.lparams(wrapContent, wrapContent)

            ankoView({ AppCompatTextView(it) }, 0) {
                textSize = 12f
                textResource = when (index) {
                    1 -> ReaderR.string.highlight
                    2 -> ReaderR.string.translate
                    else -> 0
                }
            }.lparams(wrapContent, wrapContent) {
                topMargin = this@verticalLayout.dip(4)
            }
        }
    }

    /**
     * When the popup is already open, it is only moved, through the debounced repositionPopup.
     * Otherwise it is shown invisible at the screen center, measured, moved to the selection and
     * faded in. The outer post waits for drawerLayout's queue, and the inner post waits until the
     * popup content has been laid out, so that its location and visible rect are real.
     */
    fun onTextSelected(textView: TextView) {

        if (definitionPopup.isShowing)
            definitionPopup.dismiss()

        selectedTextView = textView
        Logger.d("on text selected")
        if (translationPopup.isShowing) {
            Logger.d("popup is showing")

            repositionPopup(translationPopup, textView)

        } else {

            translationPopup.contentView
                .also { cntView ->
                    drawerLayout.post {
                        cntView.alpha = 0f
                        translationPopup.showAtLocation(drawerLayout, Gravity.CENTER, 0, 0)
                        cntView.post {
                            val loc = IntArray(2)
                            cntView.getLocationOnScreen(loc)
                            cntView.getLocalVisibleRect(visibleRect)
                            Logger.d("popup location on screen: x=${loc[0]}, y=${loc[1]}")
                            Logger.d("popup local visible bound:${visibleRect}")

                            // Example: location (100, 800) with visible rect 0,0,200,120 gives cx
                            // = 100 + 100 = 200 and cy = 800 − 60 = 740.
                            val cx = loc[0] + visibleRect.centerX()
                            val cy = loc[1] - visibleRect.centerY()
                            popupPosition.set(cx, cy)

                            val toPoint = computePopupPosition(textView)
                            // Width and height of -1 tell PopupWindow.update to keep the current
                            // size.
                            translationPopup.update(toPoint.x, toPoint.y, -1, -1)

                            cntView.animate().alpha(1f).setDuration(150).start()
                        }
                    }
                }
        }
    }

    fun getCurrentPage() = pager.currentItem

    /**
     * Both popups close because their position and content belong to a selection that no longer
     * exists.
     */
    fun onTextDeselected() {
        Logger.d("on text deselected")

        if (translationPopup.isShowing)
            translationPopup.dismiss()

        if (definitionPopup.isShowing)
            definitionPopup.dismiss()
    }

    /**
     * A negative position leaves the pager where it is, and linkId is only logged.
     */
    fun scrollToLink(position: Int, linkId: String) {
        Logger.d("target link with id: $linkId scroll from: ${pager.currentItem} to: $position")
        if (position > -1)
            pager.scrollToPage(position)
    }

    fun setChapters(chapters: List<EpubChapter>) {
        drawerChapters.setChapters(chapters)
    }

    /**
     * Forwards the highlight paging data and its scope to the chapters drawer.
     */
    fun observeChapters(scope: LifecycleCoroutineScope, pages: PagingData<BookHighlight>) {
        drawerChapters.submitHighlights(scope, pages)
    }

    /**
     * Pending shows an indeterminate bar and locks the content. Started locks it with a
     * determinate bar. Progress only updates the bar, turning a fraction into percent: 0.42
     * becomes 42 of max 100. Success and the Idle, Canceled, NeedToConnection and Failed states
     * all unlock the content, hide the bar and reset it to indeterminate.
     */
    fun onDownloadState(state: DownloadState) {
        downloadState = state
        when (state) {
            is DownloadState.Pending -> {
                drawerChapters.isLoading = true
                progressPage.isIndeterminate = true
                progressPage.visibility = View.VISIBLE
                animateLock(true)
            }

            is DownloadState.Idle, is DownloadState.Canceled, is DownloadState.NeedToConnection, is DownloadState.Failed -> {
                drawerChapters.isLoading = false
                progressPage.visibility = View.GONE
                progressPage.isIndeterminate = true
                animateLock(false)
            }

            is DownloadState.Started -> {
                drawerChapters.isLoading = true
                progressPage.isIndeterminate = false
                progressPage.visibility = View.VISIBLE
                animateLock(true)
            }

            is DownloadState.Progress -> {
                progressPage.progress = (state.progress * 100).toInt()
            }

            is DownloadState.Success -> {
                drawerChapters.isLoading = false
                progressPage.visibility = View.GONE
                progressPage.isIndeterminate = true
                animateLock(false)
            }
        }
    }

    /**
     * Ends the searching state first, then gives the same map to the page adapter and to the
     * search drawer list.
     */
    fun showSearchResult(result: Map<Int, List<EpubSearch>>) {
        setSearchLoading(false)
        adapterPage.setSearchResults(result)
        drawerSearch.setResults(result)
    }

    fun setSearchLoading(value: Boolean) {
        drawerSearch.isSearching = value
    }

    fun setPlayerVisible(value: Boolean) {
        playerVisible = value
        lytPlayer.visibility = if (playerVisible) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds both popups so the new flag applies. A PopupWindow ignores a new content view while
     * it is showing, so an open popup shows the change only the next time it opens.
     */
    fun setShowSecondaryButton(value: Boolean) {
        showSecondaryButton = value
        adapterPage.setShowPageNumbers(showSecondaryButton)
        initTranslationPopup() // re-init popup
        initDefinitionPopup()
    }

    /**
     * ViewPropertyAnimator starts by itself, so no start() call is needed. Showing fades the lock
     * in to 0.95 over 500 ms, hides the progress bar during the fade and shows it at the end.
     * Hiding fades out over 800 ms and sets the lock to GONE only when the fade finishes, so it
     * keeps taking touches until then.
     */
    private fun animateLock(show: Boolean) {
        if (show) {
            lockView.animate()
                .alpha(0.95f)
                .setDuration(500)
                .withStartAction {
                    progressPage.visibility = View.GONE
                    lockView.visibility = View.VISIBLE
                }
                .withEndAction {
                    progressPage.visibility = View.VISIBLE
                }
        } else {
            lockView.animate()
                .alpha(0f)
                .setDuration(800)
                .withStartAction {
                    progressPage.visibility = View.GONE
                }
                .withEndAction {
                    lockView.visibility = View.GONE
                }
        }
    }

    fun setPages(pages: List<EpubPage>, lastPage: Int) {
        // Checked before the list is cleared. The jump to lastPage below therefore happens only
        // when the list was empty, and later updates keep the reader's current page.
        val firstEmit = pageList.isEmpty()
        // The seek bar maximum is the last page position, as positions run from 0 to size - 1.
        seekBarPage.max = max(0, pages.size - 1)
        pageList.clear()
        pageList.addAll(pages)
        seekBarPage.isEnabled = pages.isNotEmpty()
        // Fades in the toolbar that started at alpha 0.
        toolbar.animate().alpha(1f).start()
        adapterPage.notifyDataSetChanged()

        if (firstEmit)
            pager.setCurrentItem(lastPage, false)

        // Asks the search drawer to run its query again over the new pages.
        drawerSearch.submitQuery()
    }

    /**
     * Moves an already visible popup to follow a changed selection, from popupOffset to the newly
     * computed point.
     */
    private fun repositionPopup(popup: PopupWindow, textView: TextView) {
        // Cancel the pending position update before starting a new one
        pendingReposition?.let { popup.contentView.removeCallbacks(it) }

        // The 100 ms delay, together with cancelling the pending update first, means a burst of
        // selection changes leads to a single move. That move animates from the last offset to the
        // new one over 150 ms.
        pendingReposition = Runnable {
                // The start point is read before computePopupPosition overwrites popupOffset;
                // reading it afterwards would make the start equal the end.
                val fromX = popupOffset.x
                val fromY = popupOffset.y
                val toPoint = computePopupPosition(textView)
                popupOffset.set(toPoint.x, toPoint.y)

                ValueAnimator
                    .ofFloat(0f, 1f)
                    .apply {
                        addUpdateListener(PopupAnimationListener(fromX, toPoint, fromY, popup))
                        duration = 150
                        start()
                    }

            }.also { popup.contentView.postDelayed(it, 100) }
    }

    /**
     * Listener to update popup position during animation.
     */
    private class PopupAnimationListener(
        private val startX: Int,
        private val point: Point,
        private val startY: Int,
        private val window: PopupWindow
    ) : ValueAnimator.AnimatorUpdateListener {

        /**
         * Example: from (10, -200) to (50, -100) at an animated value of 0.5 gives (30, -150).
         * Width and height of -1 keep the popup's size.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val animVal = animation.animatedValue as Float
            val newX = interpolate(startX.toFloat(), point.x.toFloat(), animVal).roundToInt()
            val newY = interpolate(startY.toFloat(), point.y.toFloat(), animVal).roundToInt()
            window.update(newX, newY, -1, -1)
        }
    }

    /**
     * Looks up the selected text and shows the result in the definition popup.
     */
    private fun showTranslationWindow() {
        Logger.d("on call showTranslationWindow")
        if (translationPopup.isShowing) {
            translationPopup.dismiss()
        }

        if (definitionPopup.isShowing) {
            definitionPopup.dismiss()
        }


        // With no selected view nothing happens, and both popups have already been closed.
        selectedTextView?.let {textView->
            val startPoint = textView.selectionStart
            val endPoint = textView.selectionEnd

            val text: CharSequence
            // A missing selection has a start of -1, and an empty one has equal ends; both are
            // skipped. Only a forward selection is read, from start to end.
            if (startPoint >= 0 && endPoint > startPoint) {
                text = textView.text
                    .subSequence(startPoint, endPoint)
                    .toString()

                // The callback answers with the lookup result. Setting lookupResult first fills
                // the card's texts, and then the popup is shown invisible at the center. The
                // positioner runs 50 ms later, once the popup has been laid out.
                callback.onNoteSaved(text) { vocab->
                    lookupResult.value = vocab as Vocabulary?

                    definitionPopup.contentView.also { cnt->

                        cnt.setAlpha(0f)
                        definitionPopup.showAtLocation(
                            drawerLayout,
                            Gravity.CENTER,
                            0,
                            0
                        )

                        // After layout, compute position and animate popup into place.
                        cnt.postDelayed(
                            TranslationPopupPositioner(cnt, this, textView),
                            50
                        )
                    }
                }
            }
        }
    }

    /**
     * Measures the shown definition popup and moves it next to the selection, in the same way
     * onTextSelected does for the button popup. It writes ui.visibleRect and ui.popupPosition
     * before calling computePopupPosition, which reads both.
     */
    private class TranslationPopupPositioner(
        private val view: View,
        private val ui: ActivityEpubReaderUI,
        private val textView: TextView
    ) : Runnable {

        override fun run() {
            val loc = IntArray(2)
            view.getLocationOnScreen(loc)

            view
                    .getLocalVisibleRect(ui.visibleRect)
            Logger.d("translationWindow location on screen: x=${loc[0]}, y=${loc[1]}")
            Logger.d("translationWindow local visible bound:${ui.visibleRect}")

            val cx = loc[0] + ui.visibleRect.centerX()
            val cy = loc[1] - ui.visibleRect.centerY()
            ui.popupPosition.set(cx, cy)

            val toPoint = ui.computePopupPosition(textView)
            ui.definitionPopup.update(
                    toPoint.x,
                    toPoint.y,
                    -1,
                    -1
            )

            view
                    .animate()
                    .alpha(1f)
                    .setDuration(150)
                    .start()
        }
    }

    /**
     * Computes the popup position from the selection bounds: below the selection when it is
     * close to the top, above it otherwise.
     */
    private fun computePopupPosition(textView: TextView): Point {
        // Both ends are clamped to at least 0 because a missing selection reports -1, and swapping
        // with min and max also handles selections made backwards.
        val start = textView.selectionStart
        val end = textView.selectionEnd

        val min = 0.coerceAtLeast(min(start, end))
        val max = 0.coerceAtLeast(max(start, end))


        val selectionRect = RectF()
        val path = Path()
        // getSelectionPath outlines the selected text in the layout's coordinates, and
        // computeBounds turns that outline into a rectangle.
        textView.layout.getSelectionPath(min, max, path)
        path.computeBounds(selectionRect, true)


        val cx = popupPosition.x
        val cy = popupPosition.y
        val popupHeight = visibleRect.height()
        val paddingLeft = textView.paddingLeft
        val paddingMarginBottom = 12.dpToPx

        // Example with popupHeight 120 and cy 740, for a selection from top 80 to bottom 110: the
        // above-selection target is 80 − 740 − 60 = −720, and the below-selection target is 110 −
        // 740 + 60 + the 12 dp margin.
        val yTopTarget =
            Math.round(selectionRect.top - cy - popupHeight / 2f)
        val yBottomTarget =
            Math.round(selectionRect.bottom - cy + popupHeight / 2f + paddingMarginBottom)

        Logger.d("selected bound:$selectionRect cy:$cy popupHeight:$popupHeight")
        Logger.d("top offset:$yTopTarget, bottom offset:$yBottomTarget")

        // paddingLeft shifts the layout x into the view's x before the popup center cx is
        // subtracted.
        val xTarget = (selectionRect.centerX() + paddingLeft - cx).roundToInt()
        // In the example, top 80 ≤ height 120, so the below-selection target is chosen, because a
        // popup above would not fit.
        val chosenY =
            (if (selectionRect.top <= popupHeight) yBottomTarget.toDouble() else yTopTarget.toDouble()).roundToInt()

        Logger.d("X: $xTarget, Y: $chosenY")

        // The result is written into the shared popupOffset, and that same object is returned.
        popupOffset.set(xTarget, chosenY)
        return popupOffset
    }

    /**
     * Runs the action of a selection popup button: 1 highlights, 2 translates.
     */
    private fun handleToolbarAction(type: Int) {
        // Types other than 1 and 2 are ignored.
        when (type) {
            1 -> {
                highlightSelection()
            }
            2 -> {
                showTranslationWindow()
            }
        }
    }

    /**
     * Posts the current selection as a highlight and marks it on the text once posted.
     */
    private fun highlightSelection() {
        // Runs only when the current page view is a HighlightTextView. The start and end are
        // ordered so a backward selection works, a start of -1 skips posting, and the highlight is
        // drawn only after the callback returns its id. Focus is cleared whether or not anything
        // was posted.
        pager.currentView.let { view ->
            if (view is HighlightTextView) {
                val start = min(view.selectionStart, view.selectionEnd)
                val end = max(view.selectionStart, view.selectionEnd)
                (adapterPage.getItem(pager.currentItem) as EpubPage?)?.takeIf { start >= 0 }
                    ?.also { page ->
                        val text = view.text.subSequence(start, end).toString()
                        callback.onPageEdited(page, start, end, text) { id: Long ->
                            Logger.d("highlight posted sussecc with client id:$id in position start:$start, end:$end")
                            view.addHighlight(id, start, end)
                        }
                    }

                view.clearFocus()
            }
        }
    }

    /**
     * Position 4 with 120 items sets the seek bar to 4 and shows "5 | 120".
     */
    private fun updatePageIndicator(position: Int) {
        seekBarPage.progress = position
        txtPageCount.text = String.format("%s | %s", position + 1, adapterPage.getItemCount())
    }

    /**
     * Only themes 0 to 3 change this view; any other value leaves it as it is but is still passed
     * to both drawers. Theme 3 is the only one that tints the toolbar icons white.
     */
    fun applyTheme(theme: Int){
        when(theme) {
            0 -> {
                lytContent.backgroundColor = -1
                lytPlayer.backgroundColor = -1
                lockView.backgroundColor = -1
                txtPageCount.textColor = -0x1000000
                tintToolbar(Color.BLACK)
            }
            1 -> {
                lytContent.backgroundResource = R.drawable.theme_background_1
                lytPlayer.backgroundResource = R.drawable.theme_background_1
                lockView.backgroundResource = R.drawable.theme_background_1
                txtPageCount.textColor = -0x1000000
                tintToolbar(Color.BLACK)
            }
            2 -> {
                lytContent.backgroundColorResource = R.color.theme_background_2
                lytPlayer.backgroundColorResource = R.color.theme_background_2
                lockView.backgroundColorResource = R.color.theme_background_2
                txtPageCount.textColor = -1
                tintToolbar(Color.BLACK)
            }
            3 -> {
                lytContent.backgroundColorResource = R.color.theme_background_3
                lytPlayer.backgroundColorResource = R.color.theme_background_3
                lockView.backgroundColorResource = R.color.theme_background_3
                txtPageCount.textColor = -1
                tintToolbar(Color.WHITE)
            }
        }
        drawerSearch.applyTheme(theme)
        drawerChapters.applyTheme(theme)
    }

    /**
     * Only image-view children are tinted, so the weighted spacer views are skipped.
     */
    private fun tintToolbar(color: Int) {
        for (i in 0 until toolbar.childCount) {
            val v = toolbar.getChildAt(i)
            if (v is AppCompatImageView) {
                v.supportImageTintList = ColorStateList.valueOf(color)
            }
        }
    }

    /**
     * interpolate is private to the companion, but the nested PopupAnimationListener can still
     * call it.
     */
    companion object {
        /**
         * Linear interpolation between two floats.
         */
        private fun interpolate(start: Float, end: Float, fraction: Float) =
            start + (end - start) * fraction
    }}
