/*
 * Builds a round action button whose look follows a ButtonState: a white shadowed circle that
 * holds a progress ring, a wave fill and an icon, all centered and sized from the given size. The
 * whole view tree is built once in the root initializer, which also fills the lateinit view
 * references. The state methods then only switch tint, icon, visibility and the enabled flag on
 * those views. applySingleState gives each state its own look, applyMultiState turns every state
 * except NEED_TO_PAY into the downloaded look, and setProgressValue sends progress to whichever
 * indicator the state shows.
 */
package com.norletor.mahak.view.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import callbacks.ClickHandler
import drawables.circleDrawable
import dsl.ViewBuilders
import dsl.dip
import dsl.setImageDrawableRes
import extensions.getColorFromView
import extensions.getColorStateList
import extensions.setOnClickHandler
import internals.ViewInternals
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import app.ui.ColorRes
import app.ui.DrawableRes
import wave.WaveProgressView

/**
 * size is used directly as the pixel width and height of both containers, and shadowRadius is
 * taken off twice from it before the inner views are sized.
 */
class ButtonActionAdultUI(context:Context, onClickButton : ClickHandler,size:Int,shadowRadius:Float=0f) : ButtonActionUI(context,onClickButton){



    /**
     * Both tints are resolved once. idleTint goes to IDLE and NEED_TO_PAY, and activeTint goes to
     * the remaining states that show an icon.
     */
    private val idleTint : ColorStateList = getColorStateList(context,ColorRes.iconTintIdle)
    private val activeTint : ColorStateList = getColorStateList(context,ColorRes.iconTintActive)

    /**
     * These are only assigned inside the root initializer. Reading one before that initializer has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var imgIcon: AppCompatImageView
    private lateinit var waveView: WaveProgressView
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var lyt: ViewGroup


    /**
     * Returns the tree already built in root, so every call hands back the same view instance.
     */
    override fun createView(): View {
        return this.root
    }

    /**
     * Each branch sets every view it relies on, so any state can follow any other without
     * leftovers, except where noted below.
     */
    override fun applySingleState(state: ButtonState) {
        when(state){
            ButtonState.IDLE->{
                imgIcon.supportImageTintList = idleTint
                imgIcon.setImageDrawableRes(DrawableRes.icIdle)
                waveView.visibility = View.GONE
                // The wave is stopped and reset to 0 so that a later DOWNLOADING begins from an
                // empty fill.
                waveView.stop()
                waveView.progress = 0
                progressBar.visibility = View.GONE
                lyt.isEnabled = true
            }

            ButtonState.DOWNLOADED->{
                imgIcon.supportImageTintList = activeTint
                imgIcon.setImageDrawableRes(DrawableRes.icDownloaded)
                waveView.visibility = View.GONE
                waveView.stop()
                waveView.progress = 0
                progressBar.visibility = View.GONE

                lyt.isEnabled = true
            }

            ButtonState.PENDING->{

                imgIcon.supportImageTintList = activeTint
                imgIcon.setImageDrawableRes(DrawableRes.icBusy)
                // The wave is hidden here but not stopped or reset, so it keeps its last progress.
                waveView.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
                progressBar.setMaterialIndeterminate(true)


                lyt.isEnabled = true
            }

            ButtonState.EXTRACTING->{

                // lyt is the circle that carries the click handler. It is disabled here, and the
                // icon is cleared instead of swapped, so the tint is left unchanged.
                lyt.isEnabled = false
                imgIcon.setImageDrawable(null)
                waveView.visibility = View.GONE
                waveView.stop()
                waveView.progress = 0

                progressBar.visibility = View.VISIBLE
                // The ring becomes determinate so that values from setProgressValue show as a fill
                // rather than a spinner.
                if(progressBar.isMaterialIndeterminate())
                    progressBar.setMaterialIndeterminate(false)
            }

            ButtonState.DOWNLOADING->{
                imgIcon.supportImageTintList = activeTint
                imgIcon.setImageDrawableRes(DrawableRes.icBusy)
                progressBar.visibility = View.GONE
                waveView.visibility = View.VISIBLE
                // The progress is not reset here, so the wave shows whatever setProgressValue last
                // set.
                waveView.start()



                lyt.isEnabled = true
            }


            ButtonState.NEED_TO_PAY->{
                imgIcon.supportImageTintList = idleTint
                imgIcon.setImageDrawableRes(DrawableRes.icNeedToPay)
                waveView.visibility = View.GONE
                waveView.stop()
                waveView.progress = 0
                progressBar.visibility = View.GONE
                lyt.isEnabled = true

            }

        }
    }

    /**
     * Only NEED_TO_PAY gets its own look, and every other state, including DOWNLOADING, shows the
     * downloaded icon with both indicators hidden.
     */
    override fun applyMultiState(state: ButtonState) {
        when(state){

            ButtonState.NEED_TO_PAY->{
                imgIcon.supportImageTintList = idleTint
                imgIcon.setImageDrawableRes(DrawableRes.icNeedToPay)
                waveView.visibility = View.GONE
                waveView.stop()
                waveView.progress = 0
                progressBar.visibility = View.GONE
                lyt.isEnabled = true
            }

            else-> {
                imgIcon.supportImageTintList = activeTint
                imgIcon.setImageDrawableRes(DrawableRes.icDownloaded)
                waveView.visibility = View.GONE
                waveView.stop()
                waveView.progress = 0
                progressBar.visibility = View.GONE

                lyt.isEnabled = true
            }
        }
    }

    /**
     * Progress goes only to the indicator of the given state, and all other states drop the value.
     */
    override fun setProgressValue(state: ButtonState, progress: Float) {
        when(state){

            ButtonState.EXTRACTING->{
                progressBar.setProgress(progress)
            }

            ButtonState.DOWNLOADING->{
                // The fraction is scaled and truncated, so 0.426 becomes 42.6 and then 42.
                val progressInt = (progress*100).toInt()
                waveView.progress =  progressInt
            }

            else->{}

        }
    }

    /**
     * This initializer runs after the two tint fields, in declaration order, and assigns all four
     * lateinit views.
     */
    private val root: View = run {

        // the wave fills 79% of the button without its shadow; icon and progress ring scale from it
        val startingSize = size
        // For example, size 100 and shadowRadius 5 give iconSize (100 − 10) × 0.79 = 71.1 → 71,
        // waveIconSize 35 and progressSize 60.35, which becomes 60 when used.
        val iconSize = ((startingSize - 2 * shadowRadius) * 0.79f).toInt()
        val waveIconSize = (0.5f * iconSize).toInt()
        val progressSize = iconSize*(0.85f)


        val outer = ViewBuilders.frameLayoutFactory(ViewInternals.wrapContext(context, 0))

        val frameContainer = ViewBuilders.frameLayoutFactory(ViewInternals.wrapContext(ViewInternals.getContext(outer), 0))

        frameContainer.background = frameContainer.circleDrawable {
            fillColor = Color.WHITE
            this.shadowRadius = shadowRadius
        }

        frameContainer.setOnClickHandler { onActionClick() }

        // Each bar it makes gets an indeterminate drawable and no intrinsic padding.
        val progressBarFactory: (Context) -> MaterialProgressBar = { ctx ->
            MaterialProgressBar(ctx).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2.0f, true, 0.0f, false)
                setUseIntrinsicPadding(false)
            }
        }

        val bar = progressBarFactory(ViewInternals.wrapContext(ViewInternals.getContext(frameContainer), 0))
        // The factory's drawable is replaced by one built with different arguments, then tinted
        // white.
        bar.indeterminateDrawable = IndeterminateProgressDrawable(context, 1.5f, true, 0.0f, true)
        bar.indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
        bar.visibility = View.GONE
        // Children are added as ring, wave, icon, and a FrameLayout draws later children on top,
        // so the icon sits above both indicators.
        ViewInternals.addToParent(frameContainer, bar)
        bar.layoutParams = FrameLayout.LayoutParams(progressSize.toInt(),progressSize.toInt()).apply {
            gravity = Gravity.CENTER
        }
        progressBar = bar


        val wave = WaveProgressView(ViewInternals.wrapContext(ViewInternals.getContext(frameContainer), 0))
        wave.visibility = View.GONE

        wave.behindWaveColor = getColorFromView(wave,ColorRes.waveBehind)
        wave.frontWaveColor = getColorFromView(wave, ColorRes.waveFront)
        wave.shapePadding = dip(wave.context, 4f)
        wave.borderWidth = 0f

        wave.shape = WaveProgressView.WaveShape.CIRCLE
        wave.hideText = true
        ViewInternals.addToParent(frameContainer, wave)
        wave.layoutParams = FrameLayout.LayoutParams(iconSize,iconSize).apply {
            gravity = Gravity.CENTER
        }
        waveView = wave



        // The icon is half the wave's size and centered, so it sits inside the wave circle.
        val icon = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.getContext(frameContainer), 0), null, 0)
        ViewInternals.addToParent(frameContainer, icon)
        icon.layoutParams = FrameLayout.LayoutParams(waveIconSize,waveIconSize).apply {
            gravity = Gravity.CENTER
        }
        imgIcon = icon



        ViewInternals.addToParent(outer, frameContainer)
        frameContainer.layoutParams = FrameLayout.LayoutParams(startingSize, startingSize).apply {
            gravity = Gravity.CENTER
        }
        this.lyt = frameContainer

        // outer has the same size as the circle, so the circle fills it exactly.
        ViewInternals.addToContext(context, outer)
        outer.layoutParams = ViewGroup.MarginLayoutParams(startingSize, startingSize)
        outer
    }



}
