/*
 * Lays out a five-column rating row, each column holding a star image, its number and a label, and
 * reports a tapped column to the callback as its 1-based value. The star images are kept in stars
 * in column order, so each star's list position plus one equals the rate it stands for.
 * updateStars animates the matching star larger and lifted, and returns the rest to normal.
 * Enabling is driven both by applyRating, with an in-progress flag from RateUI, and by
 * setRatingEnabled. The current rate arrives either through onRateChanged or setMyRate.
 */
package com.norletor.mahak.view.other.works

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.Interpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.view.custom.RateUI
import common.R
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class WorkRateUI(context: Context, callback: (rate: Int) -> Unit) : RateUI(context, callback) {

    private var ratingEnabled: Boolean = true
    /**
     * Property initializers run top to bottom, and rootView's builder adds to this list while it
     * runs. This declaration must therefore stay above rootView.
     */
    private val stars = mutableListOf<ImageView>()
    private val bounceInterpolator: Interpolator = BounceInterpolator()
    /**
     * 3dp converted to pixels, used as the upward shift of the selected star.
     */
    private val starLift = context.dip(3f).toFloat()

    /**
     * Only setMyRate compares against and updates this value; onRateChanged animates the stars
     * without touching it.
     */
    private var myRate = 0

    override fun applyRating(rating: Boolean) {
        stars.forEach {
            // A star is enabled only when no rating is in progress and rating is allowed. For
            // example, rating=true disables all five whatever ratingEnabled holds.
            it.isEnabled = !rating && ratingEnabled
        }
    }

    override fun onRateChanged(rate: Rate?) {
        // A null Rate or a null myRate passes null, which resets every star.
        updateStars(rate?.myRate)
    }

    // Enlarges and lifts the star of the given rate, resets the others
    private fun updateStars(myRate: Int?) {
        for (index in stars.indices) {
            val star = stars[index]
            // Example: myRate 3 matches index 2, so stars[2] scales to 1.5 and rises by starLift.
            // A value of 0, null or 6 matches no index, so all five reset.
            if (myRate != null && myRate == index + 1) {
                star.animate()
                    .setDuration(600)
                    .scaleX(1.5f)
                    .scaleY(1.5f)
                    .translationY(-starLift)
                    .setInterpolator(bounceInterpolator)
                    .start()
            } else {
                star.animate()
                    .setDuration(600)
                    .scaleX(1f)
                    .scaleY(1f)
                    .translationY(0f)
                    .setInterpolator(bounceInterpolator)
                    .start()
            }
        }
    }

    fun setRatingEnabled(value: Boolean) {
        // An unchanged value is a no-op. Otherwise the value is written straight onto each star,
        // without the in-progress flag that applyRating combines with it.
        if (ratingEnabled != value) {
            ratingEnabled = value
            stars.forEach {
                it.isEnabled = value
            }
        }
    }

    fun setMyRate(value: Int) {
        // myRate starts at 0, so calling setMyRate(0) before any other call does not animate.
        if (myRate != value) {
            myRate = value
            updateStars(value)
        }
    }

    private val rootView: View = context.linearLayout {
        gravity = Gravity.CENTER_VERTICAL
        // The direction is forced to left-to-right, so rate 1 stays on the left even under a
        // right-to-left locale.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        val size = context.dip(28)
        // index runs from 1 to 5. Each column gets zero width and weight 1, so the five columns
        // share the row equally.
        for (index in 1 until 6) {
            frameLayout {
                verticalLayout {
                    horizontalPadding = dip(4)
                    verticalPadding = dip(8)
                    gravity = Gravity.CENTER
                    clipToPadding = false
                    // The listener sits on the whole column, not on the star. Setting the stars'
                    // isEnabled therefore does not remove this listener's callback.
                    setDebouncedClickListener {
                        callback(index)
                    }
                    val item = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        // The drawable and the color are looked up by name using the column
                        // number; for example, column 2 uses ic_vector_rate_2 and rate_color_2.
                        imageResource = resources.getIdentifier("ic_vector_rate_$index", "drawable", context.packageName)
                    }.lparams(size, size) {
                        topMargin = dip(4)
                    }
                    stars.add(item)
                    val colorId = resources.getIdentifier("rate_color_$index", "color", context.packageName)
                    ankoView({ AppCompatTextView(it) }, 0) {
                        text = "$index"
                        textColorResource = colorId
                        includeFontPadding = false
                        textSize = 24f
                    }.lparams(wrapContent, wrapContent)
                    ankoView({ AppCompatTextView(it) }, 0) {
                        textResource = R.string.rate_label
                        textColorResource = colorId
                        includeFontPadding = false
                        textSize = 10f
                    }.lparams(wrapContent, wrapContent) {
                        // The negative margin pulls the small label up, closer under the large
                        // number.
                        topMargin = -dip(8)
                    }
                }.lparams(matchParent, wrapContent)
            }.lparams(0, wrapContent, 1f)
        }
    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

    override fun createView(): View {
        return rootView
    }
}
