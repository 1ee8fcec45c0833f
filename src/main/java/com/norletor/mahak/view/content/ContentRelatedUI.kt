/*
 * Shows a horizontally scrolling list of related content under a title, and opens the tapped
 * item's content screen. The list and its adapter are created once. The root view is built at
 * construction and stays hidden. setRelatedItems refills the list, refreshes the adapter, and
 * shows or hides the whole block. Taps reach RelatedContentClickListener, which turns the clicked
 * item into a transition start.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.Content
import dsl.ankoView
import dsl.dip
import dsl.margin
import dsl.matchParent
import dsl.padding
import dsl.stringRes
import dsl.styleColor
import dsl.verticalLayout
import dsl.verticalPadding
import dsl.wrapContent
import extensions.ViewEventListener
import res.AttrRes
import app.ui.StringRes

/**
 * The block starts hidden and only becomes visible once setRelatedItems receives a non-empty list.
 */
class ContentRelatedUI(context: Context, private val ageGroup: Int): BaseAnkoView(context) {

    private val relatedItems = mutableListOf<Content?>()
    /**
     * The adapter is built over relatedItems, so setRelatedItems changes its contents by mutating
     * that list and then notifying.
     */
    private var adapter = AdapterContent(relatedItems, RelatedContentClickListener(context = context))

    override fun createView(): View = rootView

    /**
     * The list is cleared first so each call replaces the items instead of appending. For example,
     * a list of three items shows three cards and makes the block visible. A null or empty list
     * leaves it cleared and hides the block with GONE.
     */
    fun setRelatedItems(relateds: MutableList<Content>?) {
        relatedItems.clear()
        relateds?.takeIf { it.isNotEmpty() }?.let { items ->
            relatedItems.addAll(items)
            adapter.notifyDataSetChanged()
            createView().visibility = View.VISIBLE
        } ?: run { createView().visibility = View.GONE }
    }

    /**
     * Property initialisers run in declaration order, so adapter already exists when the
     * RecyclerView below reads it.
     */
    private val rootView: View = with(context) {

        val marginHorizontal = dip(8)
        val contentMargin = dip(16)

        verticalLayout {
            // Hidden until related items are set
            visibility = View.GONE

            ankoView({ AppCompatTextView(it) }, theme = 0) {
                styleColor(AttrRes.titleTextColor)
                stringRes = StringRes.related_articles
                verticalPadding = marginHorizontal
                padding = contentMargin
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.START
                topMargin = marginHorizontal
            }

            ankoView({ RecyclerView(it) }, theme = 0) {
                // Passing false for reverseLayout lays items out left to right by position.
                layoutManager = LinearLayoutManager(this@with, LinearLayoutManager.HORIZONTAL, false)
                itemAnimator = DefaultItemAnimator()
                preserveFocusAfterLayout = false
                isNestedScrollingEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
                setHasFixedSize(true)
                padding = dip(12)
                // With clipToPadding off, the 12dp padding only insets the first and last item,
                // and scrolled items still draw inside it.
                clipToPadding = false

                adapter = this@ContentRelatedUI.adapter

            }.lparams(matchParent, wrapContent)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply { margin = dip(16) }
        }
    }

    class RelatedContentClickListener(private val context: Context): ViewEventListener {
        override fun onEvent(view: View, item: Any?, position: Int) {
            // The item must be a Content, otherwise the cast throws ClassCastException.
            ActivityContent.startWithTransition(context, (item as Content).id, view)
        }
    }
}
