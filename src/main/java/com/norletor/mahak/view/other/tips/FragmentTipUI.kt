/*
 * Lays out one tip: a scrolling column with a 56dp spacer, a question text in the theme's primary
 * color and an answer text, with a toolbar laid over the top of the frame. The scroll view reports
 * its offset to onScrollChanged, which sets the toolbar visible once the content moves off the
 * top. bindTip renders question and answer as markdown through the given renderer, or clears both
 * when there is no tip.
 */
package com.norletor.mahak.view.other.tips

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
import markdown.MarkdownRenderer
import app.ui.ColorRes
import app.recycler.ObservableNestedScrollView
import app.recycler.ScrollCallbacks
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class FragmentTipUI(context: Context):BaseAnkoView(context),ScrollCallbacks {
    private lateinit var txtQuestion:TextView
    private lateinit var txtAnswer:TextView
    private lateinit var toolbar: ToolbarSimpleUI
    private val rootView: View

    init {
        val padding = context.dip(16)
        val anko = AnkoInternals
        val root = AnkoFactories.FRAME_LAYOUT(anko.wrapContextIfNeeded(context, 0)) as View
        val frame = root as _FrameLayout
        frame.backgroundColorResource = ColorRes.pageBackground
        val scrollView = ObservableNestedScrollView(anko.wrapContextIfNeeded(anko.getContext(frame), 0))
        // Stretches the column to at least the viewport height when the tip is short.
        scrollView.isFillViewport = true
        scrollView.setScrollViewCallbacks(this)
        val columnView = AnkoFactories.VERTICAL_LAYOUT(anko.wrapContextIfNeeded(anko.getContext(scrollView), 0)) as View
        val column = columnView as _LinearLayout
        // Space under the toolbar
        val space = column.space()
        // 56dp matches the toolbar's height so the question starts below it.
        column.lparams(space, matchParent, column.context.dip(56))

        val questionView = AppCompatTextView(anko.wrapContextIfNeeded(anko.getContext(column), 0))
        questionView.setPadding(padding, padding, padding, padding)
        // Reads colorPrimary from the theme; if the attribute does not resolve, the color is 0
        // (fully transparent). The attributes are recycled straight after reading.
        val attributes = questionView.context.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.colorPrimary))
        val color = attributes.getColor(0, 0)
        attributes.recycle()
        questionView.setTextColor(color)
        anko.addView(column, questionView)
        txtQuestion = questionView

        val answerView = AppCompatTextView(anko.wrapContextIfNeeded(anko.getContext(column), 0))
        answerView.setPadding(padding, padding, padding, padding)
        anko.addView(column, answerView)
        txtAnswer = answerView

        anko.addView(scrollView, columnView)
        (columnView as LinearLayout).layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        anko.addView(frame, scrollView)
        frame.lparams(scrollView, matchParent, matchParent)

        // Added after the scroll view so the toolbar draws on top of the scrolling text.
        toolbar = ToolbarSimpleUI(context)
        frame.addView(toolbar.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))

        anko.addView(context, root)
        val rootLayout = root as FrameLayout
        rootLayout.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = rootLayout
    }

    override fun createView(): View = rootView

    override fun onScrollChanged(scrollY: Int) {
        toolbar.setToolbarVisible(scrollY > 0)
    }

    fun bindTip(tip: Tip?,markwon: MarkdownRenderer){
        // A null tip empties both texts and renders nothing.
        if (tip == null){
            txtQuestion.text = null
            txtAnswer.text = null
            return
        }
        // Each field renders only when non-null, so a tip whose answer is null leaves the answer
        // view showing its previous text.
        tip?.question?.let {
            markwon.setMarkdown(txtQuestion, it)
        }
        tip?.answer?.let {
            markwon.setMarkdown(txtAnswer, it)
        }
    }

}
