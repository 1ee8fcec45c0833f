/*
 * Builds, in code, a screen that lists one evaluation's history as a table inside a rounded card,
 * with the evaluation's title above the card and its total value in a footer row under the table.
 * The constructor builds the whole view tree once: a frame holding a scroll view pushed down 56dp,
 * plus a toolbar overlay that is shown only while the content is scrolled away from the top.
 * bindEvaluation fills the title and total through observable text holders and rebuilds the table
 * as one HistoryHeaderUI row followed by one HistoryItemUI row per history entry. Row clicks go to
 * the listener's showHistory, and the toolbar is given the listener's onHistoryCleared.
 */
package com.norletor.mahak.view.school.evaluation

import app.recycler.ObservableNestedScrollView
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedFrameLayout
import com.norletor.mahak.R
import date.JalaliDate
import observable.ObservableText
import ripple.rippleDrawable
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
import androidx.core.content.ContextCompat
import extensions.addToFrameLayout
import extensions.addToView
import extensions.getColorFromView
import extensions.setDebouncedClickListener
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._TableRow
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class ActivityEvaluationHistoryUI(context: Context, private val callback: EvaluationHistoryListener) :
    BaseAnkoView(context) {

    /**
     * Set in init to the padded content block (title plus card), so it leaves out both the scroll
     * container and the toolbar overlay.
     */
    lateinit var screenShotView: View
    /**
     * Holds the evaluation title; the observer registered in init copies each new value into the
     * title view, so bindEvaluation never touches that view directly.
     */
    private val titleHolder = ObservableText()
    /**
     * Holds the evaluation's total value; its observer in init writes each new value into the
     * footer row's value view.
     */
    private val valueHolder = ObservableText()
    private lateinit var toolbarUI: ToolbarEvaluationHistoryUI
    /**
     * Assigned once in init; bindEvaluation clears and refills it on every call.
     */
    private lateinit var historyTable: TableLayout
    /**
     * The finished root frame, built in init and handed out unchanged by createView.
     */
    private val ui: View

    init {
        val viewFactories = AnkoFactories
        val internals = AnkoInternals
        // Each child below is created with a context taken from its parent, and the casts to
        // Anko's underscore classes give access to their lparams helpers.
        val root = viewFactories.FRAME_LAYOUT.invoke(internals.wrapContextIfNeeded(context, 0)) as View
        val frame = root as _FrameLayout

        val scrollView = ObservableNestedScrollView(internals.wrapContextIfNeeded(internals.getContext(frame), 0))
        scrollView.isVerticalScrollBarEnabled = false
        scrollView.isHorizontalScrollBarEnabled = false
        // The lambda reads toolbarUI only when a scroll event arrives, so toolbarUI must already
        // be assigned, which happens near the end of init. A scrollY of 0 hides the toolbar, and
        // any value of 1 or more shows it.
        scrollView.setScrollViewCallbacks { scrollY ->
            toolbarUI.setToolbarVisible(scrollY > 0)
        }

        val customViews = AnkoFactories
        val outerLayout = customViews.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(scrollView), 0)) as View
        val outerVertical = outerLayout as _LinearLayout

        val content = customViews.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(outerVertical), 0)) as View
        val contentLayout = content as _LinearLayout
        contentLayout.backgroundColorResource = R.color.background
        // Adds 28dp above the title and 28dp below the card, so the captured block includes that
        // margin.
        contentLayout.verticalPadding = contentLayout.context.dip(28)

        val titleView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(contentLayout), 0))
        titleView.textAppearance = R.style.TextAppearance_Body
        titleView.includeFontPadding = false
        titleView.textSize = 15f
        titleView.textColorResource = R.color.colorTitle
        titleView.singleLine = true
        // The observer gets the old and new values and uses only the new one, which may be null
        // when no evaluation is bound.
        titleHolder.observe { _: String?, text: String? -> titleView.text = text }
        internals.addView(contentLayout, titleView)
        val titleParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        titleParams.horizontalMargin = contentLayout.context.dip(10)
        titleParams.bottomMargin = contentLayout.context.dip(14)
        titleView.layoutParams = titleParams

        val card = RoundedFrameLayout(internals.wrapContextIfNeeded(internals.getContext(contentLayout), 0))
        card.setRadius(card.context.dipF(10f))
        card.setBorderSize(card.context.dipF(2f))
        card.setBorderColor(Color.parseColor("#bcffdd"))

        val cardContent = customViews.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(card), 0)) as View
        val cardLayout = cardContent as _LinearLayout

        // The table starts empty. Its rows are added only by bindEvaluation, so until that runs
        // the card shows just the footer row.
        val table = viewFactories.TABLE_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(cardLayout), 0)) as View
        internals.addView(cardLayout, table)
        // lparams sets match-parent width and wrap-content height and returns the same table,
        // which is kept here so later binds can repopulate it.
        historyTable = cardLayout.lparams(table as TableLayout, matchParent, wrapContent)

        // Uses the same background colour as the header row, so the card has a tinted band at both
        // its top and its bottom.
        val totalRow = viewFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(cardLayout), 0)) as View
        val totalLayout = totalRow as _LinearLayout
        totalLayout.backgroundColor = Color.parseColor("#e0fff0")
        totalLayout.gravity = Gravity.CENTER_VERTICAL
        totalLayout.horizontalPadding = totalLayout.context.dip(10)
        totalLayout.verticalPadding = totalLayout.context.dip(10)

        val totalLabel = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(totalLayout), 0))
        totalLabel.textAppearance = R.style.TextAppearance_Caption
        totalLabel.textSize = 13f
        totalLabel.singleLine = true
        totalLabel.horizontalPadding = totalLabel.context.dip(8)
        totalLabel.textColorResource = R.color.colorText
        totalLabel.includeFontPadding = false
        // The label text comes from a fixed string resource. Only the value view next to it
        // changes with the bound evaluation.
        totalLabel.textResource = R.string.total
        internals.addView(totalLayout, totalLabel)
        totalLayout.lparams(totalLabel, wrapContent, wrapContent)

        val totalValue = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(totalLayout), 0))
        totalValue.textAppearance = R.style.TextAppearance_Body
        totalValue.textSize = 14f
        totalValue.singleLine = true
        totalValue.horizontalPadding = totalValue.context.dip(2)
        totalValue.textColorResource = R.color.colorText
        totalValue.includeFontPadding = false
        valueHolder.observe { _: String?, text: String? -> totalValue.text = text }
        internals.addView(totalLayout, totalValue)
        totalLayout.lparams(totalValue, wrapContent, wrapContent)

        // Added after the table, so the footer always sits below every history row, however many
        // rows are added later.
        internals.addView(cardLayout, totalRow)
        cardLayout.lparams(totalRow, matchParent, wrapContent)
        internals.addView(card, cardContent)
        card.applyLayoutSize(cardContent, matchParent, wrapContent)
        internals.addView(contentLayout, card)
        val cardParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        cardParams.horizontalMargin = contentLayout.context.dip(10)
        card.layoutParams = cardParams

        // The content block is the only child of outerVertical, and outerVertical is the only
        // child of the scroll view.
        internals.addView(outerVertical, content)
        // the content block is what gets captured for the screenshot
        screenShotView = outerVertical.lparams(content, matchParent, wrapContent)
        internals.addView(scrollView, outerLayout)
        // Height is wrap-content so the scroll view can scroll once the table grows taller than
        // the screen.
        outerLayout.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)

        internals.addView(frame, scrollView)
        val scrollParams = FrameLayout.LayoutParams(matchParent, matchParent)
        // The 56dp top margin leaves a strip at the top of the frame for the toolbar added next.
        scrollParams.topMargin = frame.context.dip(56)
        scrollView.layoutParams = scrollParams

        // The toolbar is added to the frame after the scroll view, so FrameLayout draws it on top.
        // The bound reference passes the listener's onHistoryCleared as the toolbar's action.
        toolbarUI = frame.addToFrameLayout(ToolbarEvaluationHistoryUI(context, callback::onHistoryCleared))

        internals.addView(context, root)
        root.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        ui = root
    }

    /**
     * Same effect as bindEvaluation, which it calls with the same argument.
     */
    fun setEvaluation(evaluation: Evaluation?) {
        bindEvaluation(evaluation)
    }

    /**
     * Can be called again and again. removeAllViews clears the previous rows first, so rebinding
     * never stacks duplicate headers or items. A null evaluation sets both holders to null and
     * leaves only the header row. An evaluation with three history entries gives a header plus
     * rows showing 1, 2 and 3.
     */
    fun bindEvaluation(evaluation: Evaluation?) {
        titleHolder.setValue(evaluation?.title)
        valueHolder.setValue(evaluation?.value)

        historyTable.removeAllViews()
        historyTable.addToView(HistoryHeaderUI(historyTable.context))
        val history = evaluation?.history
        // The position i is passed along so that each row can show its 1-based number and pick its
        // alternating background. A null history list adds no item rows.
        history?.indices?.forEach { i ->
            historyTable.addToView(HistoryItemUI(historyTable.context, i, history[i], callback))
        }
    }

    /**
     * Returns the tree built in init and creates no new views, so every call returns the same
     * root.
     */
    override fun createView(): View {
        return ui
    }

    /**
     * Fixed caption row for the table. Its four cells, in order, are the row number, date, score
     * and description, matching the first four cells of each HistoryItemUI.
     */
    private class HistoryHeaderUI(context: Context) : BaseAnkoView(context) {
        private val ui: View

        init {
            val internals = AnkoInternals
            val root = AnkoFactories.TABLE_ROW.invoke(internals.wrapContextIfNeeded(context, 0)) as View
            val row = root as _TableRow
            // The colour, gravity and padding values here match the footer row in the outer class.
            row.backgroundColor = Color.parseColor("#e0fff0")
            row.gravity = Gravity.CENTER_VERTICAL
            row.horizontalPadding = row.context.dip(10)
            row.verticalPadding = row.context.dip(10)

            val indexLabel = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(row), 0))
            indexLabel.textAppearance = R.style.TextAppearance_Body
            indexLabel.textSize = 14f
            indexLabel.singleLine = true
            indexLabel.horizontalPadding = indexLabel.context.dip(8)
            indexLabel.textColorResource = R.color.colorText
            indexLabel.includeFontPadding = false
            // Every caption comes from a string resource, so this row never depends on the bound
            // data.
            indexLabel.textResource = R.string.evaluation_history_row
            internals.addView(row, indexLabel)
            row.lparams(indexLabel, wrapContent, wrapContent)

            val dateLabel = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(row), 0))
            dateLabel.textAppearance = R.style.TextAppearance_Body
            dateLabel.textSize = 14f
            dateLabel.singleLine = true
            dateLabel.horizontalPadding = dateLabel.context.dip(8)
            dateLabel.textColorResource = R.color.colorText
            dateLabel.includeFontPadding = false
            dateLabel.textResource = R.string.evaluation_history_date
            internals.addView(row, dateLabel)
            val dateParams = TableRow.LayoutParams(wrapContent, wrapContent)
            // The date, score and description captions each get a 10dp end margin; the number
            // caption, laid out with lparams, gets none.
            dateParams.marginEnd = row.context.dip(10)
            dateLabel.layoutParams = dateParams

            val valueLabel = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(row), 0))
            valueLabel.textAppearance = R.style.TextAppearance_Body
            valueLabel.textSize = 14f
            valueLabel.singleLine = true
            valueLabel.horizontalPadding = valueLabel.context.dip(8)
            valueLabel.textColorResource = R.color.colorText
            valueLabel.includeFontPadding = false
            valueLabel.textResource = R.string.score
            internals.addView(row, valueLabel)
            val valueParams = TableRow.LayoutParams(wrapContent, wrapContent)
            valueParams.marginEnd = row.context.dip(10)
            valueLabel.layoutParams = valueParams

            val descLabel = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(row), 0))
            descLabel.textAppearance = R.style.TextAppearance_Body
            descLabel.textSize = 14f
            descLabel.singleLine = true
            descLabel.horizontalPadding = descLabel.context.dip(8)
            descLabel.textColorResource = R.color.colorText
            descLabel.includeFontPadding = false
            descLabel.textResource = R.string.evaluation_history_desc
            internals.addView(row, descLabel)
            // A width of 0 with weight 1 lets the description column take whatever width the row
            // has left after the other cells.
            val descParams = TableRow.LayoutParams(0, wrapContent, 1f)
            descParams.marginEnd = row.context.dip(10)
            descLabel.layoutParams = descParams

            internals.addView(context, root)
            // Set after the row is built; these are the params the row carries when the outer
            // class adds it to the table.
            root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
            ui = root
        }

        override fun createView(): View {
            return ui
        }
    }

    /**
     * One clickable table row for a single history entry. index is its 0-based position in the
     * evaluation's history list.
     */
    private class HistoryItemUI(
        context: Context,
        index: Int,
        history: Evaluation.History,
        callback: EvaluationHistoryListener
    ) : BaseAnkoView(context) {
        private val ui: View

        init {
            // Converted to pixels once and used for both the width and the height of the arrow
            // icon.
            val iconSize = context.dip(16)
            val internals = AnkoInternals
            val root = AnkoFactories.TABLE_ROW.invoke(internals.wrapContextIfNeeded(context, 0)) as View
            val row = root as _TableRow
            // alternate row colors
            row.background = row.rippleDrawable {
                // Even positions use the app background colour and odd ones use the fixed light
                // tint: positions 0 and 2 get the background, and position 1 gets the tint. This
                // fill sits inside the ripple drawable, so the touch feedback draws over it.
                setFillColor(if (index % 2 == 0) row.getColorFromView(R.color.background) else Color.parseColor("#f4fffa"))
            }
            row.gravity = Gravity.CENTER_VERTICAL
            row.horizontalPadding = row.context.dip(10)
            row.verticalPadding = row.context.dip(10)
            // The debounced listener sends the whole history object to the callback rather than
            // its index.
            row.setDebouncedClickListener { _: View ->
                callback.showHistory(history)
            }

            val indexView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(row), 0))
            indexView.textAppearance = R.style.TextAppearance_Body
            indexView.textSize = 12f
            indexView.singleLine = true
            indexView.horizontalPadding = indexView.context.dip(8)
            indexView.textColorResource = R.color.colorText
            indexView.includeFontPadding = false
            // Shows a 1-based number, so index 0 is displayed as 1.
            indexView.text = (index + 1).toString()
            internals.addView(row, indexView)
            row.lparams(indexView, wrapContent, wrapContent)

            val dateView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(row), 0))
            dateView.textAppearance = R.style.TextAppearance_Body
            dateView.textSize = 12f
            dateView.singleLine = true
            dateView.horizontalPadding = dateView.context.dip(8)
            dateView.textColorResource = R.color.colorText
            dateView.includeFontPadding = false
            // A null createdAt leaves the cell's text null. Otherwise the year, month and day are
            // joined with slashes as they stand, with no padding added here.
            dateView.text = history.createdAt?.let {
                // Converts the timestamp's milliseconds into a JalaliDate before formatting.
                val date = JalaliDate.fromMillis(it.time)
                "${date.year}/${date.month}/${date.day}"
            }
            internals.addView(row, dateView)
            val dateParams = TableRow.LayoutParams(wrapContent, wrapContent)
            dateParams.marginEnd = row.context.dip(10)
            dateView.layoutParams = dateParams

            val valueView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(row), 0))
            valueView.textAppearance = R.style.TextAppearance_Body
            valueView.textSize = 13f
            valueView.singleLine = true
            valueView.horizontalPadding = valueView.context.dip(8)
            valueView.textColorResource = R.color.colorText
            valueView.includeFontPadding = false
            // Shown as given, with no formatting, in the same column as the header's score
            // caption.
            valueView.text = history.value
            internals.addView(row, valueView)
            val valueParams = TableRow.LayoutParams(wrapContent, wrapContent)
            valueParams.marginEnd = row.context.dip(10)
            valueView.layoutParams = valueParams

            val descView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(row), 0))
            descView.textAppearance = R.style.TextAppearance_Body
            descView.textSize = 13f
            descView.singleLine = true
            descView.horizontalPadding = descView.context.dip(8)
            descView.textColorResource = R.color.colorText
            descView.includeFontPadding = false
            // Single-line text in the weighted column; long descriptions are held to one line by
            // singleLine.
            descView.text = history.desc
            internals.addView(row, descView)
            // Same zero-width, weight-1 setting as the header's description cell, so this column
            // stretches in the same way.
            val descParams = TableRow.LayoutParams(0, wrapContent, 1f)
            descParams.marginEnd = row.context.dip(10)
            descView.layoutParams = descParams

            // This fifth cell has no matching header caption, so the table's last column holds
            // only these arrow icons.
            val icon = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(row), 0), null, 0)
            icon.imageResource = R.drawable.ic_arrow
            // Tints the arrow with the same colour resource as the row's text.
            icon.supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(icon.context, R.color.colorText))
            internals.addView(row, icon)
            val iconParams = TableRow.LayoutParams(iconSize, iconSize)
            iconParams.horizontalMargin = row.context.dip(8)
            icon.layoutParams = iconParams

            internals.addView(context, root)
            root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
            ui = root
        }

        /**
         * Returns the row built in init; the outer class adds it to the table through addToView.
         */
        override fun createView(): View {
            return ui
        }
    }
}
