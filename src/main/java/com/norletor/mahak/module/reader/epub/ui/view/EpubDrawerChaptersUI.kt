/*
 * Builds the reader's side drawer: a status-bar-height spacer, a tab strip, a divider and one
 * RecyclerView. The RecyclerView's adapter swaps between a chapter list and a paged highlight list
 * according to the selected tab's tag. Chapter rows come from a mutable list handed to the chapter
 * adapter at construction, which setChapters refills in place. Highlights arrive as PagingData
 * through submitHighlights. A translucent spinner follows the isLoading flag through an observable
 * delegate and empties the chapter list whenever loading starts, while applyTheme recolours the
 * drawer and tells the chapter adapter whether a dark mode is on.
 */
package com.norletor.mahak.module.reader.epub.ui.view

import app.reader.adapters.ChapterListAdapter
import app.reader.adapters.HighlightListAdapter
import app.reader.adapters.ReaderCallback
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.reader.BookHighlight
import app.reader.EpubChapter
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import app.recycler.DividerItemDecoration as MarginDividerDecoration
import delegates.ObservableBoolean
import dsl.appCompatTextView
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.custom.ankoView
import dsl.dp
import dsl.frameContainer
import org.jetbrains.anko.verticalLayout
import dsl.matchParent
import dsl.recyclerView
import dsl.setAllMargins
import dsl.setBackgroundColorRes
import dsl.setBackgroundDrawableRes
import dsl.setPaddingAll
import dsl.setPaddingBottom
import dsl.setPaddingHorizontal
import dsl.spacer
import dsl.view
import dsl.wrapContent
import extensions.getStatusBarHeight
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import androidx.paging.PagingData
import app.ui.ColorRes
import app.ui.DrawableRes
import res.StyleRes
import app.ui.base.BaseAnkoView
import dsl.setTextColorStateListRes

class EpubDrawerChaptersUI(
    context: Context,
    callback: ReaderCallback
) : BaseAnkoView(context) {
    private lateinit var lstView: RecyclerView

    /**
     * This is the same list object passed to ChapterListAdapter below; setChapters changes its
     * contents rather than replacing the reference, then notifies the adapter.
     */
    private val chapters: MutableList<EpubChapter> = mutableListOf()
    private lateinit var adapterHighlight: HighlightListAdapter
    private lateinit var adapterChapter: ChapterListAdapter

    private val loadingState = ObservableBoolean()
    /**
     * Reads and writes go through loadingState, so assigning this runs the listener registered on
     * the spinner in init.
     */
    var isLoading: Boolean by loadingState

    override fun createView(): View = root

    val root: View

    init {

        val margin4: Int = context.dp(4)
        val margin8: Int = context.dp(8)
        val margin16: Int = context.dp(16)
        val margin48: Int = context.dp(48)
        adapterChapter = ChapterListAdapter(chapters, callback::onChapterSelected)
        adapterChapter.setHasStableIds(true)
        adapterHighlight = HighlightListAdapter(callback::onHighlightSelected)

        root = context.frameContainer {
            setBackgroundColorRes(ColorRes.drawerBackground)

            //region mainContainer
            verticalLayout {
                //region statusBar
                spacer().lparams(matchParent, context.getStatusBarHeight())
                //endregion statusBar

                //region tabContainer
                val tabs = ankoView({ TabLayout(it) }, StyleRes.drawerTabLayout) {
                    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabUnselected(tab: TabLayout.Tab) {
                        }

                        override fun onTabSelected(tab: TabLayout.Tab) {
                            // The tag is the SettingItem the tab was built from in addTabs; a tag
                            // of any other kind leaves the list and its adapter unchanged.
                            if (tab.tag is SettingItem.FirstSettingItem) {
                                // Resets the scroll position along with the adapter swap, so
                                // switching tabs shows the other list from its top.
                                lstView.scrollToPosition(0)
                                lstView.adapter = adapterChapter
                            } else if (tab.tag is SettingItem.SecondSettingItem) {
                                lstView.scrollToPosition(0)
                                lstView.adapter = adapterHighlight
                            }
                        }

                        override fun onTabReselected(tab: TabLayout.Tab) {
                        }
                    })
                }.lparams(matchParent, margin48)

                //endregion tabContainer

                //region Ruler
                view {
                    setBackgroundColorRes(ColorRes.divider)
                }.lparams(matchParent, dp(1))
                //endregion

                //region lstView
                lstView = recyclerView {
                    layoutManager =
                        LinearLayoutManager(context)
                    itemAnimator = DefaultItemAnimator()
                    setPreserveFocusAfterLayout(false)
                    // With clipToPadding off, rows draw into the 8dp bottom padding while
                    // scrolling, and the last row can come to rest above it.
                    clipToPadding = false
                    setPaddingHorizontal(dp(32))
                    setPaddingBottom(margin8)
                    adapter = adapterChapter
                    addItemDecoration(
                        MarginDividerDecoration(context, 1).apply {
                            setDividerHeight(dp(1))
                            setDivider(ColorDrawable(0x30909095))
                            setMargins(margin16, margin4, margin16, margin4)
                        }
                    )
                }.lparams(matchParent, matchParent)
                //endregion lstView

                // Tabs are added once the list exists, since selecting a tab switches the list's adapter
                addTabs(tabs)
            }.lparams(matchParent, matchParent)
            //endregion mainContainer

            //region progressBar
            ankoView({ ctx ->
                MaterialProgressBar(ctx).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2.0f, true, 0.0f, false)
                    setUseIntrinsicPadding(false)
                }
            }, 0) {
                // Half alpha keeps the spinner faint over the drawer content.
                alpha = 0.5f
                loadingState.addListener { _, isLoad ->
                    visibility = if (isLoad) View.VISIBLE else View.GONE
                    // Starting a load empties the chapter list. Ending a load only hides the
                    // spinner, so chapters must be supplied again through setChapters.
                    if (isLoad){
                        setChapters(emptyList())
                    }
                }
            }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                topMargin = margin48
            }
            //endregion progressBar
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Replaces every chapter in place; an empty list clears the chapter tab. notifyDataSetChanged
     * redraws all rows because no diff is computed.
     */
    fun setChapters(chapters: List<EpubChapter>) {
        this.chapters.clear()
        this.chapters.addAll(chapters)
        adapterChapter.notifyDataSetChanged()
    }

    fun submitHighlights(
        scope: LifecycleCoroutineScope,
        pages: PagingData<BookHighlight>
    ) {
        // The coroutine is launched in the caller's lifecycle scope, so the submission is
        // cancelled when that lifecycle ends.
        scope.launch {
            adapterHighlight.submitData(pages)
        }
    }

    fun applyTheme(readerMode: Int) {
        // Only modes 2 and 3 set this to true. A value outside 0 to 3 keeps the current background
        // but still puts the chapter adapter in its non-dark selection mode.
        var blackModeActive = false
        when (readerMode) {
            0 -> root.setBackgroundColor(Color.WHITE)
            1 -> root.setBackgroundDrawableRes(DrawableRes.readerPaperBackground)
            2 -> {
                root.setBackgroundColorRes(ColorRes.readerNightBackground)
                blackModeActive = true
            }
            3 -> {
                root.setBackgroundColorRes(ColorRes.readerDarkBackground)
                blackModeActive = true
            }
        }
        adapterChapter.setSelectionMode(blackModeActive)
    }

    private fun addTabs(tabLayout: TabLayout) {
        val context = context
        // Clearing first means a second call rebuilds the tabs instead of appending duplicates.
        tabLayout.removeAllTabs()

        val margin4: Int = context.dp(4)

        SettingItem.items(context).forEach { item ->
            val tab = tabLayout.newTab().apply {
                tag = item
                customView = context.frameContainer {
                    //region customView's textView
                    appCompatTextView {
                        textAppearance = StyleRes.drawerTabText
                        textSize = 15f
                        setTextColorStateListRes(ColorRes.tabText)
                        setPaddingAll(dp(8))
                        includeFontPadding = false
                        gravity = Gravity.CENTER
                        text = item.label
                    }.lparams(wrapContent, wrapContent) {
                        setAllMargins(margin4)
                    }
                    //endregion customView's textView
                }.apply {
                    layoutParams = ViewGroup.MarginLayoutParams(
                        wrapContent,
                        wrapContent
                    )
                }
            }
            // Passing true for the first item selects it as it is added. The listener is already
            // attached, so onTabSelected runs and sets the chapter adapter.
            tabLayout.addTab(tab, item is SettingItem.FirstSettingItem)
        }

        // Selects tab 0 again after 100 ms. If tab 0 is already selected, this reaches only
        // onTabReselected, which does nothing.
        tabLayout.postDelayed({
            tabLayout.getTabAt(0)?.select()
        }, 100)
    }
}
