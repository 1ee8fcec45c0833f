package com.norletor.mahak.view.other.picker.city

import Ei.A0_2
import Ei.F0_2
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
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
import app.data2.ResourceIds
import ir.afraapps.widget.progressbar.MaterialProgressBar
import app.ui.base.BaseAnkoView
import observable.ObservableBoolean
import recycler.AppRecyclerView
import app.ui.ColorRes

class AreaPickerUI(context: Context): BaseAnkoView(context) {


    private val isLoadingState = ObservableBoolean()
    /**
     * isLoading delegates to isLoadingState, so assigning it runs the binding that shows or hides
     * the progress bar.
     */
    private var isLoading by isLoadingState

    lateinit var listSearch: RecyclerView

    private val rootView: View
    override fun createView(): View {
        return rootView
    }

    init {
        val internals = a_2.a
        val root = d_2.a.g().invoke(internals.e(context, 0)) as F0_2

        // Header holding the title and the loading indicator
        val header = l0_2.a.G().invoke(internals.e(internals.d(root), 0)) as A0_2
        header.minimumHeight = s0_2.c(header.context, 52)
        val headerPadding = s0_2.c(header.context, 8)
        header.setPadding(headerPadding, headerPadding, headerPadding, headerPadding)

        val titleView = AppCompatTextView(internals.e(internals.d(header), 0))
        v0_2.g(titleView, ResourceIds.pickerTitle)
        q0_2.g(titleView, ColorRes.headerText)
        internals.c(header, titleView)
        titleView.layoutParams = FrameLayout.LayoutParams(p0_2.b(), p0_2.b()).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // The end margin keeps a long title from running under the progress bar placed at END
            // of the same header.
            marginEnd = s0_2.c(header.context, 52)
        }

        val bar = MaterialProgressBarFactory(2.0f, true, 0.0f, false)
            .invoke(internals.e(internals.d(header), 0))
        // Starts hidden so nothing spins until setLoading(true) is called.
        bar.visibility = View.GONE
        isLoadingState.bind { _, visible ->
            updateProgressVisibility(bar, visible)
        }
        internals.c(header, bar)
        bar.layoutParams = FrameLayout.LayoutParams(s0_2.c(header.context, 28), s0_2.c(header.context, 28)).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }

        internals.c(root, header)
        val headerParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b())
        p0_2.c(headerParams, s0_2.c(root.context, 24))
        header.layoutParams = headerParams

        val list = AppRecyclerView(internals.e(internals.d(root), 0))
        list.layoutManager = LinearLayoutManager(context)
        list.itemAnimator = DefaultItemAnimator()
        // Items draw into the list's padding instead of being cut off at its edge.
        list.clipToPadding = false
        list.minimumHeight = s0_2.c(list.context, 350)
        q0_2.j(list, s0_2.c(list.context, 8))
        internals.c(root, list)
        // Assigned during init, so listSearch is set before any caller can read it after
        // construction.
        listSearch = root.a(list, p0_2.a(), p0_2.a()) as RecyclerView

        internals.b(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.a())
        rootView = root
    }

    private fun updateProgressVisibility(bar: MaterialProgressBar, visible:Boolean){
        bar.visibility = if(visible)View.VISIBLE else View.GONE
    }

    fun setLoading(value:Boolean){
        isLoading = value
    }

}
