/*
 * Shows a horizontally scrolling strip of authors under a divider. The whole strip stays hidden
 * until setAuthors receives a non-empty list. The authors list is shared by reference with
 * AuthorAdapter, so setAuthors must change that same list in place and then notify the adapter;
 * assigning a new list object would leave the adapter reading the old one. The view tree is built
 * once in init and returned by createView.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.Author
import extensions.addAllNotNull
import layoutdsl.ContainerFactories
import layoutdsl.ViewFactories
import layoutdsl.backgroundColorResource
import layoutdsl.dpToPx
import layoutdsl.horizontalMargin
import layoutdsl.horizontalPadding
import layoutdsl.matchParent
import layoutdsl.padding
import layoutdsl.verticalMargin
import layoutdsl.wrapContent
import layoutinternals.LayoutInternals
import app.ui.ColorRes
import utils.isListChanged

class ContentAuthorsUI(
    context: Context
) : BaseAnkoView(context) {

    /**
     * This exact instance is handed to the adapter, so it is only ever cleared and refilled, never
     * replaced.
     */
    private val authors: MutableList<Author> = mutableListOf()
    private val adapter: AuthorAdapter

    private val rootView: View

    init {

        val horizontalPadding8 = context.dpToPx(8)

        // Each item is sized from the screen width divided by 3.2. For example, 1080px gives
        // 337px, so a little over three items fit across.
        val authorItemSize = (context.resources.displayMetrics.widthPixels / 3.2f).toInt()
        adapter = AuthorAdapter(authors, authorItemSize)

        val container = ContainerFactories.verticalLayout(LayoutInternals.wrapContext(context, 0))
        container.horizontalPadding = horizontalPadding8
        // Starts hidden, so an author list that is never set takes no space.
        container.visibility = View.GONE

        val divider = ViewFactories.plainView(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(container), 0)
        )
        divider.backgroundColorResource = ColorRes.divider
        LayoutInternals.addView(container, divider)
        val dividerParams = LinearLayout.LayoutParams(matchParent, container.context.dpToPx(1))
        dividerParams.verticalMargin = container.context.dpToPx(16)
        dividerParams.horizontalMargin = container.context.dpToPx(24)
        divider.layoutParams = dividerParams

        val recyclerView = RecyclerView(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(container), 0)
        )
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.adapter = adapter
        // The 16dp padding with clipToPadding off lets items scroll through the padded edge
        // instead of being cut off at it.
        recyclerView.padding = recyclerView.context.dpToPx(16)
        recyclerView.clipToPadding = false
        LayoutInternals.addView(container, recyclerView)
        with(container) {
            recyclerView.lparams(matchParent, wrapContent)
        }

        LayoutInternals.attachToContext(context, container)
        container.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        rootView = container

    }

    override fun createView(): View {

       return rootView

    }

    fun setAuthors(authors: List<Author>?) {

        // Returns early when isListChanged reports no change, which skips both the visibility
        // update and a full rebind.
        if (
            !isListChanged(
                this.authors,
                authors
            )
        ){
            return
        }

        // A null or empty list hides the whole strip, including the divider.
        rootView.visibility =
            if (authors.isNullOrEmpty().not())
                View.VISIBLE
            else View.GONE

        // The old entries are cleared first so the new list replaces them instead of being
        // appended.
        this.authors.clear()
        addAllNotNull(authors, this.authors)
        // The whole list is replaced, so every item is rebound rather than tracking single
        // changes.
        adapter.notifyDataSetChanged()

    }


}
