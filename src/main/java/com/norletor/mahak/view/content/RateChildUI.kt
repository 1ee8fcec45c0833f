package com.norletor.mahak.view.content

import Ei.A0_2
import Ei.F0_2
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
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

/**
 * Row of five tappable rate icons, each with an optional count underneath.
 */
class RateChildUI(
    context: Context,
    private val showRateCount: Boolean = true,
    callback: (Int) -> Unit
): RateUI(context, callback) {

    override val rootView: View

    private val txtCounts = ArrayList<TextView>()
    private val imgStars = ArrayList<ImageView>()

    private var rate2: Int = 0

    private val interpolator: Interpolator = BounceInterpolator()

    private var initialized = false

    init {
        val view = l0_2.a.I()(a_2.a.e(context, 0)) as View
        val row = view as F0_2
        row.gravity = Gravity.CENTER_VERTICAL
        row.layoutDirection = View.LAYOUT_DIRECTION_LTR

        // currRate 1..5 serves as both the drawable name suffix and the value sent to the
        // callback. Each cell gets width 0 and weight 1, so the five split the row equally.
        for(currRate in 1..5) {
            val cellView = l0_2.a.G()(a_2.a.e(a_2.a.d(row), 0)) as View
            val cell = cellView as A0_2

            val columnView = d_2.a.g()(a_2.a.e(a_2.a.d(cell), 0)) as View
            val column = columnView as F0_2
            val padding = s0_2.c(column.context, 4)
            column.setPadding(padding, padding, padding, padding)

            column.gravity = Gravity.CENTER

            val img = AppCompatImageView(a_2.a.e(a_2.a.d(column), 0), null, 0)
            // Resolved by name at run time. A missing drawable yields id 0.
            v0_2.d(img, img.resources.getIdentifier("ic_vector_rate_$currRate", "drawable", context.packageName))

            setOnClickHandler(img) {
                callback(currRate)
            }
            a_2.a.c(column, img)

            imgStars.add(column.a(img, p0_2.b(), p0_2.b()) as AppCompatImageView)

            val txtCount = AppCompatTextView(a_2.a.e(a_2.a.d(column), 0))
            txtCount.text = "0"
            setTextColorRes(txtCount, ColorRes.textRateCount)

            txtCount.visibility = if (showRateCount)
                View.VISIBLE
            else
                View.GONE
            a_2.a.c(column, txtCount)
            val countParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
            countParams.topMargin = s0_2.c(column.context, 8)
            txtCount.layoutParams = countParams

            txtCounts.add(txtCount)

            a_2.a.c(cell, columnView)
            // Cells are taller when counts are shown (100 against 75).
            cell.a(columnView as LinearLayout, p0_2.a(), if (showRateCount)
                s0_2.c(cell.context, 100)
            else
                s0_2.c(cell.context, 75)
            )
            a_2.a.c(row, cellView)
            row.b(cellView as FrameLayout, 0, p0_2.b(), 1f)
        }

        a_2.a.b(context, view)
        view.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
        rootView = view

        initialized = true
    }

    private fun highlightStars(myRate: Int?) {
        imgStars.forEachIndexed { index, imageView ->
            val currentRate = index+1

            // Only the icon equal to myRate grows to 1.3x. All the others, and every icon when
            // myRate is null, settle back to 1.0.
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
            // Applied per icon, since each one is its own click target.
            it.isEnabled = !value
        }
    }

    override fun onRateChanged(value: Rate?) {
        // The count for rate index+1 comes from valueCount at index. A null Rate, null collection
        // or null entry shows "0".
        txtCounts.forEachIndexed { index, textView ->
            textView.text = value?.valueCount?.get(index)?.toString() ?: "0"
        }

        highlightStars(value?.myRate)
    }

    fun setSelectedRate(value: Int) {
        // A repeated value is ignored so the bounce does not replay. rate2 starts at 0, so an
        // initial setSelectedRate(0) does nothing.
        if (rate2 == value)
            return

        this.rate2 = value

        highlightStars(value)
    }
}
