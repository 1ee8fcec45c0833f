/*
 * Builds the area picker screen: a vertical layout with a header, which puts a title on the start
 * side and a small progress bar on the end side, above a recycler view exposed as listSearch for
 * callers to fill. Loading state lives in isLoadingState; setLoading writes it through the
 * delegated isLoading property, and the binding made in init shows or hides the bar.
 */
package com.norletor.mahak.view.other.picker.city

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.ResourceIds
import ir.afraapps.widget.progressbar.MaterialProgressBar
import app.ui.base.BaseAnkoView
import observable.ObservableBoolean
import recycler.AppRecyclerView
import app.ui.ColorRes
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class AreaPickerUI(context: Context): BaseAnkoView(context) {


    private val isLoadingState = ObservableBoolean()
    /**
     * The private property's default setter would also compile to setLoading(boolean), clashing
     * with the public setLoading function, so it gets a different JVM name.
     */
    @set:JvmName("setLoadingProperty")
    private var isLoading by isLoadingState

    /**
     * Assigned in init, so it is ready as soon as the object is constructed.
     */
    lateinit var listSearch: RecyclerView

    private val rootView: View
    override fun createView(): View {
        return rootView
    }

    init {
        val internals = AnkoInternals
        val root = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(context, 0)) as _LinearLayout

        // Header holding the title and the loading indicator
        val header = AnkoFactories.FRAME_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(root), 0)) as _FrameLayout
        header.minimumHeight = header.context.dip(52)
        val headerPadding = header.context.dip(8)
        header.setPadding(headerPadding, headerPadding, headerPadding, headerPadding)

        val titleView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(header), 0))
        titleView.textResource = ResourceIds.pickerTitle
        titleView.textColorResource = ColorRes.headerText
        internals.addView(header, titleView)
        titleView.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // Leaves room so a long title does not run under the 28dp progress bar pinned at the
            // end.
            marginEnd = header.context.dip(52)
        }

        val bar = MaterialProgressBarFactory(2.0f, true, 0.0f, false)
            .invoke(internals.wrapContextIfNeeded(internals.getContext(header), 0))
        // Hidden until loading is set to true.
        bar.visibility = View.GONE
        isLoadingState.bind { _, visible ->
            updateProgressVisibility(bar, visible)
        }
        internals.addView(header, bar)
        bar.layoutParams = FrameLayout.LayoutParams(header.context.dip(28), header.context.dip(28)).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }

        internals.addView(root, header)
        val headerParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        headerParams.horizontalMargin = root.context.dip(24)
        header.layoutParams = headerParams

        val list = AppRecyclerView(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        list.layoutManager = LinearLayoutManager(context)
        list.itemAnimator = DefaultItemAnimator()
        // With clipToPadding off, rows scroll through the 8dp top and bottom padding instead of
        // being cut at it.
        list.clipToPadding = false
        // Keeps the list at least 350dp tall even when it is empty or short.
        list.minimumHeight = list.context.dip(350)
        list.verticalPadding = list.context.dip(8)
        internals.addView(root, list)
        // lparams returns the view it was applied to, so the cast yields the same list instance.
        listSearch = root.lparams(list, matchParent, matchParent) as RecyclerView

        internals.addView(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = root
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no space in the header.
     */
    private fun updateProgressVisibility(bar: MaterialProgressBar, visible:Boolean){
        bar.visibility = if(visible)View.VISIBLE else View.GONE
    }

    fun setLoading(value:Boolean){
        isLoading = value
    }

}
