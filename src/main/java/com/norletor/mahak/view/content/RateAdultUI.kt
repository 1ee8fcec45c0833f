/*
 * Builds a rating row: a full-width frame holding a centred five-star bar that moves in whole
 * stars. A user's touch locks the bar through applyRating and hands the star count to the
 * callback. onRateChanged writes a stored rating back into the bar. The init block must assign
 * ratingBar before either override runs.
 */
package com.norletor.mahak.view.content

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
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class RateAdultUI(
    context: Context,
    callback: (Int) -> Unit
): RateUI(context, callback) {

    override val rootView: View

    private lateinit var ratingBar: AppCompatRatingBar

    init {
        val view = AnkoFactories.FRAME_LAYOUT(AnkoInternals.wrapContextIfNeeded(context, 0)) as View
        val frame = view as _FrameLayout
        // Forced left-to-right so stars fill from the left even in right-to-left locales.
        frame.layoutDirection = View.LAYOUT_DIRECTION_LTR

        val bar = AppCompatRatingBar(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), StyleRes.ratingBar))
        // With a step of 1, a touch gives whole values such as 3.0, which toInt() turns into 3.
        bar.stepSize = 1f
        bar.numStars = 5

        bar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener {
                _, rating, fromUser ->
            if (fromUser) {
                applyRating(true)
                callback(rating.toInt())
            }
        }
        AnkoInternals.addView(frame, bar)
        val params = FrameLayout.LayoutParams(wrapContent, wrapContent)
        params.gravity = Gravity.CENTER
        bar.layoutParams = params
        ratingBar = bar

        AnkoInternals.addView(context, view)
        view.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        rootView = view
    }

    override fun applyRating(value: Boolean) {
        // true means a rating has been applied, so further input is blocked.
        ratingBar.isEnabled = !value
    }

    override fun onRateChanged(value: Rate?) {
        // A null Rate leaves the bar as it was, while a null myRate resets it to 0.
        value ?: return

        // Writing progress does not re-enable a bar that applyRating has locked.
        ratingBar.progress = value.myRate ?: 0
    }
}
