/*
 * Builds a circular action button from nested frame layouts: a white shadowed circle that holds a
 * tinted inner disc, a white progress ring, a wave fill and a centred icon. The whole view tree is
 * built once in init. The finished root is kept for createView, along with references to the disc,
 * ring, wave, icon and inner layout. applySingleState or applyMultiState then swap the disc colour
 * and icon and choose which progress view is visible, and setProgressValue feeds numbers to the
 * ring or the wave. Clicks on the inner layout call onActionClick.
 */
package com.norletor.mahak.view.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.ui.ColorRes
import app.ui.DrawableRes
import callback.ClickHandler
import com.norletor.mahak.view.custom.ButtonActionUI.ButtonState
import extensions.colorStateList
import extensions.getColorFromView
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import ui.ripple.RoundedDrawable
import ui.ripple.circleDrawable
import wave.WaveProgressView

/**
 * size is the outer width and height in pixels, and shadowRadius is taken off each side before the
 * inner parts are sized.
 */
class ButtonActionChildUI(
    context: Context,
    onClickButton: ClickHandler,
    size: Int,
    shadowRadius: Float
) : ButtonActionUI(context, onClickButton) {


    /**
     * Assigned inside init together with all the lateinit fields below, so every field is set once
     * the constructor returns.
     */
    private val finalRoot: View
    private lateinit var bgIcon: RoundedDrawable
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var waveView: WaveProgressView
    private lateinit var imgIcon: AppCompatImageView
    private lateinit var lyt: ViewGroup

    /**
     * Returns the same root on every call; no new view is built.
     */
    override fun createView(): View = finalRoot

    init {
        // Size of the button without the shadow on both sides
        val globalSizeWithShadow = size - (2 * shadowRadius)

        // Example: size 100 and shadowRadius 8 give 84, so the inner disc is 66, the loading ring
        // 71 and the icon 33 (half of the inner disc).
        val innerViewSize = (0.79f * globalSizeWithShadow).toInt()
        val loadingSize = (globalSizeWithShadow * 0.85f).toInt()
        val iconSize = (innerViewSize * 0.5f).toInt()

        finalRoot = context.frameLayout {
            // This inner layout carries the shadowed white circle and the click handler; the
            // EXTRACTING state disables it so clicks are ignored while that state lasts.
            lyt = frameLayout {
                background = circleDrawable {
                    setFillColor(Color.WHITE)
                    setShadowRadius(shadowRadius)
                    setShadowDx(0f)
                    setShadowDy(4f)
                }
                setOnClickHandler {
                    onActionClick()
                }
                // Starts with the idle colour, and each state method replaces its fill colour
                // list. Those methods call invalidateSelf so the disc redraws with the new colour.
                bgIcon = circleDrawable {
                    fillColorStateListRes = ColorRes.colorIdleBackground
                }
                imageView {
                    background = bgIcon
                }.lparams(width = innerViewSize, height = innerViewSize) {
                    gravity = Gravity.CENTER
                }
                // The drawable set in the trailing block replaces the one made in the factory, so
                // the 1.5f drawable tinted white is the one in use. The ring stays hidden until
                // PENDING or EXTRACTING.
                progressBar = ankoView({
                    MaterialProgressBar(it).apply {
                        indeterminateDrawable = IndeterminateProgressDrawable(it, 2f, true, 0f, false)
                        setUseIntrinsicPadding(false)
                    }
                }, theme = 0) {
                    indeterminateDrawable = IndeterminateProgressDrawable(context, 1.5f, true, 0f, true)
                    indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
                    visibility = View.GONE
                }.lparams(width = loadingSize, height = loadingSize) {
                    gravity = Gravity.CENTER
                }
                // Hidden until DOWNLOADING. Its progress is an integer percentage set through
                // setProgressValue.
                waveView = ankoView({ WaveProgressView(it) }, theme = 0) {
                    visibility = View.GONE
                    behindWaveColor = getColorFromView(ColorRes.colorWaveBehind)
                    frontWaveColor = getColorFromView(ColorRes.colorWaveFront)
                    shapePadding = dip(4f)
                    borderWidth = 0f
                    shape = WaveProgressView.WaveShape.CIRCLE
                    hideText = true
                }.lparams(width = innerViewSize, height = innerViewSize) {
                    gravity = Gravity.CENTER
                }
                // Added last, so the FrameLayout draws it above the disc, ring and wave.
                imgIcon = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                }.lparams(iconSize, iconSize) {
                    gravity = Gravity.CENTER
                }


            }.lparams(width = size, height = size) {
                gravity = Gravity.CENTER
            }
        }.apply {
            // Gives any parent a fixed size by size box that accepts margins.
            layoutParams = ViewGroup.MarginLayoutParams(size, size)
        }




    }

    /**
     * Only NEED_TO_PAY is set apart here. Every other state shows the downloaded icon on the
     * active colour, hides both progress views, stops the wave, resets it to 0 and enables clicks.
     */
    override fun applyMultiState(state: ButtonState) {
        when (state) {
            ButtonState.NEED_TO_PAY -> {
                bgIcon.setFillColorStateList(
                    bgIcon.context.colorStateList(
                        ColorRes.colorActiveBackground
                    )
                )
                bgIcon.invalidateSelf()
                imgIcon.imageResource = DrawableRes.drawableNeedToPay

                waveView.visibility = View.GONE
                waveView.stopWave()
                waveView.progress = 0

                progressBar.visibility = View.GONE
                lyt.isEnabled = true
            }
            else -> {
                imgIcon.imageResource = DrawableRes.drawableDownloaded
                bgIcon.setFillColorStateList(
                    bgIcon.context.colorStateList(
                        ColorRes.colorActiveBackground
                    )
                )
                bgIcon.invalidateSelf()

                waveView.visibility = View.GONE
                waveView.stopWave()
                waveView.progress = 0

                progressBar.visibility = View.GONE
                lyt.isEnabled = true
            }
        }

    }

    /**
     * progress is treated as a fraction for the wave: 0.42 while DOWNLOADING becomes 42. For
     * EXTRACTING the value goes to the ring without scaling. Any other state drops the value.
     */
    override fun setProgressValue(state: ButtonState, progress: Float) {
        when (state) {
            ButtonState.DOWNLOADING -> {
                waveView.progress = (progress * 100).toInt()
            }
            ButtonState.EXTRACTING -> {
                progressBar.setProgress(progress)
            }
            else -> {
                //Nothing to do!
            }
        }
    }

    /**
     * Each branch sets the disc colour, the icon, the visibility of the progress views and whether
     * clicks are enabled. Not every branch stops or resets the wave.
     */
    override fun applySingleState(state: ButtonState) {
        when (state) {
            ButtonState.NEED_TO_PAY -> {
                bgIcon.setFillColorStateList(
                    bgIcon.context.colorStateList(
                        ColorRes.colorActiveBackground
                    )
                )
                bgIcon.invalidateSelf()
                imgIcon.imageResource = DrawableRes.drawableNeedToPay
                waveView.visibility = View.GONE
                waveView.stopWave()
                waveView.progress = 0

                progressBar.visibility = View.GONE
                lyt.isEnabled = true
            }
            // IDLE is the only state that uses the idle colour and the idle icon.
            ButtonState.IDLE -> {
                bgIcon.setFillColorStateList(
                    bgIcon.context.colorStateList(
                        ColorRes.colorIdleBackground
                    )
                )
                bgIcon.invalidateSelf()
                imgIcon.imageResource = DrawableRes.drawableIdle
                waveView.visibility = View.GONE
                waveView.stopWave()
                waveView.progress = 0

                progressBar.visibility = View.GONE
                lyt.isEnabled = true
            }
            // Hides the wave but does not stop it or reset its progress. Shows the ring as an
            // indeterminate spinner.
            ButtonState.PENDING -> {
                imgIcon.imageResource = DrawableRes.drawableInProgress
                bgIcon.setFillColorStateList(
                    bgIcon.context.colorStateList(
                        ColorRes.colorActiveBackground
                    )
                )
                bgIcon.invalidateSelf()
                waveView.visibility = View.GONE

                progressBar.visibility = View.VISIBLE
                progressBar.setMaterialIndeterminate(true)
                lyt.isEnabled = true
            }
            // Starts the wave without resetting its progress, so the fill begins at the last value
            // it held. That is 0 if an earlier state reset it.
            ButtonState.DOWNLOADING -> {
                imgIcon.imageResource = DrawableRes.drawableInProgress
                bgIcon.setFillColorStateList(
                    bgIcon.context.colorStateList(
                        ColorRes.colorActiveBackground
                    )
                )
                bgIcon.invalidateSelf()
                progressBar.visibility = View.GONE

                waveView.visibility = View.VISIBLE
                waveView.startWave()
                lyt.isEnabled = true
            }
            // Disables the layout before anything else and clears the icon so the ring shows over
            // a bare disc.
            ButtonState.EXTRACTING -> {
                lyt.isEnabled = false
                imgIcon.setImageDrawable(null)
                bgIcon.setFillColorStateList(
                    bgIcon.context.colorStateList(
                        ColorRes.colorActiveBackground
                    )
                )
                bgIcon.invalidateSelf()
                waveView.visibility = View.GONE
                waveView.stopWave()
                waveView.progress = 0

                progressBar.visibility = View.VISIBLE
                // Turns the ring determinate only if it is not already, so setProgressValue can
                // drive it.
                if (progressBar.isMaterialIndeterminate())
                    progressBar.setMaterialIndeterminate(false)
            }
            // Sets the same views as the fallback branch of applyMultiState.
            ButtonState.DOWNLOADED -> {
                imgIcon.imageResource = DrawableRes.drawableDownloaded
                bgIcon.setFillColorStateList(
                    bgIcon.context.colorStateList(
                        ColorRes.colorActiveBackground
                    )
                )
                bgIcon.invalidateSelf()
                waveView.visibility = View.GONE
                waveView.stopWave()
                waveView.progress = 0

                progressBar.visibility = View.GONE
                lyt.isEnabled = true
            }
        }
    }

}
