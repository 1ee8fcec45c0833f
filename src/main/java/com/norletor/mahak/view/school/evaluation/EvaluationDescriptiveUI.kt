/*
 * Builds a vertical score panel with a heading, a table holding one tappable row per evaluation,
 * and a total line beneath the table. The table and total views are created while root is
 * initialised and kept in lateinit fields, so bindReport can refill them later. Each bindReport
 * call clears the table and adds a fresh row per evaluation. It passes each row's index to pick
 * the alternating background and forwards row taps to the callback's showEvaluation.
 */
package com.norletor.mahak.view.school.evaluation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.norletor.mahak.model.school.Evaluation
import com.norletor.mahak.model.school.EvaluationReport
import design.R
import extensions.addToView
import extensions.getColorFromView
import extensions.setDebouncedClickListener
import observable.ObservableText
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import ripple.rippleDrawable
import strings.R as StringR
import app.ui.base.BaseAnkoView

class EvaluationDescriptiveUI(
    context: Context,
    private val callback: EvaluationView
) : BaseAnkoView(context) {
     /**
      * Assigned inside the root builder below, so it is set by the time construction finishes;
      * bindReport relies on that.
      */
     private lateinit var table: TableLayout
     private lateinit var totalValueUI: EvaluationFunctionUI

    override fun createView(): View = root

    /**
     * Built eagerly as a property initialiser; createView hands back this same instance rather
     * than building a new one.
     */
    val root: View = context.verticalLayout {
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)

        ankoView({ AppCompatTextView(it) }, theme = 0) {
            textAppearance = R.style.TextAppearance_Body
            includeFontPadding = false
            setTextSize(15f)
            textColorResource = R.color.colorTitle
            singleLine = true
            textResource = StringR.string.score
        }.lparams(wrapContent,wrapContent){
            margin = dip(10)
        }

        table= tableLayout {}.lparams(matchParent,wrapContent){
            topMargin = dip(20)
        }

        totalValueUI = addToView(EvaluationFunctionUI(context))
    }

    /**
     * A null report, or one with null evaluations, leaves an empty table and sets the total text
     * to null. Clearing first keeps repeated calls from stacking old rows under new ones: binding
     * three evaluations twice still shows three rows, with indices 0, 1 and 2.
     */
    fun bindReport(report: EvaluationReport?) {
        totalValueUI.totalValue = report?.totalValue
        table.removeAllViews()
        table.apply{
            report?.evaluations?.forEachIndexed { index, evaluation ->
                addToView(EvaluationItemUI(context,index, evaluation,callback))
            }
        }
    }

    /**
     * Shows a fixed total label next to a value text that follows totalValue through
     * ObservableText.
     */
    private class EvaluationFunctionUI(context: Context) : BaseAnkoView(context){

        /**
         * Must stay declared above root, because Kotlin runs initialisers in order and the root
         * builder registers an observer on this object; declared below root, it would still be
         * null there.
         */
        private val totalValueText = ObservableText()

        /**
         * Writes go through totalValueText, whose observer registered in root puts the value into
         * the second text view.
         */
        var totalValue: String? by totalValueText

        override fun createView(): View = root

        val root: View = context.linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            horizontalPadding = dip(10)
            verticalPadding = dip(10)
            ankoView({ AppCompatTextView(it) }, theme = 0) {
                textAppearance = R.style.TextAppearance_Caption
                setTextSize(13f)
                singleLine = true
                horizontalPadding = dip(8)
                textColorResource = R.color.colorText
                includeFontPadding = false
                textResource = StringR.string.total
            }.lparams(wrapContent, wrapContent)

            ankoView({ AppCompatTextView(it) }, theme = 0) {
                textAppearance = R.style.TextAppearance_Body
                setTextSize(14f)
                singleLine = true
                horizontalPadding = dip(2)
                textColorResource = R.color.colorText
                includeFontPadding = false
                totalValueText.observe { _, value -> text = value }
            }.lparams(wrapContent, wrapContent)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * One table row per evaluation showing its title, its value and an arrow, with the whole row
     * clickable; itemPosition only picks the background colour.
     */
    private class EvaluationItemUI(
        context: Context,
        itemPosition: Int,
        evaluation: Evaluation,
        callback: EvaluationView
    ) : BaseAnkoView(context) {
        override fun createView(): View = root

        val root: View

        init {
            val iconSize = context.dip(16)
            root = context.tableRow {
                // even rows get a fixed tint, odd rows the theme colour
                background = rippleDrawable {
                    setFillColor(if (itemPosition%2 ==0) Color.parseColor("#fff7f9") else getColorFromView(R.color.colorRowBackground))
                }
                gravity = Gravity.CENTER_VERTICAL
                horizontalPadding = dip(10)
                verticalPadding = dip(10)
                // Tapping anywhere on the row hands this row's evaluation to the callback's
                // showEvaluation.
                setDebouncedClickListener {
                    callback.showEvaluation(evaluation)
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.TextAppearance_Body
                    setTextSize(14f)
                    singleLine = true
                    horizontalPadding = dip(8)
                    textColorResource = R.color.colorText
                    includeFontPadding = false
                    text = evaluation.title
                }.lparams(wrapContent, wrapContent)

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.TextAppearance_Body
                    setTextSize(14f)
                    singleLine = true
                    gravity = Gravity.RIGHT
                    horizontalPadding = dip(8)
                    textColorResource = R.color.colorText
                    includeFontPadding = false
                    text = evaluation.value
                }.lparams(0, wrapContent, 1f){
                    marginStart = dip(8)
                }

                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = R.drawable.ic_arrow
                    // The arrow drawable is rotated 90 degrees clockwise, and the tint below
                    // recolours it to colorText.
                    rotation = 90f
                    supportImageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context,R.color.colorText))
                }.lparams(iconSize, iconSize){
                    margin = dip(8)
                }
            }.apply {
                layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
            }
        }
    }
}
