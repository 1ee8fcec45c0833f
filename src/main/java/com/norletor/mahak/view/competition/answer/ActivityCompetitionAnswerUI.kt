package com.norletor.mahak.view.competition.answer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ui.ColorRes
import app.data2.ViewIds
import app.ui.base.BaseAnkoView
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Gi.a_2

class ActivityCompetitionAnswerUI(context: Context) : BaseAnkoView(context) {
    private val root: View

    init {
        val factories = l0_2.a
        val frame = factories.G().invoke(a_2.a.e(context, 0))
        q0_2.a(frame, ColorRes.background)
        val container = factories.G().invoke(a_2.a.e(a_2.a.d(frame), 0))
        // The activity's fragment transactions and findFragmentById target this id, so it must
        // stay ViewIds.fragmentContainer.
        container.id = ViewIds.fragmentContainer
        a_2.a.c(frame, container)
        frame.a(container, p0_2.a(), p0_2.a())
        a_2.a.b(context, frame)
        frame.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.a())
        root = frame
    }

    override fun createView(): View {
        return root
    }
}
