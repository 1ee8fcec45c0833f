/*
 * Builds the adult layout in code: a full-size frame that holds the message list with a simple
 * toolbar on top. The list is created in init and exposed through lstMessage, and createView
 * returns the same prebuilt root on every call.
 */
package com.norletor.mahak.view.school.lesson.chat.last

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import app.recycler.ObservableScrollView
import dsl.LayoutSizes
import dsl.ViewBuilders
import dsl.ViewStyler
import dsl.DimensionUtils
import dslcore.DslInternals
import extensions.addToFrameContainer
import layout.applyLayoutParams

class ActivityLastMessagesAdultUI(context: Context) : ActivityLastMessagesUI(context) {

    override fun createView(): View {
        return root
    }
    private val root : View

    init {
        val factory = ViewBuilders.frameLayoutFactory
        val frame = factory(DslInternals.wrapContext(context, 0))
        val recyclerView = ObservableScrollView(DslInternals.wrapContext(DslInternals.contextOf(frame), 0))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        // 56 dp of padding on every side, with clipToPadding off, lets items scroll through the
        // padded edges instead of being clipped there.
        ViewStyler.setPaddingAll(recyclerView, DimensionUtils.dp(recyclerView.context, 8 * 7))
        recyclerView.clipToPadding = false
        DslInternals.addToParent(frame, recyclerView)
        lstMessage = frame.applyLayoutParams(recyclerView, LayoutSizes.matchParent(), LayoutSizes.matchParent())
        // The toolbar is added after the list, so the frame draws it over the list.
        frame.addToFrameContainer(ToolbarSimpleUI(context))
        DslInternals.addToContext(context, frame)
        root = frame.apply {
            layoutParams = ViewGroup.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.matchParent())
        }
    }
}
