/*
 * Builds the activity's layout in code: a full-size frame filled with the background color,
 * holding one inner frame that serves as the fragment container. The activity replaces its pages
 * inside that inner frame, and `createView` returns the outer frame built in the constructor.
 */
package com.norletor.mahak.view.competition.answer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ui.ColorRes
import app.data.ViewIds
import app.ui.base.BaseAnkoView
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.lparams

class ActivityCompetitionAnswerUI(context: Context) : BaseAnkoView(context) {
    private val root: View

    init {
        val factories = AnkoFactories
        val frame = factories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(context, 0))
        frame.backgroundColorResource = ColorRes.background
        val container = factories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0))
        // This id must match the one the activity passes to `replace` and `findFragmentById`.
        container.id = ViewIds.fragmentContainer
        AnkoInternals.addView(frame, container)
        frame.lparams(container, matchParent, matchParent)
        AnkoInternals.addView(context, frame)
        frame.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        root = frame
    }

    override fun createView(): View {
        return root
    }
}
