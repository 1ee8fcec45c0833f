package com.norletor.mahak.view.school.evaluation

import Bf.h_2
import Cf.b_2
import Ei.A0_2
import Ei.F0_2
import Ei.K0_2
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
import If.e_2
import R6.r
import R6.t_2
import R6.w_2
import S8.c_2
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.model.school.Evaluation
import extensions.q_2
import app.data2.o_2

/**
 * Screen with a title, a bordered card holding the history table, and a total row beneath it.
 * Printing and opening a single entry are both reported through the callback.
 */
class ActivityEvaluationHistoryUI(context: Context, private val callback: EvaluationHistoryListener) :
    b_2(context, 0, 0, 6, null) {

    lateinit var screenShotView: View
    private val titleHolder = h_2(null, 1, null)
    private val valueHolder = h_2(null, 1, null)
    private lateinit var toolbarUI: ToolbarEvaluationHistoryUI
    private lateinit var historyTable: TableLayout
    private val ui: View

    init {
        val viewFactories = l0_2.a
        val internals = a_2.a
        val root = viewFactories.G().invoke(internals.e(context, 0)) as View
        val frame = root as A0_2

        val scrollView = e_2(internals.e(internals.d(frame), 0))
        scrollView.isVerticalScrollBarEnabled = false
        scrollView.isHorizontalScrollBarEnabled = false
        // toolbarUI is lateinit and only assigned further down in this init block, so this
        // callback must not fire before that assignment. The toolbar is shown whenever the content
        // is scrolled at all (scrollY > 0) and hidden again at the very top.
        scrollView.setScrollViewCallbacks { scrollY ->
            toolbarUI.setToolbarVisible(scrollY > 0)
        }

        val customViews = d_2.a
        val outerLayout = customViews.g().invoke(internals.e(internals.d(scrollView), 0)) as View
        val outerVertical = outerLayout as F0_2

        val content = customViews.g().invoke(internals.e(internals.d(outerVertical), 0)) as View
        val contentLayout = content as F0_2
        q0_2.a(contentLayout, r.b)
        q0_2.j(contentLayout, s0_2.c(contentLayout.context, 28))

        val titleView = AppCompatTextView(internals.e(internals.d(contentLayout), 0))
        q0_2.f(titleView, w_2.O)
        titleView.includeFontPadding = false
        titleView.textSize = 15f
        q0_2.g(titleView, r.s)
        v0_2.e(titleView, true)
        titleHolder.b { _: String?, text: String? -> titleView.text = text }
        internals.c(contentLayout, titleView)
        val titleParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        p0_2.c(titleParams, s0_2.c(contentLayout.context, 10))
        titleParams.bottomMargin = s0_2.c(contentLayout.context, 14)
        titleView.layoutParams = titleParams

        val card = c_2(internals.e(internals.d(contentLayout), 0), null, 0, 6, null)
        card.setRadius(s0_2.d(card.context, 10f))
        card.setBorderSize(s0_2.d(card.context, 2f))
        card.setBorderColor(Color.parseColor("#bcffdd"))

        val cardContent = customViews.g().invoke(internals.e(internals.d(card), 0)) as View
        val cardLayout = cardContent as F0_2

        val table = viewFactories.K().invoke(internals.e(internals.d(cardLayout), 0)) as View
        internals.c(cardLayout, table)
        historyTable = cardLayout.a(table as TableLayout, p0_2.a(), p0_2.b())

        val totalRow = viewFactories.I().invoke(internals.e(internals.d(cardLayout), 0)) as View
        val totalLayout = totalRow as F0_2
        v0_2.a(totalLayout, Color.parseColor("#e0fff0"))
        totalLayout.gravity = Gravity.CENTER_VERTICAL
        q0_2.c(totalLayout, s0_2.c(totalLayout.context, 10))
        q0_2.j(totalLayout, s0_2.c(totalLayout.context, 10))

        val totalLabel = AppCompatTextView(internals.e(internals.d(totalLayout), 0))
        q0_2.f(totalLabel, w_2.N)
        totalLabel.textSize = 13f
        v0_2.e(totalLabel, true)
        q0_2.c(totalLabel, s0_2.c(totalLabel.context, 8))
        q0_2.g(totalLabel, r.x0)
        totalLabel.includeFontPadding = false
        v0_2.g(totalLabel, o_2.s8)
        internals.c(totalLayout, totalLabel)
        totalLayout.a(totalLabel, p0_2.b(), p0_2.b())

        val totalValue = AppCompatTextView(internals.e(internals.d(totalLayout), 0))
        q0_2.f(totalValue, w_2.O)
        totalValue.textSize = 14f
        v0_2.e(totalValue, true)
        q0_2.c(totalValue, s0_2.c(totalValue.context, 2))
        q0_2.g(totalValue, r.x0)
        totalValue.includeFontPadding = false
        valueHolder.b { _: String?, text: String? -> totalValue.text = text }
        internals.c(totalLayout, totalValue)
        totalLayout.a(totalValue, p0_2.b(), p0_2.b())

        internals.c(cardLayout, totalRow)
        cardLayout.a(totalRow, p0_2.a(), p0_2.b())
        internals.c(card, cardContent)
        card.e(cardContent, p0_2.a(), p0_2.b())
        internals.c(contentLayout, card)
        val cardParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b())
        p0_2.c(cardParams, s0_2.c(contentLayout.context, 10))
        card.layoutParams = cardParams

        internals.c(outerVertical, content)
        // the content block is what gets captured for the screenshot
        screenShotView = outerVertical.a(content, p0_2.a(), p0_2.b())
        internals.c(scrollView, outerLayout)
        outerLayout.layoutParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.b())

        internals.c(frame, scrollView)
        val scrollParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.a())
        // The scroll view starts 56 below the top of the frame, which leaves that strip to the
        // toolbar that is laid over it.
        scrollParams.topMargin = s0_2.c(frame.context, 56)
        scrollView.layoutParams = scrollParams

        // The toolbar is added to the frame after the scroll view, so it is drawn on top of it.
        // Its print action is bound to this screen's callback.
        toolbarUI = q_2.j(frame, ToolbarEvaluationHistoryUI(context, callback::printHistory), null, 2, null)

        internals.b(context, root)
        root.layoutParams = ViewGroup.LayoutParams(p0_2.a(), p0_2.a())
        ui = root
    }

    fun setEvaluation(evaluation: Evaluation?) {
        bindEvaluation(evaluation)
    }

    /**
     * Title and total value are set from the same evaluation. A null evaluation passes null to
     * both holders and leaves only the table header.
     */
    fun bindEvaluation(evaluation: Evaluation?) {
        titleHolder.j(evaluation?.title)
        valueHolder.j(evaluation?.value)

        // Clearing first lets bindEvaluation run any number of times without stacking old rows
        // under new ones.
        historyTable.removeAllViews()
        // The header is re-added on every bind, so the table always shows it, even when evaluation
        // or its history is null.
        q_2.k(historyTable, HistoryHeaderUI(historyTable.context), null, 2, null)
        val history = evaluation?.history
        // A null history adds no item rows. The list position i drives both the row number and the
        // stripe color.
        history?.indices?.forEach { i ->
            q_2.k(historyTable, HistoryItemUI(historyTable.context, i, history[i], callback), null, 2, null)
        }
    }

    override fun Q0(): View {
        return ui
    }

    /**
     * Column order here must match HistoryItemUI: index, date, value, description. The item row
     * adds an icon as a fifth cell that has no header.
     */
    private class HistoryHeaderUI(context: Context) : b_2(context, 0, 0, 6, null) {
        private val ui: View

        init {
            val internals = a_2.a
            val root = l0_2.a.L().invoke(internals.e(context, 0)) as View
            val row = root as K0_2
            v0_2.a(row, Color.parseColor("#e0fff0"))
            row.gravity = Gravity.CENTER_VERTICAL
            q0_2.c(row, s0_2.c(row.context, 10))
            q0_2.j(row, s0_2.c(row.context, 10))

            val indexLabel = AppCompatTextView(internals.e(internals.d(row), 0))
            q0_2.f(indexLabel, w_2.O)
            indexLabel.textSize = 14f
            v0_2.e(indexLabel, true)
            q0_2.c(indexLabel, s0_2.c(indexLabel.context, 8))
            q0_2.g(indexLabel, r.x0)
            indexLabel.includeFontPadding = false
            v0_2.g(indexLabel, o_2.t8)
            internals.c(row, indexLabel)
            row.a(indexLabel, p0_2.b(), p0_2.b())

            val dateLabel = AppCompatTextView(internals.e(internals.d(row), 0))
            q0_2.f(dateLabel, w_2.O)
            dateLabel.textSize = 14f
            v0_2.e(dateLabel, true)
            q0_2.c(dateLabel, s0_2.c(dateLabel.context, 8))
            q0_2.g(dateLabel, r.x0)
            dateLabel.includeFontPadding = false
            v0_2.g(dateLabel, o_2.p8)
            internals.c(row, dateLabel)
            val dateParams = TableRow.LayoutParams(p0_2.b(), p0_2.b())
            dateParams.marginEnd = s0_2.c(row.context, 10)
            dateLabel.layoutParams = dateParams

            val valueLabel = AppCompatTextView(internals.e(internals.d(row), 0))
            q0_2.f(valueLabel, w_2.O)
            valueLabel.textSize = 14f
            v0_2.e(valueLabel, true)
            q0_2.c(valueLabel, s0_2.c(valueLabel.context, 8))
            q0_2.g(valueLabel, r.x0)
            valueLabel.includeFontPadding = false
            v0_2.g(valueLabel, o_2.r8)
            internals.c(row, valueLabel)
            val valueParams = TableRow.LayoutParams(p0_2.b(), p0_2.b())
            valueParams.marginEnd = s0_2.c(row.context, 10)
            valueLabel.layoutParams = valueParams

            val descLabel = AppCompatTextView(internals.e(internals.d(row), 0))
            q0_2.f(descLabel, w_2.O)
            descLabel.textSize = 14f
            v0_2.e(descLabel, true)
            q0_2.c(descLabel, s0_2.c(descLabel.context, 8))
            q0_2.g(descLabel, r.x0)
            descLabel.includeFontPadding = false
            v0_2.g(descLabel, o_2.q8)
            internals.c(row, descLabel)
            // A width of 0 with weight 1 makes the description column take all width left over by
            // the other columns. HistoryItemUI uses the same params so the two stay aligned.
            val descParams = TableRow.LayoutParams(0, p0_2.b(), 1f)
            descParams.marginEnd = s0_2.c(row.context, 10)
            descLabel.layoutParams = descParams

            internals.b(context, root)
            root.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
            ui = root
        }

        override fun Q0(): View {
            return ui
        }
    }

    /**
     * One table row per history entry. index is the 0-based position in the history list.
     */
    private class HistoryItemUI(
        context: Context,
        index: Int,
        history: Evaluation.History,
        callback: EvaluationHistoryListener
    ) : b_2(context, 0, 0, 6, null) {
        private val ui: View

        init {
            // The icon is a square of 16 on each side, built from the row context.
            val iconSize = s0_2.c(context, 16)
            val internals = a_2.a
            val root = l0_2.a.L().invoke(internals.e(context, 0)) as View
            val row = root as K0_2
            // alternate row colors
            row.background = Df.b_2.m(row, false, null, { ripple: Df.a_2 ->
                ripple.o(if (index % 2 == 0) yf.b_2.c(row, r.b) else Color.parseColor("#f4fffa"))
            }, 3, null)
            row.gravity = Gravity.CENTER_VERTICAL
            q0_2.c(row, s0_2.c(row.context, 10))
            q0_2.j(row, s0_2.c(row.context, 10))
            // The whole row is the click target and reports this row's own history entry.
            q_2.t(row) { _: View ->
                callback.showHistory(history)
            }

            val indexView = AppCompatTextView(internals.e(internals.d(row), 0))
            q0_2.f(indexView, w_2.O)
            indexView.textSize = 12f
            v0_2.e(indexView, true)
            q0_2.c(indexView, s0_2.c(indexView.context, 8))
            q0_2.g(indexView, r.x0)
            indexView.includeFontPadding = false
            // The displayed number is 1-based: index 0 shows "1", index 4 shows "5".
            indexView.text = (index + 1).toString()
            internals.c(row, indexView)
            row.a(indexView, p0_2.b(), p0_2.b())

            val dateView = AppCompatTextView(internals.e(internals.d(row), 0))
            q0_2.f(dateView, w_2.O)
            dateView.textSize = 12f
            v0_2.e(dateView, true)
            q0_2.c(dateView, s0_2.c(dateView.context, 8))
            q0_2.g(dateView, r.x0)
            dateView.includeFontPadding = false
            // A null createdAt leaves the date cell empty. Otherwise the three parts are joined
            // with "/".
            dateView.text = history.createdAt?.let {
                val date = xf.e_2.g(it.time)
                "${date.c()}/${date.k()}/${date.a()}"
            }
            internals.c(row, dateView)
            val dateParams = TableRow.LayoutParams(p0_2.b(), p0_2.b())
            dateParams.marginEnd = s0_2.c(row.context, 10)
            dateView.layoutParams = dateParams

            val valueView = AppCompatTextView(internals.e(internals.d(row), 0))
            q0_2.f(valueView, w_2.O)
            valueView.textSize = 13f
            v0_2.e(valueView, true)
            q0_2.c(valueView, s0_2.c(valueView.context, 8))
            q0_2.g(valueView, r.x0)
            valueView.includeFontPadding = false
            valueView.text = history.value
            internals.c(row, valueView)
            val valueParams = TableRow.LayoutParams(p0_2.b(), p0_2.b())
            valueParams.marginEnd = s0_2.c(row.context, 10)
            valueView.layoutParams = valueParams

            val descView = AppCompatTextView(internals.e(internals.d(row), 0))
            q0_2.f(descView, w_2.O)
            descView.textSize = 13f
            v0_2.e(descView, true)
            q0_2.c(descView, s0_2.c(descView.context, 8))
            q0_2.g(descView, r.x0)
            descView.includeFontPadding = false
            descView.text = history.desc
            internals.c(row, descView)
            val descParams = TableRow.LayoutParams(0, p0_2.b(), 1f)
            descParams.marginEnd = s0_2.c(row.context, 10)
            descView.layoutParams = descParams

            val icon = AppCompatImageView(internals.e(internals.d(row), 0), null, 0)
            v0_2.d(icon, t_2.F0)
            icon.supportImageTintList = ColorStateList.valueOf(W1.a_2.c(icon.context, r.x0))
            internals.c(row, icon)
            val iconParams = TableRow.LayoutParams(iconSize, iconSize)
            p0_2.c(iconParams, s0_2.c(row.context, 8))
            icon.layoutParams = iconParams

            internals.b(context, root)
            root.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
            ui = root
        }

        override fun Q0(): View {
            return ui
        }
    }
}
