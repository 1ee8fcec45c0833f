/*
 * Builds a quotes section with a title, a show-all link, a horizontal list of quotes and a
 * divider, and returns it from createView. The whole section starts hidden. showQuotes refills the
 * shared quotes list and shows the section only when data is present, and updateNotationAt asks
 * the adapter to rebind a single row.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.Notation
import app.ui.StringRes
import extensions.setDebouncedClickListener
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import quotes.QuoteAdapter
import callbacks.QuoteCallback
import app.ui.ColorRes
import app.ui.DrawableRes
import res.StyleRes

/**
 * openPage is bound to the show-all link, and itemCallback is passed straight to the adapter.
 */
class ContentQuoteUI(context: Context, openPage: () -> Unit , itemCallback : QuoteCallback) : BaseAnkoView(context) {

    private lateinit var txtShowAll : TextView


    private val adapter : QuoteAdapter

    /**
     * The same list object is given to the adapter, so showQuotes clears and refills it in place.
     */
    private val quotes : MutableList<Notation> = mutableListOf()

    private val root  : View

    init {

        val medium = context.dip(8)
        val large = context.dip(16)
        val huge = context.dip(24)
        // Stable ids are enabled before the adapter is attached to the RecyclerView, because the
        // adapter rejects this call once observers are registered.
        adapter = QuoteAdapter(context, quotes , itemCallback).apply { setHasStableIds(true) }


        root = context.verticalLayout {
            // The root starts hidden so that the section takes no space until showQuotes receives
            // at least one quote.
            visibility = View.GONE
            verticalLayout {
                backgroundColorResource = ColorRes.quotesBackground
                horizontalPadding = huge

                frameLayout {
                    verticalPadding = dip(24)
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = StyleRes.sectionTitle
                        textResource = StringRes.listQuotes
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    }
                    txtShowAll = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textSize = 20f
                        setDebouncedClickListener { openPage() }
                        // Unlike the paintings section, this link has no size threshold;
                        // showQuotes shows it for any non-empty list.
                        visibility = View.GONE
                        textColorResource = ColorRes.showAllText
                        textResource = StringRes.showAllQuotes
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    }
                }.lparams(matchParent, wrapContent)
                ankoView({ RecyclerView(it) }, theme = 0) {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    val itemAnimator = DefaultItemAnimator().apply {
                        addDuration = 0
                    }
                    setItemAnimator(itemAnimator)

                    verticalPadding = medium
                    // With clipToPadding off, items scroll into the 8dp vertical padding instead
                    // of being cut off at it.
                    clipToPadding = false
                    // With a fixed size, adapter content changes don't make the RecyclerView
                    // remeasure its own bounds.
                    setHasFixedSize(true)
                    adapter = this@ContentQuoteUI.adapter
                    overScrollMode = View.OVER_SCROLL_NEVER
                }.lparams(matchParent, wrapContent) {
                    margin = large
                }
            }.lparams(matchParent, wrapContent)
            imageView {
                backgroundResource = DrawableRes.sectionDivider
            }.lparams(matchParent, dip(6))

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View {
        return root
    }

    /**
     * createView returns root, so toggling its visibility shows or hides the entire section,
     * including the divider.
     */
    fun showQuotes(data : List<Notation>? ){
        quotes.clear()
        if(data.isNullOrEmpty())
        {
            createView().visibility = View.GONE
            txtShowAll.visibility = View.GONE
        }else {
            createView().visibility = View.VISIBLE
            txtShowAll.visibility = View.VISIBLE
            quotes.addAll(data)
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * This method only signals the adapter and never touches the quotes list. The notation is sent
     * as the change payload, and position must be a valid index in the list the adapter currently
     * shows.
     */
    fun updateNotationAt(notation: Notation, position: Int) {
        adapter.notifyItemChanged(position , notation)
    }


}
