/*
 * Builds and drives the EPUB reader screen in code: a drawer layout holding a toolbar, a page
 * pager, an audio player bar, a page seek bar with a page counter, a lock overlay, and two side
 * drawers for chapters and search. Page data comes in through setPages and is shown by the
 * PageAdapter built here; page changes update the footer and schedule a "studied" report to the
 * callback. A text selection on the current page shows a floating popup of actions, placed from
 * the popup's own on-screen anchor and the selection bounds, and moved with a short animation when
 * the selection changes. The theme is pushed to the local views and forwarded to both drawers, and
 * night mode shows or hides the lock overlay through an observable flag.
 */
package com.norletor.mahak.view.reader.epub

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.text.Selection
import android.text.Spannable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.forEach
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.s_2
import com.norletor.mahak.model.BookHighlight
import com.norletor.mahak.model.EpubChapter
import com.norletor.mahak.model.EpubPage
import com.norletor.mahak.model.EpubSearch
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import com.norletor.mahak.view.reader.epub.setting.EpubSettingsUI
import com.google.android.exoplayer2.ui.PlayerControlView
import e3.ReaderSettings
import h1.HighlightPages
import h4.ObservableFlag
import ii.roundDrawable
import ir.afraapps.gviews.progressbar.MaterialProgressBar
import ir.yadgirinovin.R
import ji.getColorCompat
import ji.includeUI
import ji.onClick
import ji.statusBarHeight
import ui.MembersSection
import logging.AppLogger
import q6.PageAdapter
import q6.ReaderCallback
import w4.MaterialProgressFactory
import w4.ReaderDrawerLayout
import ankodsl.ColumnLayoutFactory
import ankodsl.LayoutFactories
import ankodsl.ViewFactories
import org.jetbrains.anko.dip
import ankodsl.dipFloat
import ankodsl.dipSize
import org.jetbrains.anko.matchParent
import ankodsl.setBackgroundColorResource
import ankodsl.setBackgroundColorValue
import ankodsl.setBackgroundDrawableResource
import ankodsl.setHorizontalPadding
import ankodsl.setImageDrawableResource
import ankodsl.setMargin
import ankodsl.setTextColorValue
import ankodsl.setTextStringResource
import ankodsl.setVerticalPadding
import ankodsl.statusBarSpace
import org.jetbrains.anko.wrapContent
import internals.ViewInternals
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Acts as the settings listener so that the settings dialog opened from the font button can push
 * theme changes back through onThemeChanged.
 */
class ActivityEpubReaderUI(context: Context, private val readerType: Int, val callback: ReaderCallback) :
    MembersSection(context), EpubSettingsUI.Listener {

    /**
     * Holds the last settings dialog shown by the font button, or null before it is first opened.
     */
    private var settingsDialog: EpubSettingsDialog? = null
    /**
     * Shared selection popup whose content is rebuilt by addPageActions; it is shown, moved and
     * dismissed by the selection and paging handlers.
     */
    private val popupWindow = PopupWindow()
    /**
     * Last offset handed to the popup; computePopupPoint overwrites it and returns this same
     * instance, so callers must read the old values before calling it.
     */
    private val popupPosition = Point()
    /**
     * Screen point of the popup content's visible centre, measured in showPopupAt and used as the
     * reference point by computePopupPoint.
     */
    private val anchorPoint = Point()
    /**
     * Reposition task that is queued but has not run yet, kept so that a newer selection change
     * can cancel it.
     */
    private var pendingReposition: Runnable? = null
    /**
     * Local visible rectangle of the popup content, filled in showPopupAt and reused by
     * computePopupPoint for its height.
     */
    private val visibleRect = Rect()
    /**
     * Night mode lock state; its listener registered in init runs animateLock on every change.
     */
    private val lockState = ObservableFlag()
    private var keepAwake = false
    private var playerVisible = false
    private var showMenuItems = true
    /**
     * Backing list for the page adapter; setPages clears and refills this same list instead of
     * replacing it.
     */
    private val pages: MutableList<EpubPage> = ArrayList()

    lateinit var adapterPage: PageAdapter
    lateinit var controllerView: PlayerControlView
    lateinit var pager: ViewPager3

    private lateinit var backButton: AppCompatImageView
    private lateinit var toolbar: ViewGroup
    private lateinit var lytPlayer: ViewGroup
    private lateinit var seekBarPage: SeekBar
    private lateinit var txtPageCount: TextView
    private lateinit var lytContent: ViewGroup
    private lateinit var lockView: View
    private lateinit var progressPage: MaterialProgressBar
    private lateinit var drawerChapters: EpubDrawerChaptersUI
    private lateinit var drawerSearch: EpubDrawerSearchUI

    /**
     * Assigned only at the end of init, after every child view and both drawers have been
     * attached.
     */
    @SuppressLint("WrongConstant")
    override val root: DrawerLayout
    /**
     * Assigned after the pager listener that posts it is created; the listener only reads it when
     * a page is selected, which happens after construction.
     */
    private val studyRunnable: Runnable

    /**
     * All views are built in code in one pass. The lateinit fields are assigned along the way, so
     * anything that touches them, such as applyTheme, must run after their assignment.
     */
    init {
        // init list menu of actions
        addPageActions()

        val margin8 = context.dip(8)
        val margin16 = context.dip(16)
        val drawerSize = context.dip(310)
        val displayMetrics = context.resources.displayMetrics
        // Caps drawer width at 310dp but keeps at least 48dp of the screen uncovered. For example,
        // on a 320dp wide screen at density 1 this is min(310, 272) = 272 pixels.
        val resizedDrawerLayout = min(drawerSize, displayMetrics.widthPixels - context.dip(48))

        // DRAWER mainLayout
        val drawer = ReaderDrawerLayout(ViewInternals.wrapContext(context, 0))
        // The same dim colour is used for the scrim behind an open drawer and for the status bar
        // area.
        drawer.setScrimColor(drawer.getColorCompat(R.color.drawer_bg_dim))
        drawer.setStatusBarBackground(R.color.drawer_bg_dim)
        // Stable ids let the pager keep page views matched to items across notifyDataSetChanged
        // calls in setPages.
        adapterPage = PageAdapter(pages, readerType, callback).apply {
            setHasStableIds(true)
        }

        // Only the search drawer reacts to opening and closing; the chapters drawer gets no
        // callbacks from here.
        drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                if (drawerView == drawerSearch.root) {
                    drawerSearch.onOpened()
                }
            }

            override fun onDrawerClosed(drawerView: View) {
                if (drawerView == drawerSearch.root) {
                    drawerSearch.onClosed()
                }
            }

            // Logs every slide step; nothing else happens while a drawer moves.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                AppLogger.e("slide offset:$slideOffset")
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })

        // main layout
        val mainLayout = LayoutFactories.frameLayout(ViewInternals.wrapContext(ViewInternals.getContext(drawer), 0))

        // toolbar and page content layout
        val contentLayout = ColumnLayoutFactory.verticalLayout(ViewInternals.wrapContext(ViewInternals.getContext(mainLayout), 0))
        contentLayout.setBackgroundColorResource(R.color.background)
        contentLayout.lparams(contentLayout.statusBarSpace(), matchParent, context.statusBarHeight())

        val toolbarLayout = LayoutFactories.linearLayout(ViewInternals.wrapContext(ViewInternals.getContext(contentLayout), 0))
        toolbarLayout.setHorizontalPadding(margin8)
        toolbarLayout.gravity = Gravity.CENTER_VERTICAL
        // The toolbar starts fully transparent and is faded in by setPages once pages arrive.
        toolbarLayout.alpha = 0f

        // back button
        val backView = AppCompatImageView(
            ViewInternals.wrapContext(ViewInternals.getContext(toolbarLayout), R.style.ButtonTheme),
            null,
            R.style.ButtonTheme
        )
        backView.setImageDrawableResource(R.drawable.ic_vector_back)
        backView.setPadding(margin8, margin8, margin8, margin8)
        // Back is routed to the hosting activity when the context is one; otherwise the button
        // does nothing.
        backView.setOnClickListener { (context as? Activity)?.onBackPressed() }
        ViewInternals.addView(toolbarLayout, backView)
        // The returned image view is kept so it can be referenced later; setPageTint reaches all
        // toolbar icons through the toolbar's children instead.
        backButton = toolbarLayout.lparams(backView, wrapContent, wrapContent)

        // spacer
        val spacer1 = ViewFactories.view(ViewInternals.wrapContext(ViewInternals.getContext(toolbarLayout), 0))
        ViewInternals.addView(toolbarLayout, spacer1)
        // Zero-width spacers with equal weight spread the four buttons evenly across the row.
        toolbarLayout.lparamsWeighted(spacer1, 0, toolbarLayout.context.dip(1), 1f)

        // list of chapter button
        val chaptersButton = AppCompatImageView(
            ViewInternals.wrapContext(ViewInternals.getContext(toolbarLayout), R.style.ButtonTheme),
            null,
            R.style.ButtonTheme
        )
        chaptersButton.setImageDrawableResource(R.drawable.ic_vector_list)
        chaptersButton.setPadding(margin8, margin8, margin8, margin8)
        chaptersButton.onClick { drawer.openDrawer(drawerChapters.root) }
        ViewInternals.addView(toolbarLayout, chaptersButton)
        toolbarLayout.lparams(chaptersButton, wrapContent, wrapContent)

        // spacer
        val spacer2 = ViewFactories.view(ViewInternals.wrapContext(ViewInternals.getContext(toolbarLayout), 0))
        ViewInternals.addView(toolbarLayout, spacer2)
        toolbarLayout.lparamsWeighted(spacer2, 0, toolbarLayout.context.dip(1), 1f)

        // font settings dialog button
        val fontButton = AppCompatImageView(
            ViewInternals.wrapContext(ViewInternals.getContext(toolbarLayout), R.style.ButtonTheme),
            null,
            R.style.ButtonTheme
        )
        fontButton.setImageDrawableResource(R.drawable.ic_vector_font_size)
        fontButton.setPadding(margin8, margin8, margin8, margin8)
        // The dialog is shown only when the context is an AppCompatActivity, because it needs that
        // activity's support fragment manager.
        fontButton.onClick {
            if (context is AppCompatActivity) {
                settingsDialog = EpubSettingsDialog.show(context.supportFragmentManager, this@ActivityEpubReaderUI)
            }
        }
        ViewInternals.addView(toolbarLayout, fontButton)
        toolbarLayout.lparams(fontButton, wrapContent, wrapContent)

        // spacer
        val spacer3 = ViewFactories.view(ViewInternals.wrapContext(ViewInternals.getContext(toolbarLayout), 0))
        ViewInternals.addView(toolbarLayout, spacer3)
        toolbarLayout.lparamsWeighted(spacer3, 0, toolbarLayout.context.dip(1), 1f)

        // search book view button
        val searchButton = AppCompatImageView(
            ViewInternals.wrapContext(ViewInternals.getContext(toolbarLayout), R.style.ButtonTheme),
            null,
            R.style.ButtonTheme
        )
        searchButton.setImageDrawableResource(R.drawable.ic_vector_search)
        searchButton.setPadding(margin8, margin8, margin8, margin8)
        searchButton.onClick { drawer.openDrawer(drawerSearch.root) }
        ViewInternals.addView(toolbarLayout, searchButton)
        toolbarLayout.lparams(searchButton, wrapContent, wrapContent)

        ViewInternals.addView(contentLayout, toolbarLayout)
        // Fixed 56dp toolbar height; setPageTint later walks this layout's children to tint its
        // image buttons.
        toolbar = contentLayout.lparams(toolbarLayout, matchParent, contentLayout.context.dip(56))

        // pages layout
        val pagerLayout = LayoutFactories.frameLayout(ViewInternals.wrapContext(ViewInternals.getContext(contentLayout), 0))
        val pagerView = ViewPager3(ViewInternals.wrapContext(ViewInternals.getContext(pagerLayout), 0))
        pagerView.adapter = adapterPage
        // Tracks the last selected page so that selection changes can tell a real move from a
        // reselection of the same page.
        pagerView.addOnPageChangeListener(object : ViewPager3.OnPageChangeListener {
            private var lastPage = -1

            // State 0 is treated as the settled state: the visible page is told it is idle, and if
            // it still has a selection the popup is shown again for it.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == 0) {
                    (pagerView.currentView as? EpubView)?.apply {
                        onPageIdle()
                        if (hasSelection()) {
                            onTextSelected(this)
                        }
                    }
                }
            }

            // Any scroll movement dismisses the selection popup, since its position is tied to the
            // page that is moving.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (popupWindow.isShowing)
                    popupWindow.dismiss()
            }

            // On each selection the footer is updated and the study timer restarts. The 3 second
            // report is only scheduled when the position differs from the last one, and the
            // previous page view is told it is hidden.
            override fun onPageSelected(position: Int) {
                AppLogger.e("on page selected:$position")

                updatePageInfo(position)
                pager.removeCallbacks(studyRunnable)
                if (lastPage != position)
                    pager.postDelayed(studyRunnable, 3000L)

                if (lastPage != position) {
                    (pagerView.getPageView(lastPage) as? EpubView)?.onPageHidden()
                }

                // Updated last so the comparisons above see the previous position.
                lastPage = position
            }
        })
        ViewInternals.addView(pagerLayout, pagerView)
        pager = pagerLayout.lparams(pagerView, matchParent, matchParent)

        // player controller layout
        val playerLayout = LayoutFactories.frameLayout(ViewInternals.wrapContext(ViewInternals.getContext(pagerLayout), 0))
        playerLayout.setBackgroundColorResource(R.color.background)
        // Hidden until setPlayerVisible(true) is called.
        playerLayout.visibility = View.GONE
        val layoutInflater = ViewInternals.wrapContext(ViewInternals.getContext(playerLayout), 0)
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without attaching so that its layout parameters can be set here before it is
        // added.
        val playerController = layoutInflater.inflate(R.layout.player_audio_controller_view, playerLayout, false) as PlayerControlView
        ViewInternals.addView(playerLayout, playerController)
        playerController.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        controllerView = playerController
        ViewInternals.addView(pagerLayout, playerLayout)
        // A 42dp bar pinned to the bottom of the pager area, drawn over the pages rather than
        // pushing them up.
        lytPlayer = pagerLayout.lparams(playerLayout, matchParent, pagerLayout.context.dip(42))
        (playerLayout.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM

        ViewInternals.addView(contentLayout, pagerLayout)
        // Weight 1 with zero height lets the pager area take all space left between toolbar and
        // footer.
        contentLayout.lparamsWeighted(pagerLayout, matchParent, 0, 1f)

        // page progress and page count layout
        val footerLayout = ColumnLayoutFactory.verticalLayout(ViewInternals.wrapContext(ViewInternals.getContext(contentLayout), 0))
        footerLayout.gravity = Gravity.CENTER_HORIZONTAL
        footerLayout.setVerticalPadding(margin16)
        footerLayout.setHorizontalPadding(margin8)

        // seekBar for page progress
        val seekBar = ViewFactories.seekBar(ViewInternals.wrapContext(ViewInternals.getContext(footerLayout), 0))
        // Disabled until setPages supplies at least one page.
        seekBar.isEnabled = false
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekbar: SeekBar) {
                // The jump happens only when the user releases the thumb, and it is posted so that
                // it runs after the touch handling finishes.
                seekbar.post { pager.scrollToPage(seekbar.progress) }
            }

            override fun onProgressChanged(seekbar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekbar: SeekBar) {
            }
        })
        ViewInternals.addView(footerLayout, seekBar)
        // Progress is a zero based page index, kept in step by updatePageInfo.
        seekBarPage = footerLayout.lparams(seekBar, matchParent, wrapContent)

        // txtPageCount for show info of current page and total page
        val pageCountView = ViewFactories.textView(ViewInternals.wrapContext(ViewInternals.getContext(footerLayout), 0))
        pageCountView.setTextColorValue(Color.BLACK)
        pageCountView.textSize = 14f
        // Faded text so the counter stays in the background of the reading area.
        pageCountView.alpha = 0.4f
        ViewInternals.addView(footerLayout, pageCountView)
        pageCountView.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
            topMargin = margin8
        }
        txtPageCount = pageCountView

        ViewInternals.addView(contentLayout, footerLayout)
        contentLayout.lparams(footerLayout, matchParent, wrapContent)

        ViewInternals.addView(mainLayout, contentLayout)
        // Kept as the content background target for applyTheme.
        lytContent = mainLayout.lparams(contentLayout, matchParent, matchParent)

        // PROGRESS LAYER PAGE LOADING layout
        val lockLayout = LayoutFactories.frameLayout(ViewInternals.wrapContext(ViewInternals.getContext(mainLayout), 0))
        // Being clickable lets the overlay take touches while it is visible, blocking the pages
        // beneath it.
        lockLayout.isClickable = true
        lockLayout.visibility = View.GONE
        val lockBackground = ViewFactories.view(ViewInternals.wrapContext(ViewInternals.getContext(lockLayout), 0))
        lockBackground.setBackgroundColorResource(R.color.background)
        // Starts transparent; animateLock fades it between 0 and 0.95.
        lockBackground.alpha = 0f
        ViewInternals.addView(lockLayout, lockBackground)
        lockView = lockLayout.lparams(lockBackground, matchParent, matchParent)

        // A thin 128dp by 1.5dp bar centred on the overlay, shown only once the lock fade
        // finishes.
        val progressBar = MaterialProgressFactory.materialProgressBar(
            ViewInternals.wrapContext(ViewInternals.getContext(lockLayout), R.style.ProgressBarHorizontal)
        )
        ViewInternals.addView(lockLayout, progressBar)
        progressBar.layoutParams = FrameLayout.LayoutParams(
            lockLayout.context.dip(128),
            lockLayout.context.dipSize(1.5f)
        ).apply {
            gravity = Gravity.CENTER
        }
        progressPage = progressBar

        // The old value is ignored; only the new lock state decides which fade runs.
        lockState.addListener { _, newValue ->
            animateLock(lockLayout, newValue)
        }

        ViewInternals.addView(mainLayout, lockLayout)
        mainLayout.lparams(lockLayout, matchParent, matchParent)

        ViewInternals.addView(drawer, mainLayout)
        drawer.lparams(mainLayout, matchParent, matchParent)

        // CHAPTER DRAWER mainLayout
        drawerChapters = drawer.includeUI(EpubDrawerChaptersUI(context, callback)) {
            width = resizedDrawerLayout
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }

        // SEARCH DRAWER mainLayout
        drawerSearch = drawer.includeUI(EpubDrawerSearchUI(context, callback)) {
            width = resizedDrawerLayout
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }

        // Registers the finished view tree with the context before the theme and the root are set.
        ViewInternals.addToContext(context, drawer)

        // The saved reader theme is applied at creation, after every themed view and both drawers
        // exist.
        applyTheme(ReaderSettings.readerTheme)

        drawer.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        root = drawer

        // reports the page as studied after it stays selected for a while
        studyRunnable = object : Runnable {
            // Reports the page once the timer started in onPageSelected runs out without another
            // page change.
            override fun run() {
                AppLogger.e("studied page:${pager.currentItem}")
                callback.onPageStudied()
            }
        }
    }

    /**
     * Builds a new popup content tree and assigns it to the shared popup. It is called from init
     * and again from setShowMenuItems, so each call replaces the previous content.
     */
    private fun addPageActions() {
        val margin8 = context.dip(8)
        // The popup sizes itself to its content.
        popupWindow.width = wrapContent
        popupWindow.height = wrapContent

        val popupRoot = LayoutFactories.frameLayout(ViewInternals.wrapContext(context, 0))
        val lytPopup = LayoutFactories.linearLayout(ViewInternals.wrapContext(ViewInternals.getContext(popupRoot), 0))
        // set total style
        lytPopup.background = lytPopup.roundDrawable {
            setFillColor(Color.WHITE)
            setCornerRadius(lytPopup.context.dipFloat(12f))
        }
        lytPopup.elevation = lytPopup.context.dipFloat(6f)

        // Action ids tie each menu item to its icon, its label and its handler in handleMenuClick:
        // 1 share, 2 quote, 3 highlight.
        addMenuItem(1, lytPopup)
        if (!showMenuItems) {
            addMenuItem(2, lytPopup)
            addMenuItem(3, lytPopup)
        }

        ViewInternals.addView(popupRoot, lytPopup)
        lytPopup.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            setMargin(margin8)
            topMargin = popupRoot.context.dip(4)
            bottomMargin = popupRoot.context.dip(12)
        }
        // The popup content tree is registered with the context the same way as the main drawer
        // tree.
        ViewInternals.addToContext(context, popupRoot)
        // Replacing the content of a popup that is showing is not handled here; callers rebuild it
        // through setShowMenuItems.
        popupWindow.contentView = popupRoot
    }

    /**
     * Adds one tappable column with an icon and a label for the given action id to the popup row.
     */
    private fun addMenuItem(action: Int, layout: LinearLayout) {
        val lytItem = ColumnLayoutFactory.verticalLayout(ViewInternals.wrapContext(ViewInternals.getContext(layout), 0))
        // Reads the theme's selectable item background so that each item shows the standard touch
        // feedback.
        val attributes = lytItem.context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
        val resourceId = attributes.getResourceId(0, 0)
        // The typed array must be recycled after reading; the resource id is copied out first.
        attributes.recycle()
        lytItem.setBackgroundResource(resourceId)
        lytItem.gravity = Gravity.CENTER
        lytItem.setVerticalPadding(lytItem.context.dip(8))
        lytItem.setHorizontalPadding(lytItem.context.dip(24))
        // Every click goes through handleMenuClick with this item's action id.
        lytItem.onClick { handleMenuClick(action, it) }

        val icon = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.getContext(lytItem), 0), null, 0)
        icon.setImageDrawableResource(
            when (action) {
                1 -> R.drawable.ic_vector_share
                2 -> R.drawable.ic_vector_coffe
                3 -> R.drawable.ic_vector_highlight
                else -> 0
            }
        )
        // Icons are tinted black to match the popup's white rounded background.
        icon.setSupportImageTintList(ColorStateList.valueOf(Color.BLACK))
        ViewInternals.addView(lytItem, icon)
        lytItem.lparams(icon, wrapContent, wrapContent)

        val label = ViewFactories.textView(ViewInternals.wrapContext(ViewInternals.getContext(lytItem), 0))
        label.textSize = 12f
        label.setTextStringResource(
            when (action) {
                1 -> R.string.epub_menu_item_share
                2 -> R.string.epub_menu_item_cafe
                3 -> R.string.epub_menu_item_highlight
                else -> 0
            }
        )
        ViewInternals.addView(lytItem, label)
        label.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
            topMargin = lytItem.context.dip(4)
        }

        ViewInternals.addView(layout, lytItem)
    }

    /**
     * Dispatches a popup item click to the action for its id; any other id is ignored.
     */
    private fun handleMenuClick(action: Int, it: View) {
        when (action) {
            1 -> copySelectedText()
            2 -> quoteSelectedText()
            3 -> saveHighlight()
        }
    }

    /**
     * Sends the selected text of the current page to the quote callback. It returns early when no
     * page view is current or when the start is not before the end, so an empty or reversed
     * selection is dropped.
     */
    private fun quoteSelectedText() {
        val currentPageView = pager.currentView as? EpubView ?: return
        val startSelection = currentPageView.selectionStart
        val endSelection = currentPageView.selectionEnd
        AppLogger.e("quote selection start: $startSelection, end: $endSelection")
        if (startSelection >= endSelection) {
            return
        }
        // The popup is dismissed and the selection cleared only after text was taken; the cast
        // requires the page text to be a Spannable.
        val text = currentPageView.text as Spannable
        val selected = text.subSequence(startSelection, endSelection).toString()
        popupWindow.dismiss()
        callback.onQuoteText(selected)
        Selection.removeSelection(text)
    }

    /**
     * Shares the current selection. Ordering the ends with min and max makes a selection dragged
     * backwards still yield a forward range, for example start 40, end 12 gives subSequence(12,
     * 40).
     */
    private fun copySelectedText() {
        val currentPageView = pager.currentView as? EpubView ?: return
        val text = currentPageView.text
        val selStart = min(currentPageView.selectionStart, currentPageView.selectionEnd)
        val selEnd = max(currentPageView.selectionStart, currentPageView.selectionEnd)
        val selected = text.subSequence(selStart, selEnd).toString()
        callback.onShareText(selected)
    }

    /**
     * Saves a highlight for the selected range on the current page, using the ordered ends. The
     * callback gets the page, the range and the text, and its result is drawn into the page view
     * by the passed block.
     */
    private fun saveHighlight() {
        val currentPageView = pager.currentView as? EpubView ?: return
        val startSelection = min(currentPageView.selectionStart, currentPageView.selectionEnd)
        val endSelection = max(currentPageView.selectionStart, currentPageView.selectionEnd)
        // When the adapter has no page at the current item, nothing is saved, but focus is still
        // cleared below.
        val epubPage = adapterPage.getPage(pager.currentItem)
        if (epubPage != null) {
            val selectedText = currentPageView.text.subSequence(startSelection, endSelection).toString()
            // update existing highlights in the view
            callback.onSaveHighlight(epubPage, startSelection, endSelection, selectedText) {
                currentPageView.addHighlight(it, startSelection, endSelection)
            }
        }
        // Clearing focus ends the text interaction on the page whether or not a highlight was
        // saved.
        currentPageView.clearFocus()
    }

    /**
     * Keeps the seek bar and the counter in step with the selected page. For position 4 of 10
     * pages the thumb sits at 4 and the text reads "5 | 10".
     */
    private fun updatePageInfo(position: Int) {
        seekBarPage.progress = position
        txtPageCount.text = String.format("%s | %s", position + 1, adapterPage.itemCount)
    }

    /**
     * Jumps to the page of a link target; a negative page means none was found and nothing moves.
     * The link id is only logged.
     */
    fun scrollToLink(targetPage: Int, linkId: String) {
        AppLogger.e("target link with id: $linkId scroll from: ${pager.currentItem} to: $targetPage")
        if (targetPage > -1) {
            pager.scrollToPage(targetPage)
        }
    }

    fun getDefaultTheme(): Int {
        return 0
    }

    /**
     * Reads straight from the pager, so it reflects the page currently shown, not the one passed
     * to setPages.
     */
    val currentPage: Int
        get() = pager.currentItem

    /**
     * Hides the selection popup if it is up; otherwise nothing happens.
     */
    fun onTextDeselected() {
        AppLogger.e("on text deselected")
        if (popupWindow.isShowing)
            popupWindow.dismiss()
    }

    /**
     * When the popup is already up it is moved to the new selection with an animation; otherwise
     * it is first shown and measured, then placed.
     */
    fun onTextSelected(textView: TextView) {
        AppLogger.e("on text selected")
        if (popupWindow.isShowing) {
            AppLogger.e("popup is showing")
            repositionPopup(textView)
        } else {
            val contentView = popupWindow.contentView
            // Posted so that the popup is shown after the current layout pass has finished.
            root.post {
                updatePopupPosition(contentView, this, textView)
            }
        }
    }

    /**
     * Moves the visible popup to the new selection, starting 100 ms after the last call and
     * animating over 150 ms.
     */
    private fun repositionPopup(view: TextView) {
        val popupContent = popupWindow.contentView
        // This cancels an earlier scheduled reposition. As a result, only the last of several
        // quick selection changes animates, 100 ms after it happens.
        pendingReposition?.let { popupContent.removeCallbacks(it) }
        val reposition = Runnable {
            // The old offsets are copied before computePopupPoint, which writes the new ones into
            // the same Point.
            val oldX = popupPosition.x
            val oldY = popupPosition.y
            val pos = computePopupPoint(view)
            popupPosition.set(pos.x, pos.y)

            // Interpolates from the old to the new offsets. For example from x 100 to 200, a
            // fraction of 0.25 gives 125.
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener {
                    val fraction = it.animatedValue as Float
                    val x = lerp(oldX.toFloat(), pos.x.toFloat(), fraction).roundToInt()
                    val y = lerp(oldY.toFloat(), pos.y.toFloat(), fraction).roundToInt()
                    // Passing -1 for width and height leaves the popup size unchanged while moving
                    // it.
                    popupWindow.update(x, y, -1, -1)
                }
                duration = 150L
                start()
            }
        }
        pendingReposition = reposition
        popupContent.postDelayed(reposition, 100L)
    }

    /**
     * Applies one of four themes: 0 white, 1 paper texture, 2 blue gray, 3 dark. Any other value
     * leaves these views as they are, but the drawers still receive it.
     */
    fun applyTheme(theme: Int) {
        when (theme) {
            0 -> {
                lytContent.setBackgroundColorValue(Color.WHITE)
                lytPlayer.setBackgroundColorValue(Color.WHITE)
                lockView.setBackgroundColorValue(Color.WHITE)
                txtPageCount.setTextColorValue(Color.BLACK)
                setPageTint(Color.BLACK)
            }

            1 -> {
                lytContent.setBackgroundDrawableResource(R.drawable.paper)
                lytPlayer.setBackgroundDrawableResource(R.drawable.paper)
                lockView.setBackgroundDrawableResource(R.drawable.paper)
                txtPageCount.setTextColorValue(Color.BLACK)
                setPageTint(Color.BLACK)
            }

            2 -> {
                lytContent.setBackgroundColorResource(R.color.reader_bg_bluegray_color)
                lytPlayer.setBackgroundColorResource(R.color.reader_bg_bluegray_color)
                lockView.setBackgroundColorResource(R.color.reader_bg_bluegray_color)
                txtPageCount.setTextColorValue(Color.WHITE)
                setPageTint(Color.BLACK)
            }

            3 -> {
                lytContent.setBackgroundColorResource(R.color.reader_dark_mode_bg_color)
                lytPlayer.setBackgroundColorResource(R.color.reader_dark_mode_bg_color)
                lockView.setBackgroundColorResource(R.color.reader_dark_mode_bg_color)
                txtPageCount.setTextColorValue(Color.WHITE)
                setPageTint(Color.WHITE)
            }
        }

        // Drawers are themed after the local views, with the same theme value in every case.
        drawerSearch.applyTheme(theme)
        drawerChapters.applyTheme(theme)
    }

    /**
     * Tints only the toolbar's direct children that are image views, so the plain spacer views are
     * skipped.
     */
    private fun setPageTint(color: Int) {
        toolbar.forEach {
            (it as? AppCompatImageView)?.run {
                setSupportImageTintList(ColorStateList.valueOf(color))
            }
        }
    }

    /**
     * The same result map, keyed by page, goes to the page adapter and to the search drawer list.
     */
    fun showSearchResults(result: Map<Int, List<EpubSearch>>) {
        adapterPage.setSearchResults(result)
        drawerSearch.showSearchResults(result)
    }

    /**
     * Replaces the page list and refreshes the pager. The first call, when the list was still
     * empty, also jumps to the saved page without animation; later calls keep the current
     * position. The last progress value is only logged.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setPages(pages: List<EpubPage>, currentPage: Int, lastProgress: Float) {
        // Checked before the list is replaced, so "first" means no pages had been loaded yet.
        val first = this.pages.isEmpty()
        // Progress runs from 0 to pages.size - 1, matching the page positions set by
        // updatePageInfo.
        seekBarPage.max = max(0, pages.size - 1)

        // Clearing and refilling keeps the same list that was handed to the adapter at
        // construction.
        this.pages.clear()
        this.pages.addAll(pages)
        seekBarPage.isEnabled = pages.isNotEmpty()
        // Fades in the toolbar, which starts transparent in init.
        toolbar.animate().alpha(1f).start()
        adapterPage.notifyDataSetChanged()
        AppLogger.e("lastProgress:$lastProgress")
        if (first) {
            pager.setCurrentItem(currentPage, false)
        }
        // The search drawer is told about the new page set after the adapter has been notified.
        drawerSearch.onPagesChanged()
    }

    fun setChapters(chapters: List<EpubChapter>) {
        drawerChapters.setChapters(chapters)
    }

    /**
     * Forwards the scope and highlight pages to the chapters drawer as they are.
     */
    fun setHighlights(scope: s_2, pages: HighlightPages<BookHighlight>) {
        drawerChapters.setHighlights(scope, pages)
    }

    /**
     * Turning night mode on fades in the lock overlay through the lockState listener; turning it
     * off fades it out.
     */
    fun setNightMode(active: Boolean) {
        keepAwake = active
        lockState.setValue(active)
        drawerChapters.setNightMode(active)
    }

    /**
     * Shows or removes the bottom player bar; GONE frees its space over the pager.
     */
    fun setPlayerVisible(value: Boolean) {
        playerVisible = value
        lytPlayer.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setSearchLoading(show: Boolean) {
        drawerSearch.setSearchLoading(show)
    }

    override fun onThemeChanged(newTheme: Int) {
        applyTheme(newTheme)
    }

    /**
     * Stores the flag, passes it to the adapter, and rebuilds the popup items because
     * addPageActions reads this flag.
     */
    fun setShowMenuItems(value: Boolean) {
        showMenuItems = value
        adapterPage.setShowMenuItems(value)
        addPageActions()
    }

    fun closeChapters() {
        root.closeDrawer(drawerChapters.root)
    }

    fun closeSearch() {
        root.closeDrawer(drawerSearch.root)
    }

    /**
     * Closes at most one drawer per call, chapters first, and returns whether one was open so the
     * caller can tell if the action was used.
     */
    fun closeDrawers(): Boolean {
        if (root.isDrawerOpen(drawerChapters.root)) {
            closeChapters()
            return true
        }
        if (root.isDrawerOpen(drawerSearch.root)) {
            closeSearch()
            return true
        }
        return false
    }

    /**
     * ViewPropertyAnimator starts these fades on its own on the next frame, so no start call is
     * needed.
     */
    private fun animateLock(view: View, locked: Boolean) {
        if (locked) {
            // Locking: the overlay becomes visible with the bar hidden, fades to 0.95 over 500 ms,
            // and then shows the progress bar.
            lockView.animate().alpha(0.95f).setDuration(500L)
                .withStartAction {
                    progressPage.visibility = View.GONE
                    view.visibility = View.VISIBLE
                }
                .withEndAction { progressPage.visibility = View.VISIBLE }
        } else {
            // Unlocking: the bar hides at once, the background fades out over 800 ms, and only
            // then is the overlay removed so it stops taking touches.
            lockView.animate().alpha(0f).setDuration(800L)
                .withStartAction { progressPage.visibility = View.GONE }
                .withEndAction { view.visibility = View.GONE }
        }
    }

    /**
     * The popup is shown centred on the root while invisible, so that its content can be laid out
     * and measured before it is placed.
     */
    private fun updatePopupPosition(view: View, ui: ActivityEpubReaderUI, it: TextView) {
        view.alpha = 0f
        // This place is only temporary; showPopupAt moves it once the content is measured.
        ui.popupWindow.showAtLocation(ui.root, Gravity.CENTER, 0, 0)
        view.post {
            showPopupAt(view, ui, it)
        }
    }

    /**
     * Measures the shown popup content, records the centre of its visible area in screen
     * coordinates as the anchor, then moves the popup to the selection and fades it in.
     */
    private fun showPopupAt(view: View, ui: ActivityEpubReaderUI, it: TextView) {
        val r = Rect()
        val textViewLocation = IntArray(2)
        // Location of the popup content itself, not of the text view, which is only used for the
        // selection.
        view.getLocationOnScreen(textViewLocation)

        view.getLocalVisibleRect(ui.visibleRect)
        view.getWindowVisibleDisplayFrame(r)

        val mainLayoutLocation = IntArray(2)
        // Only the vertical offset of the root within its window is used below.
        ui.root.getLocationInWindow(mainLayoutLocation)

        // Calculate absolute cursor coordinates on screen considering offsets
        val cursorX = textViewLocation[0] + ui.visibleRect.centerX()
        // Adds the visible centre to the screen location and corrects by the gap between the
        // root's window offset and the visible frame top. For example 800 + 40 - (0 - 72) gives
        // 912.
        val cursorY = textViewLocation[1] + ui.visibleRect.centerY() - (mainLayoutLocation[1] - r.top)

        ui.anchorPoint.set(cursorX, cursorY)

        val pos = ui.computePopupPoint(it)
        ui.popupWindow.update(pos.x, pos.y, -1, -1)
        // Fades in the content that updatePopupPosition made transparent.
        view.animate().alpha(1f).setDuration(150L).start()
    }

    /**
     * Computes popup offsets from the selection's layout bounds relative to the anchor point. It
     * writes the result into popupPosition and returns that same object.
     */
    private fun computePopupPoint(view: TextView): Point {
        val sel0 = view.selectionStart
        val sel1 = view.selectionEnd

        // Orders the ends and clamps them at 0, so a reversed selection or a -1 for no selection
        // still gives a usable range.
        val startOffset = max(0, min(sel0, sel1))
        val endOffset = max(0, max(sel0, sel1))
        val bounds = RectF()

        val path = Path()
        // The selection path is in the text layout's own coordinates, so the view's left padding
        // is added to x below.
        view.layout.getSelectionPath(startOffset, endOffset, path)
        path.computeBounds(bounds, true)

        val cx = anchorPoint.x
        val cy = anchorPoint.y
        val r = visibleRect
        // The popup content's visible height, measured in showPopupAt, is used as the gap unit.
        val width = r.height()

        // One and a half popup heights. For example a height of 80 gives a gap of 120.
        val bigGap = width * 1.5

        val offsetX = view.paddingLeft
        // Used when the selection top is at or below the anchor: the offset is the selection top
        // minus the anchor y.
        val offsetYTop = Math.round(bounds.top - cy.toFloat())
        // Used when the selection starts above the anchor. With bottom 460, anchor 912 and gap
        // 120, this is 460 - 792 = -332.
        val offsetYBottom = Math.round(bounds.bottom - (cy - bigGap))

        AppLogger.e("bound bottom: ${bounds.bottom} cy: $cy popupHeight: $width")
        AppLogger.e("top offset $offsetYTop, bottom offset: $offsetYBottom")

        // Centres the popup horizontally on the selection. For example 300 + 16 - 540 gives -224.
        val x = (bounds.centerX() + offsetX - cx).roundToInt()
        // Chooses between the two vertical offsets by whether the selection top lies above the
        // anchor y.
        val y = (if (bounds.top < cy.toFloat()) offsetYBottom.toDouble() else offsetYTop.toDouble()).roundToInt()

        AppLogger.e("X: $x, Y: $y")
        // Stored in the shared point, which repositionPopup reads as the old position next time.
        popupPosition.set(x, y)

        return popupPosition
    }

    companion object {
        /**
         * Linear interpolation: at t = 0 this returns a, at t = 1 it returns b.
         */
        private fun lerp(a: Float, b: Float, t: Float) = a + (b - a) * t
    }
}
