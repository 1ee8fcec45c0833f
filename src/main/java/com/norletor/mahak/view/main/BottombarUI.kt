/*
 * Builds a bottom tab bar inside a rounded, shadowed frame and keeps its tabs in step with a list
 * of footer items. The view tree is assembled once in init and returned by createView. bindItems
 * fills the items list that onPageSelected searches and sets the selectedIndex that
 * restoreSelectedTab relies on, so it should run before either matters. A tab selection reaches
 * onPageSelected through the bar's listener, which passes the matching item to the view model.
 */
package com.norletor.mahak.view.main

import views.FrameContainer
import views.ViewBuilders
import views.LayoutSizes
import views.DimensionUtils

import viewdsl.ViewDslHelper

import app.ui.widget.RoundedFrameLayout

import themes.ThemeIds

import app.viewmodel.MainViewModel

import ui.ripple.RoundedDrawable
import drawables.roundDrawable

import android.content.Context
import org.jetbrains.anko.lparams
import android.view.View
import android.view.ViewGroup

import com.norletor.mahak.model.MainFooterItem

import ir.afraapps.view.bottombar.BottomBar
import ir.afraapps.view.bottombar.BottomBarTab

class BottombarUI(context: Context, private val viewmodel : MainViewModel) : BottombarBaseUI(context) {

    /**
     * Reported through getBarHeight as 74dp, while the bar view itself is sized at 64dp further
     * down.
     */
    private val barHeight = DimensionUtils.dipToPx(context, 74)
    /**
     * Stays at -1 until bindItems shows the bar; while it is negative, restoreSelectedTab does
     * nothing.
     */
    private var selectedIndex : Int = -1

    private lateinit var bottombar: BottomBar
    private var items: List<MainFooterItem>? = null

    private val containerView: View

    init {
        val frame = ViewBuilders.frameContainerFactory()(ViewDslHelper.wrapContext(context, 0)) as FrameContainer
        frame.background = frame.roundDrawable { frame.styleRoundBackground(this) }
        // Hidden until bindItems decides, from the item count, whether the bar is shown.
        frame.visibility = View.GONE

        val roundedLayout = RoundedFrameLayout(ViewDslHelper.wrapContext(ViewDslHelper.contextOf(frame), 0))
        roundedLayout.setBorderSize(0f)
        roundedLayout.setTopRadius(DimensionUtils.dipToPxFloat(roundedLayout.context, 30f))

        // The bar itself is inflated with its own theme
        val bar = BottomBar(ViewDslHelper.wrapContext(ViewDslHelper.contextOf(roundedLayout), ThemeIds.bottomBar))
        ViewDslHelper.prepareChild(roundedLayout, bar)
        // Assigned here so that bindItems and restoreSelectedTab can use the lateinit field
        // safely.
        bottombar = roundedLayout.applyLayoutSize(bar, LayoutSizes.matchParent(), DimensionUtils.dipToPx(roundedLayout.context, 64))

        ViewDslHelper.prepareChild(frame, roundedLayout)
        frame.lparams(roundedLayout, LayoutSizes.matchParent(), LayoutSizes.wrapContent())
        ViewDslHelper.onViewCreated(context, frame)

        // Negative margins let the rounded container bleed past the screen edges
        val params = ViewGroup.MarginLayoutParams(LayoutSizes.matchParent(), LayoutSizes.wrapContent())
        LayoutSizes.setHorizontalMargin(params, -DimensionUtils.dipToPx(frame.context, 10))
        params.bottomMargin = -DimensionUtils.dipToPx(frame.context, 10)
        frame.layoutParams = params

        containerView = frame
    }

    override fun createView(): View = containerView

    private fun FrameContainer.styleRoundBackground(roundDrawable: RoundedDrawable) {
        roundDrawable.setFillColor(-1)
        roundDrawable.setTopCornerRadius(DimensionUtils.dipToPxFloat(this.context, 30f))
        roundDrawable.setShadowRadius(DimensionUtils.dipToPxFloat(this.context, 10f))
        roundDrawable.setShadowDx(0f)
        roundDrawable.setShadowDy(0f)
    }

    /**
     * Returns true only when the bar is visible, an index is remembered and the bar is on a
     * different tab; for example, index 2 while on tab 0 selects tab 2 and returns true.
     */
    fun restoreSelectedTab(): Boolean {
        if (createView().visibility == View.VISIBLE && selectedIndex >= 0)
            if (bottombar.currentTabPosition != selectedIndex) {
                bottombar.selectTabAtPosition(selectedIndex)
                return true
            }
        return false
    }

    override fun getBarHeight() = barHeight

    fun bindItems(mainFooterItem: List<MainFooterItem>?, lastSelectedPage: Long) {
        // The listener is detached while tabs are rebuilt and reattached only after the new items
        // and default position are set.
        bottombar.removeOnTabSelectListener()
        items = mainFooterItem
        bottombar.clearItems()
        if (mainFooterItem != null && mainFooterItem.isNotEmpty()) {
            if (mainFooterItem.size == 1) {
                // A single page needs no bar; open it directly
                createView().visibility = View.GONE
                viewmodel.selectFooterItem(mainFooterItem[0])
            } else {
                createView().visibility = View.VISIBLE
                val tabItems = mutableListOf<BottomBarTab>()
                selectedIndex = -1
                // Tab choice: the item whose id equals lastSelectedPage wins even if a home item
                // came earlier; otherwise the first item with isHome == 1; otherwise index 0. With
                // ids 5, 7, 9, home at index 0 and lastSelectedPage 9, the index becomes 0 and
                // then 2.
                mainFooterItem.forEachIndexed { index, item ->
                    if (item.id == lastSelectedPage) selectedIndex = index
                    if (selectedIndex == -1 && item.isHome == 1) selectedIndex = index
                    val tab = BottomBarTab(context).apply {
                        // The Long id is narrowed to Int, the same conversion onPageSelected uses
                        // when matching.
                        itemId = item.id.toInt()
                        title = item.title
                        iconDrawable = item.drawable
                        // Items with a null or empty title get an icon-only tab.
                        setTitleless(item.title.isNullOrEmpty())
                        setActiveColor(item.colorInt)
                        setIndexInContainer(index)
                    }
                    tabItems.add(tab)
                }
                if (selectedIndex == -1) selectedIndex = 0
                if (tabItems.isNotEmpty()) {
                    bottombar.setItems(tabItems)
                    bottombar.defaultTabPosition = selectedIndex
                    bottombar.setOnTabSelectListener(this)
                }
            }
        } else {
            createView().visibility = View.GONE
        }
    }

    /**
     * Matches on the narrowed id. If nothing matches, or no items are bound, nothing is forwarded.
     */
    override fun onPageSelected(pageId: Int) {
        items?.firstOrNull { it.id.toInt() == pageId }?.let {
            viewmodel.selectFooterItem(it)
        }
    }
}
