/*
 * Shows one UserData.Element as a rounded panel with a white title above a three-column grid of
 * its items. `bindElement` is the only way data enters. It pushes the title into an observable
 * text that a listener copies to the TextView. It also refills the list the adapter was created
 * with, in place, and then asks the adapter to refresh.
 */
package com.norletor.mahak.view.profile.p2

import adapter.ItemAdapter
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import builder.ViewInternals
import com.norletor.mahak.core.data.model.UserData
import design.R
import extensions.addAllTo
import layout.CustomViewFactories
import layout.applyFont
import layout.dip
import layout.dipFloat
import layout.matchParent
import layout.setBottomMargin
import layout.setTextColorInt
import layout.setVerticalMargin
import layout.wrapContent
import observable.ObservableText
import ripple.roundDrawable

class Profile2ElementUI(
    context: Context
) : BaseAnkoView(context) {

    /**
     * Observed by the title TextView; setting it updates the displayed title.
     */
    private val titleState = ObservableText()
    /**
     * Passed to ItemAdapter at construction and only ever mutated in place, never reassigned, so
     * the adapter and bindElement keep working on the same list.
     */
    private val items = ArrayList<UserData.Item>()
    private val adapter = ItemAdapter(items)
    private val layoutView: View

    init {
        val viewMargin = context.dip(16)

        val factory = CustomViewFactories.verticalLayoutFactory
        val root = factory(ViewInternals.wrapContextIfNeeded(context, 0))

        root.background = root.roundDrawable {
            setCornerRadius(root.context.dipFloat(20f))
            setFillColorRes(R.color.element_background)
        }

        root.gravity = Gravity.CENTER_HORIZONTAL

        val titleText = AppCompatTextView(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(root), 0)
        )
        titleText.applyFont(R.font.font_title)
        titleText.textSize = 24f
        titleText.setTextColorInt(Color.WHITE)

        titleState.addChangeListener { _, value ->
            titleText.text = value
        }

        ViewInternals.addView(root, titleText)
        titleText.layoutParams = LinearLayout.LayoutParams(wrapContent(), wrapContent()).apply {
            topMargin = viewMargin
            setVerticalMargin(viewMargin)
        }

        val recycler = RecyclerView(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(root), 0)
        )
        // Three items per grid row; for example, seven items fill two full rows and one item in a
        // third.
        recycler.layoutManager = GridLayoutManager(
            context,
            3
        )
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.adapter = adapter
        ViewInternals.addView(root, recycler)
        recycler.layoutParams = LinearLayout.LayoutParams(matchParent(), wrapContent()).apply {
            setVerticalMargin(viewMargin)
            // Applied after the vertical margin so the bottom margin ends up 20dp while the top
            // keeps 16dp.
            setBottomMargin(root.context.dip(20))
        }

        ViewInternals.addView(context, root)
        root.layoutParams = ViewGroup.LayoutParams(matchParent(), wrapContent())

        layoutView = root
    }

    override fun createView(): View = layoutView

    /**
     * A null element, or one without items, sets a null title and leaves the grid empty.
     */
    fun bindElement(element: UserData.Element?) {
        titleState.set(element?.title)
        items.apply {
            // Cleared first so items from a previous element never remain alongside the new ones.
            clear()
            element?.items?.addAllTo(this)
        }
        // Called after the list is rebuilt so the grid reflects the new contents.
        adapter.refresh()
    }

}
