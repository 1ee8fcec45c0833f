/*
 * Draws a five-choice rating row in which each cell stacks an image for rates 1 to 5 over a text
 * showing how many gave that rate. Tapping an image calls the callback with its rate.
 * onRateChanged fills the counts and enlarges the user's own rate, setSelectedRate enlarges a
 * choice directly, and applyRating turns the images off or on. imgStars and txtCounts are filled
 * in the same loop, so index i in either list belongs to rate i + 1.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.setTextColorRes
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.view.custom.RateUI
import extensions.setOnClickHandler
import app.ui.ColorRes
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class RateChildUI(
    context: Context,
    private val showRateCount: Boolean = true,
    callback: (Int) -> Unit
): RateUI(context, callback) {

    override fun createView(): View = root

    val root: View

    private val txtCounts = ArrayList<TextView>()
    private val imgStars = ArrayList<ImageView>()

    private var myRate: Int = 0

    /**
     * A single BounceInterpolator is shared by all scale animations.
     */
    private val interpolator: Interpolator = BounceInterpolator()

    private var initialized = false

    init {
        val view = AnkoFactories.LINEAR_LAYOUT(AnkoInternals.wrapContextIfNeeded(context, 0)) as View
        val row = view as _LinearLayout
        row.gravity = Gravity.CENTER_VERTICAL
        // Forced left-to-right so rate 1 stays leftmost even in right-to-left locales.
        row.layoutDirection = View.LAYOUT_DIRECTION_LTR

        for(currRate in 1..5) {
            val cellView = AnkoFactories.FRAME_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0)) as View
            val cell = cellView as _FrameLayout

            val columnView = AnkoFactories.VERTICAL_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(cell), 0)) as View
            val column = columnView as _LinearLayout
            val padding = column.context.dip(4)
            column.setPadding(padding, padding, padding, padding)

            column.gravity = Gravity.CENTER

            val img = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(column), 0), null, 0)
            // Picks the drawable named for this rate, for example ic_vector_rate_3 for the third
            // cell; getIdentifier returns 0 if no such drawable exists.
            img.imageResource = img.resources.getIdentifier("ic_vector_rate_$currRate", "drawable", context.packageName)

            img.setOnClickHandler {
                callback(currRate)
            }
            AnkoInternals.addView(column, img)

            imgStars.add(column.lparams(img, wrapContent, wrapContent) as AppCompatImageView)

            val txtCount = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(column), 0))
            txtCount.text = "0"
            txtCount.setTextColorRes(ColorRes.textRateCount)

            txtCount.visibility = if (showRateCount)
                View.VISIBLE
            else
                View.GONE
            AnkoInternals.addView(column, txtCount)
            val countParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
            countParams.topMargin = column.context.dip(8)
            txtCount.layoutParams = countParams

            txtCounts.add(txtCount)

            AnkoInternals.addView(cell, columnView)
            // The cell's column is 100dp tall when counts are shown and 75dp tall without them.
            cell.lparams(columnView as LinearLayout, matchParent, if (showRateCount)
                cell.context.dip(100)
            else
                cell.context.dip(75)
            )
            AnkoInternals.addView(row, cellView)
            // A width of 0 with weight 1 gives the five cells equal shares of the row's width.
            row.lparams(cellView as FrameLayout, 0, wrapContent, 1f)
        }

        AnkoInternals.addView(context, view)
        view.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        root = view

        initialized = true
    }

    private fun highlightStars(myRate: Int?) {
        imgStars.forEachIndexed { index, imageView ->
            val currentRate = index+1

            // Only the star equal to myRate grows to 1.3x, and all others return to 1.0x. A null,
            // 0 or out-of-range value shrinks all five back.
            if (myRate != null && myRate == currentRate) {
                imageView.animate()
                    .scaleX(1.3f)
                    .scaleY(1.3f)
                    .setInterpolator(interpolator)
                    .start()
            } else {
                imageView.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setInterpolator(interpolator)
                    .start()
            }
        }
    }

    override fun applyRating(value: Boolean) {
        imgStars.forEach {
            // A value of true disables every star image, and false enables them again.
            it.isEnabled = !value
        }
    }

    override fun onRateChanged(value: Rate?) {
        // Counts are read at the same index as the cell, so entry 0 is the count for rate 1. A
        // null Rate, a null valueCount or a null entry shows 0.
        txtCounts.forEachIndexed { index, textView ->
            textView.text = value?.valueCount?.get(index)?.toString() ?: "0"
        }

        // myRate is updated here without the equality check that setSelectedRate uses, so a later
        // setSelectedRate with this same value is ignored.
        myRate = value?.myRate ?: 0
        highlightStars(value?.myRate)
    }

    fun setSelectedRate(value: Int) {
        // A repeated value is ignored so the bounce does not replay. myRate starts at 0, so an
        // initial setSelectedRate(0) does nothing.
        if (myRate == value)
            return

        this.myRate = value

        highlightStars(value)
    }
}
