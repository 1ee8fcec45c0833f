/*
 * Builds a progress dialog body: a white circle sized from the shorter screen side that holds an
 * image, a message and a percentage label, with a circular MaterialProgressBar centered over it
 * and made slightly larger so its ring goes around the circle. Callers take the tree from
 * createView and update it through setMessage, setProgress and setIndeterminate. setProgress
 * writes both the bar and the label so they show the same value. All sizes are computed once in
 * init from the display metrics.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.StringRes
import app.ui.base.BaseAnkoView
import drawable.circleDrawable
import extensions.getColorFromView
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import kotlin.math.min
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import app.ui.DrawableRes
import res.StyleRes

class DialogProgressUI(context: Context): BaseAnkoView(context) {

    private lateinit var progressBar: MaterialProgressBar
    private lateinit var txtMessage: TextView
    private lateinit var txtProgress: TextView

    private val root : View

    init {
        // Added to progressSize so the bar is 5dp wider and taller than the circle it surrounds.
        val globalMargin = context.dip(5)
        // The shorter screen side divided by 1.8: on a 1080x1920 px screen, 1080 / 1.8 gives a 600
        // px circle.
        val progressSize = (min(context.resources.displayMetrics.widthPixels,context.resources.displayMetrics.heightPixels )/1.8f).toInt()

        root = context.frameLayout {
            frameLayout {
                // White fill with a stroke and an 8dp shadow, drawn as the circle's background.
                background = circleDrawable {
                    fillColor = Color.WHITE
                    strokeColorRes = ColorRes.circleStroke
                    shadowRadius = dip(8f).toFloat()
                }
                padding = dip(8)

                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL

                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = DrawableRes.progressImage
                    }
                    txtMessage = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = StyleRes.dialogText
                        textResource = StringRes.progressMessage
                        textSize = 17f
                        padding = dip(8)
                    }.lparams(wrapContent, wrapContent)
                    txtProgress = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = StyleRes.dialogText
                        textSize = 17f
                        textColorResource = ColorRes.progress
                    }.lparams(wrapContent, wrapContent)

                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                }
            }.lparams(progressSize, progressSize ) {
                horizontalMargin = dip(24)
                verticalMargin = dip(48)
                gravity = Gravity.CENTER
            }

            progressBar = ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
                // Replaces the drawable the factory just set, so the factory's four values never
                // take effect on this bar.
                indeterminateDrawable = IndeterminateProgressDrawable(context, 1.8f, true, 0F, true)
                // Tinted with the same color resource as txtProgress, so the ring and the
                // percentage text match.
                indeterminateDrawable.setTint(getColorFromView(ColorRes.progress))
                setUseIntrinsicPadding(false)
            }.lparams((progressSize + globalMargin), (progressSize + globalMargin)) {
                gravity = Gravity.CENTER
            }

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(wrapContent, wrapContent)
        }
    }

    fun setIndeterminate(isIndeterminate: Boolean){
        // Skips the setter when the bar is already in the requested mode.
        if (progressBar.isMaterialIndeterminate() != isIndeterminate){
            progressBar.setMaterialIndeterminate(isIndeterminate)
        }
    }

    fun setMessage(messageRes: Int){
        txtMessage.text = context.getString(messageRes)
    }

    /**
     * progress is a fraction: 0.456 gives (0.456 * 100).toInt() = 45, and the label reads "%45",
     * with the sign placed before the number.
     */
    fun setProgress(progress: Float){
        progressBar.setProgress(progress)
        txtProgress.text = "%${(progress * 100).toInt()}"
    }

    override fun createView(): View = root

    // Creates a progress bar drawn with the given indeterminate drawable settings
    class ProgressBarFactory(private val sizeValue: Float, private val flagValue: Boolean, private val speedValue: Float,
                             private val reverse: Boolean) :
        ( @ParameterName(name = "ctx") Context) -> MaterialProgressBar {

        /**
         * Each call returns a new bar whose indeterminate drawable is built from the four
         * constructor values, with intrinsic padding turned off.
         */
        override operator fun invoke(ctx: Context): MaterialProgressBar {
            return MaterialProgressBar(ctx).apply {
                indeterminateDrawable =
                    IndeterminateProgressDrawable(ctx, sizeValue, flagValue, speedValue, reverse)
                setUseIntrinsicPadding(false)
            }
        }
    }

}
