/*
 * Builds one titled section of profile content: a header row with the title and a tappable "show
 * all" link, and below it a horizontal list driven by the supplied adapter. The whole view tree is
 * assembled once in the constructor, and createView only hands that tree back. The item count
 * arrives through totalCount, which is backed by sizeObserver. The two listeners registered on
 * sizeObserver show or hide the link and write the count beside it. Tapping the link runs the
 * onClickAll callback.
 */
package com.norletor.mahak.view.profile

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import attrs.AttrIds
import app.data.ResourceIds
import extensions.setOnClickHandler
import internals.ViewInternals
import layoutdsl.ContainerFactory
import layoutdsl.ViewBuilders
import layoutdsl.dip
import layoutdsl.margin
import layoutdsl.matchParent
import layoutdsl.padding
import layoutdsl.spacer
import layoutdsl.textAppearance
import layoutdsl.textResource
import layoutdsl.wrapContent
import layout.lparams
import layout.weightedLparams
import observe.IntObservable
import theme.Styles
import app.ui.base.BaseAnkoView
import app.ui.base.UiListAdapter

/**
 * indicatorHeight becomes the list's minimum height, so the section keeps its height while the
 * adapter holds no items.
 */
class ProfileSetUI(
    context: Context,
    private val title: String,
    private val indicatorHeight: Int,
    private val adapter: UiListAdapter<*>,
    private val onClickAll: () -> Unit
) : BaseAnkoView(context) {

    private val sizeObserver = IntObservable()
    private val rootView: View

    /**
     * Assignments go through sizeObserver, so setting this is how callers drive both the count
     * label and the link's visibility.
     */
    var totalCount: Int by sizeObserver

    init {
        val topMargin = context.dip(4)
        val sidePadding = context.dip(8)

        val column = ContainerFactory.verticalLayoutFactory(ViewInternals.wrapContext(context, 0))

        val headerRow = ViewBuilders.linearLayoutFactory(
            ViewInternals.wrapContext(ViewInternals.contextOf(column), 0)
        )
        // Resolves the theme's itemBackground attribute to a resource id. The id falls back to 0
        // when the theme lacks it, and setBackgroundResource(0) leaves the row without a
        // background.
        val attributes = headerRow.context.obtainStyledAttributes(intArrayOf(AttrIds.itemBackground))
        val backgroundId = attributes.getResourceId(0, 0)
        attributes.recycle()
        headerRow.setBackgroundResource(backgroundId)
        headerRow.padding = sidePadding
        headerRow.gravity = Gravity.CENTER_VERTICAL

        val titleView = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(headerRow), 0))
        titleView.textAppearance = Styles.profileSetText
        titleView.padding = sidePadding
        titleView.textSize = 20f
        titleView.text = title
        ViewInternals.addView(headerRow, titleView)
        headerRow.lparams(titleView, wrapContent, wrapContent)

        val spacer = headerRow.spacer()
        // A width of zero with weight 1 makes the spacer take all the leftover width, which pushes
        // the show-all row to the far end of the header.
        headerRow.weightedLparams(spacer, 0, headerRow.context.dip(1), 1f)

        val moreRow = ViewBuilders.linearLayoutFactory(
            ViewInternals.wrapContext(ViewInternals.contextOf(headerRow), 0)
        )
        moreRow.gravity = Gravity.CENTER_VERTICAL
        moreRow.padding = moreRow.context.dip(6)
        // Starts hidden, so a section whose count was never set, or is four or fewer, shows no
        // link. A count of 5 makes the listener below show it.
        moreRow.visibility = View.GONE
        moreRow.setOnClickHandler { notifyClickAll(it) }
        // The "show all" row only appears when there are more than four items
        sizeObserver.addListener { _, count ->
            moreRow.visibility = if (count > 4) View.VISIBLE else View.GONE
        }

        val showAllView = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(moreRow), 0))
        showAllView.textAppearance = Styles.profileSetText
        showAllView.textResource = ResourceIds.showAll
        showAllView.textSize = 18f
        ViewInternals.addView(moreRow, showAllView)
        moreRow.lparams(showAllView, wrapContent, wrapContent)

        val countView = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(moreRow), 0))
        countView.textAppearance = Styles.profileSetText
        countView.textSize = 13f
        countView.padding = countView.context.dip(2)
        sizeObserver.addListener { _, count ->
            countView.text = count.toString()
        }
        ViewInternals.addView(moreRow, countView)
        // These params are set directly rather than through lparams, so the count can carry its
        // own 6 dip bottom margin inside the link row.
        val countParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        countParams.bottomMargin = moreRow.context.dip(6)
        countView.layoutParams = countParams

        ViewInternals.addView(headerRow, moreRow)
        headerRow.lparams(moreRow, wrapContent, wrapContent)

        ViewInternals.addView(column, headerRow)
        val headerParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        headerParams.topMargin = topMargin
        headerRow.layoutParams = headerParams

        val recyclerView = RecyclerView(ViewInternals.wrapContext(ViewInternals.contextOf(column), 0))
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        recyclerView.padding = sidePadding
        // With clipping off, items draw into the side padding while scrolling instead of being cut
        // off at its edge.
        recyclerView.clipToPadding = false
        recyclerView.minimumHeight = indicatorHeight
        ViewInternals.addView(column, recyclerView)
        column.lparams(recyclerView, matchParent, wrapContent)

        ViewInternals.addToContext(context, column)
        // The root gets an 8 dip margin on every side, in addition to the header's 4 dip top
        // margin.
        val rootParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        rootParams.margin = column.context.dip(8)
        column.layoutParams = rootParams
        rootView = column
    }

    override fun createView(): View = rootView

    private fun notifyClickAll(anchor: View) {
        onClickAll.invoke()
    }
}
