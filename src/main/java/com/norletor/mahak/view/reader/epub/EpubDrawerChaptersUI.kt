/*
 * Builds the drawer panel of an EPUB reader. A status-bar spacer, a tab strip and a divider sit
 * above one RecyclerView, and that list swaps between a chapter adapter and a paged highlight
 * adapter as tabs are selected. A centered progress bar floats over the list. Chapters are kept in
 * a list object owned here and shared with the chapter adapter, so setChapters edits that list and
 * redraws. The loading flag drives the progress bar, and applyTheme changes the root background
 * and tells the chapter adapter whether it is dark.
 */
package com.norletor.mahak.view.reader.epub

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseUI
import base.applyTextColorStateList
import com.norletor.mahak.model.BookHighlight
import com.norletor.mahak.model.EpubChapter
import com.norletor.mahak.view.general.launchTask
import com.google.android.material.tabs.TabLayout
import decoration.InsetDividerDecoration
import drawer.ChapterAdapter
import drawer.ChaptersCallback
import drawer.HighlightAdapter
import ir.yadgirinovin.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import state.ObservableFlag
import utils.statusBarHeight
import widgets.materialProgressBar
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.space
import org.jetbrains.anko.topPadding

class EpubDrawerChaptersUI(context: Context, callback: ChaptersCallback) : BaseUI(context) {

    private val loadingState = ObservableFlag()
    /**
     * Reads and writes go through loadingState, whose observer registered in init shows or hides
     * the progress bar.
     */
    private var isLoading: Boolean by loadingState
    /**
     * This exact list instance is handed to ChapterAdapter, so it must be mutated in place;
     * assigning a new list here would leave the adapter holding the old one.
     */
    private val chapters = ArrayList<EpubChapter>()
    private lateinit var adapterChapter: ChapterAdapter
    private lateinit var adapterHighlight: HighlightAdapter
    private lateinit var lstView: RecyclerView

    override val rootView: View

    init {
        val sp8 = context.dip(8)
        val sp16 = context.dip(16)
        val tabHeight = context.dip(48)
        rootView = context.frameLayout {
            backgroundColorResource = R.color.background
            adapterChapter = ChapterAdapter(chapters, callback::onClickChapter)
            adapterChapter.setHasStableIds(true)
            adapterHighlight = HighlightAdapter(callback::onClickHighlight)
            verticalLayout {
                // Spacer as tall as the status bar keeps the tabs from drawing under it.
                this.space().lparams(matchParent, statusBarHeight(context))

                // header
                val tabs = ankoView({ TabLayout(it) }, R.style.EpubTabLayoutStyle) {
                    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab) {
                            // The tag is the EpubTabItem set in applyOnTabLayout; any other tag
                            // leaves the current adapter in place. The list is scrolled to the top
                            // before the adapter is swapped.
                            tab.tag.let { it ->
                                if (it is EpubTabItem.Chapters) {
                                    lstView.scrollToPosition(0)
                                    lstView.adapter = adapterChapter
                                } else if (it is EpubTabItem.Highlights) {
                                    lstView.scrollToPosition(0)
                                    lstView.adapter = adapterHighlight
                                }
                            }
                        }

                        override fun onTabReselected(tab: TabLayout.Tab) {
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab) {
                        }
                    })
                }
                tabs.layoutParams = LinearLayout.LayoutParams(matchParent, tabHeight)

                // divider
                view {
                    backgroundColorResource = R.color.btn_action7_normal
                }.lparams(matchParent, dip(1))

                // main list
                lstView = ankoView({ RecyclerView(it) }, 0) {
                    layoutManager = LinearLayoutManager(context)
                    itemAnimator = DefaultItemAnimator()
                    setPreserveFocusAfterLayout(false)
                    // With clipToPadding off, rows scroll through the 32dp top and 8dp bottom
                    // padding instead of being cut at its edge.
                    clipToPadding = false
                    this.topPadding = dip(32)
                    this.bottomPadding = sp8
                    adapter = adapterChapter
                    addItemDecoration(InsetDividerDecoration(context, RecyclerView.VERTICAL).apply {
                        setDividerSize(dip(1))
                        setDividerDrawable(ColorDrawable(0x40909095))
                        setInsets(sp16, sp8, sp16, sp8)
                    })
                }.lparams(matchParent, matchParent)

                // Must run after lstView is assigned, because adding a tab as selected fires
                // onTabSelected, which touches lstView.
                applyOnTabLayout(tabs)
            }.lparams(matchParent, matchParent)

            val progress = materialProgressBar(0f, true, 0f, false) {
                alpha = 0.5f
                // Loading true shows the bar and empties the chapter list; false only hides the
                // bar. Calling setLoading(true) after setChapters therefore wipes the chapters
                // just set.
                loadingState.addObserver { _, loading ->
                    visibility = if (loading) View.VISIBLE else View.GONE
                    if (loading) {
                        setChapters(emptyList())
                    }
                }
            }
            progress.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
                // Centered in the whole frame, then pushed down by the tab height so it sits lower
                // over the list area.
                topMargin = tabHeight
            }
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setChapters(chapters: List<EpubChapter>) {
        // Clearing and refilling the shared list keeps the adapter's reference valid; a full
        // notify then redraws every row.
        this.chapters.clear()
        this.chapters.addAll(chapters)
        adapterChapter.notifyDataSetChanged()
    }

    fun setHighlights(scope: LifecycleCoroutineScope, pages: PagingData<BookHighlight>) {
        // The highlight pages are submitted from a task launched on the caller's scope rather than
        // directly on the calling thread.
        scope.launchTask {
            adapterHighlight.submitData(pages)
        }
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    /**
     * Themes 0 and 1 are light and 2 and 3 are dark; any other value keeps the current background
     * and reports light. For example, applyTheme(2) sets the blue-gray color and passes true to
     * the adapter. Here -1 is opaque white as an ARGB int.
     */
    fun applyTheme(theme: Int) {
        val darkBackground = when (theme) {
            0 -> {
                rootView.backgroundColor = -1
                false
            }
            1 -> {
                rootView.backgroundResource = R.drawable.paper
                false
            }
            2 -> {
                rootView.backgroundColorResource = R.color.reader_bg_bluegray_color
                true
            }
            3 -> {
                rootView.backgroundColorResource = R.color.reader_dark_mode_bg_color
                true
            }
            else -> {
                false
            }
        }
        adapterChapter.setDarkBackground(darkBackground)
    }

    /**
     * Selects the first tab when run; posted from applyOnTabLayout after a delay.
     */
    private class SelectFirstTabRunnable(private val tabs: TabLayout) : Runnable {
        override fun run() {
            tabs.getTabAt(0)?.select()
        }
    }

    private fun applyOnTabLayout(tabs: TabLayout) {
        // Clearing first stops a repeated call from adding the tabs twice.
        tabs.removeAllTabs()
        context.dip(32)
        val tabPadding = context.dip(4)
        // One tab per item, each tagged with its item so onTabSelected can tell which adapter to
        // show.
        for (item in EpubTabItem.tabs(context)) {
            val tab = tabs.newTab()
            tab.setTag(item)
            // Each tab uses a custom view: a centered text label with a 4dp margin around it.
            val customView = context.frameLayout {
                textView {
                    textAppearance = R.style.TextViewAppearance_Medium
                    textSize = 15f
                    applyTextColorStateList(R.color.tab2_stroke_state_color)
                    this.horizontalPadding = dip(8)
                    includeFontPadding = false
                    gravity = Gravity.CENTER
                    text = item.title
                }.lparams(wrapContent, wrapContent) {
                    margin = tabPadding
                }
            }.apply {
                layoutParams = ViewGroup.MarginLayoutParams(wrapContent, wrapContent)
            }
            tab.setCustomView(customView)
            // Only the Chapters item is added as selected. That selection fires onTabSelected and
            // puts the chapter adapter in place.
            tabs.addTab(tab, item is EpubTabItem.Chapters)
        }
        // After 100 ms, index 0 is selected again. If it is already selected, this reaches
        // onTabReselected, which does nothing.
        tabs.postDelayed(SelectFirstTabRunnable(tabs), 100)
    }

}
