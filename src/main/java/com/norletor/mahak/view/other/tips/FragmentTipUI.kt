package com.norletor.mahak.view.other.tips

import Ei.A0_2
import Ei.F0_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.x0_2
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.model.Tip
import markdown.g_2
import app.ui.ColorRes
import app.recycler.ObservableNestedScrollView
import app.recycler.ScrollCallbacks

/**
 * Shows a single tip, with the question and answer rendered as markdown inside a scrolling column.
 * The toolbar is laid over the top of the column.
 */
class FragmentTipUI(context: Context):BaseAnkoView(context),ScrollCallbacks {
    private lateinit var txtQuestion:TextView
    private lateinit var txtAnswer:TextView
    private lateinit var toolbar: ToolbarSimpleUI
    private val rootView: View

    init {
        val padding = s0_2.c(context, 16)
        val anko = Gi.a_2.a
        val root = l0_2.a.G()(anko.e(context, 0)) as View
        val frame = root as A0_2
        q0_2.a(frame, ColorRes.pageBackground)
        val scrollView = ObservableNestedScrollView(anko.e(anko.d(frame), 0))
        // Lets a short column stretch to the full height of the scroll view.
        scrollView.isFillViewport = true
        scrollView.setScrollViewCallbacks(this)
        val columnView = Ei.d_2.a.g()(anko.e(anko.d(scrollView), 0)) as View
        val column = columnView as F0_2
        // Space under the toolbar
        val space = x0_2.b(column)
        // This 56-tall space keeps the question from starting under the toolbar, which overlays
        // the column.
        column.a(space, p0_2.a(), s0_2.c(column.context, 56))

        val questionView = AppCompatTextView(anko.e(anko.d(column), 0))
        questionView.setPadding(padding, padding, padding, padding)
        // The question colour comes from a theme attribute. With a default of 0, the text is fully
        // transparent if the theme lacks it.
        val attributes = questionView.context.obtainStyledAttributes(intArrayOf(h.a_2.v))
        val color = attributes.getColor(0, 0)
        // The TypedArray must be recycled once the colour has been read.
        attributes.recycle()
        questionView.setTextColor(color)
        anko.c(column, questionView)
        txtQuestion = questionView

        val answerView = AppCompatTextView(anko.e(anko.d(column), 0))
        answerView.setPadding(padding, padding, padding, padding)
        anko.c(column, answerView)
        txtAnswer = answerView

        anko.c(scrollView, columnView)
        (columnView as LinearLayout).layoutParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.b())
        anko.c(frame, scrollView)
        frame.a(scrollView, p0_2.a(), p0_2.a())

        toolbar = ToolbarSimpleUI(context)
        // Added after the scroll view so it draws above it.
        frame.addView(toolbar.createView(), ViewGroup.LayoutParams(p0_2.a(), p0_2.b()))

        anko.b(context, root)
        val rootLayout = root as FrameLayout
        rootLayout.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.a())
        rootView = rootLayout
    }

    override fun createView(): View = rootView

    override fun onScrollChanged(scrollY: Int) {
        toolbar.setScrolled(scrollY > 0)
    }

    fun bindTip(tip: Tip?,markwon: g_2){
        // A null tip clears both texts.
        if (tip == null){
            txtQuestion.text = null
            txtAnswer.text = null
            return
        }
        // A missing question or answer leaves that view's earlier text unchanged.
        tip?.question?.let {
            markwon.h(txtQuestion, it)
        }
        tip?.answer?.let {
            markwon.h(txtAnswer, it)
        }
    }

}
