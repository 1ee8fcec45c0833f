package com.norletor.mahak.view.content

import Ei.A0_2
import Ei.l0_2
import Ei.p0_2
import Gi.a_2
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatRatingBar
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.view.custom.RateUI
import res.StyleRes

class RateAdaultUI(
    context: Context,
    callback: (Int) -> Unit
): RateUI(context, callback) {

    override val rootView: View

    private lateinit var ratingBar: AppCompatRatingBar

    init {
        val view = l0_2.a.G()(a_2.a.e(context, 0)) as View
        val frame = view as A0_2
        // Forced left-to-right so stars fill from the left even in right-to-left locales.
        frame.layoutDirection = View.LAYOUT_DIRECTION_LTR

        val bar = AppCompatRatingBar(a_2.a.e(a_2.a.d(frame), StyleRes.ratingBar))
        bar.stepSize = 1f
        bar.numStars = 5

        bar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener {
                _, rating, fromUser ->
            if (fromUser) {
                applyRating(true)
                callback(rating.toInt())
            }
        }
        a_2.a.c(frame, bar)
        val params = FrameLayout.LayoutParams(p0_2.b(), p0_2.b())
        params.gravity = Gravity.CENTER
        bar.layoutParams = params
        ratingBar = bar

        a_2.a.b(context, view)
        view.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
        rootView = view
    }

    override fun applyRating(value: Boolean) {
        // true means a rating has been applied, so further input is blocked.
        ratingBar.isEnabled = !value
    }

    override fun onRateChanged(value: Rate?) {
        // A null Rate leaves the bar as it was, while a null myRate resets it to 0.
        value ?: return

        ratingBar.progress = value.myRate ?: 0
    }
}
