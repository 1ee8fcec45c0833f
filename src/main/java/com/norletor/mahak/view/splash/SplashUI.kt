/*
 * Builds the splash layout in code and exposes small setters that the activity calls as its state
 * changes. A full-screen FrameLayout stacks a cropped banner, a small indeterminate progress bar
 * pinned bottom-centre, and a hidden retry group (refresh icon plus message) just above it. The
 * refresh icon calls the retry lambda passed in. setAgeGroup swaps the banner for the picture
 * stored for that age group, while setProgressVisible and showMessage only change visibility and
 * text.
 */
package com.norletor.mahak.view.splash

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import coil3.load
import coil3.request.crossfade
import com.norletor.mahak.model.AgeGroup
import app.data.AppPrefsObject as AppPrefs
import extensions.setBounceClickListener
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.resid.DrawableIds
import uikit.IconIds
import uikit.buildSurfaceRipple

class SplashUI(
    context: Context,
    private val retry: () -> Unit,
) : BaseAnkoView(context) {

    private val root: View

    private var progressVisible: Boolean = false
    private var ageGroup: String? = null

    private lateinit var imgBanner: AppCompatImageView
    private lateinit var retryView: ViewGroup
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var txtMessage: TextView

    init {

        // dip converts dp to pixels for the screen density, so 16 dp is 32 px at density 2.
        val spacing = context.dip(16)
        val progressSize = context.dip(28)
        val buttonSize = context.dip(64)

        root = context.frameLayout {

            // The banner starts with the bundled splash image and keeps it until loadBanner finds
            // an age-group picture.
            imgBanner = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                imageResource = DrawableIds.splashBanner
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(matchParent, matchParent)

            // Material progress bar with a custom indeterminate drawable and no intrinsic padding
            progressBar = ankoView({
                MaterialProgressBar(it).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(it, 2f, true, 0f, false)
                    setUseIntrinsicPadding(false)
                }
            }, theme = 0) {
                // Hidden until setProgressVisible(true); GONE rather than INVISIBLE, so it takes
                // no space.
                visibility = View.GONE
                indeterminateTintList = ColorStateList.valueOf(colorAccent)
            }.lparams(progressSize, progressSize) {
                gravity = Gravity.BOTTOM or Gravity.CENTER
                bottomMargin = spacing
            }

            retryView = verticalLayout {
                alpha = 0.8f
                visibility = View.GONE
                gravity = Gravity.CENTER

                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    background = buildSurfaceRipple()
                    imageResource = IconIds.refresh
                    supportImageTintList = ColorStateList.valueOf(colorAccent)
                    // The click goes to the constructor's retry lambda, which the activity wires
                    // to the view model's retryFetch.
                    setBounceClickListener { retry() }

                }.lparams(buttonSize, buttonSize)

                txtMessage = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColor = colorAccent
                    padding = dip(8)
                }.lparams(wrapContent, wrapContent)

            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.BOTTOM or Gravity.CENTER
                // Lifts the retry group by the progress bar's size (28 dp) from the bottom edge.
                bottomMargin = progressSize
            }

        }.apply {
            // Gives the root match-parent size so it fills whatever container it is added to.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /* -------------------- Logic -------------------- */

    private fun loadBanner(ageGroup: String?) {
        // Returns without change when the age group is null or unknown to AgeGroup, so an
        // unrecognised string leaves the current banner.
        val ageGroupId = ageGroup?.let { AgeGroup.getAgeGroupIdOrNull(ageGroup)?.toInt() } ?: return
        val res = AppPrefs.getAgeGroupPic(ageGroupId)
        // A null picture from AppPrefs also leaves the banner as it is; otherwise coil loads it
        // with a 500 ms crossfade.
        res?.apply {
            imgBanner.load(this) {crossfade(500)}
        }

    }

    override fun createView(): View = root

    fun setAgeGroup(value: String?) {
        ageGroup = value
        loadBanner(ageGroup)
    }

    fun setProgressVisible(value: Boolean) {
        progressVisible = value
        progressBar.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun showMessage(show: Boolean, message: String = "") {
        // Text is set even when hiding, so the default empty string clears any earlier message.
        txtMessage.text = message
        retryView.visibility = if (show) View.VISIBLE else View.GONE
    }
}
