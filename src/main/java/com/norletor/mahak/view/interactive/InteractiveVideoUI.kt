/*
 * Builds, once in init, a black frame that fills its parent and stacks four children in order: a
 * player surface, an InteractiveVideoView overlay, a hidden error block and a hidden horizontal
 * progress bar. Later children are drawn above earlier ones, so the overlay sits over the video
 * and the error and progress views sit over both. Every lateinit field is assigned inside init, so
 * all of them are ready once the constructor returns. createView hands back that same prebuilt
 * frame.
 */
package com.norletor.mahak.view.interactive

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.media3.ui.PlayerView
import app.ui.base.BaseAnkoView
import extensions.dpToPx
import app.exoplayer.CachedExoPlayer
import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults
import layouts.LayoutIds
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import app.ui.DrawableRes

internal class InteractiveVideoUI(context: Context, player: CachedExoPlayer) : BaseAnkoView(context) {

    lateinit var interactiveVideoView: InteractiveVideoView

    lateinit var progressBar: MaterialProgressBar
    lateinit var txtError: TextView
    lateinit var lytError: View
    val root: View

    init {
        root = context.frameLayout {
            backgroundColor = Color.BLACK
            include<PlayerView>(LayoutIds.interactiveVideoLayout) {
                useController = false
                // Attaching the player is deferred to the view's message queue, so it runs after
                // this constructor has finished building the tree rather than during inflation.
                post {
                    this.player = player
                }
            }.lparams {
                width = wrapContent
                height = wrapContent
                gravity = Gravity.CENTER
            }

            // The overlay fills the whole frame while the player view wraps its content and is
            // centered, so InteractiveVideoView must letterbox item coordinates itself from the
            // video size.
            interactiveVideoView = ankoView({ InteractiveVideoView(context) }, theme = 0) {
            }.lparams(matchParent, matchParent)

            // Starts GONE; callers show it and put the message into txtError when playback fails.
            lytError = verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                visibility = View.GONE
                val size = dip(72)
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = DrawableRes.errorImage
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.error))
                }.lparams(size, size)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColorResource = ColorRes.error
                    gravity = Gravity.CENTER
                    maxWidth = dip(220)
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    topMargin = 8.dpToPx
                }.also {
                    txtError = it
                }
            }.lparams {
                width = wrapContent
                height = wrapContent
                gravity = Gravity.CENTER
            }

            // The bar uses an indeterminate horizontal drawable, but max is set to 100, so any
            // determinate progress given to it is read as a percentage from 0 to 100.
            progressBar = ankoView({
                MaterialProgressBar(it, null, ProgressBarDefaults.defStyleAttr).apply {
                    indeterminateDrawable = IndeterminateHorizontalProgressDrawable(it)
                    setUseIntrinsicPadding(false)
                }
            }, theme = ProgressBarDefaults.defStyleAttr) {
                visibility = View.GONE
                max = 100
            }.lparams {
                width = 180.dpToPx
                height = 3.dpToPx
                gravity = Gravity.CENTER
            }

        }.apply {
            // Explicit match-parent params let the root fill whatever container createView's
            // result is added to.
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Returns the view built in init, so repeated calls give the same instance.
     */
    override fun createView(): View {
        return root
    }

}
