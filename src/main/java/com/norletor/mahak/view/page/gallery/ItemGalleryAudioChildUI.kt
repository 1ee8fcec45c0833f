/*
 * Audio page of the gallery: a full-screen frame stacks a dimmed cover image, a bottom black
 * gradient and a PlayerView inflated from the audio overlay layout. Data reaches it through the
 * base class. setContent calls bindContent, which updates picBinder, whose observer calls
 * loadCover to fetch the new cover through ImageLoader.
 */
package com.norletor.mahak.view.page.gallery

import imageloader.ImageLoader

import coil3.request.ImageRequest
import imagerequest.target

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.media3.ui.PlayerView

import com.norletor.mahak.R

import org.jetbrains.anko.*

@SuppressLint("UnsafeOptInUsageError")
class ItemGalleryAudioChildUI(context: Context): ItemContentGalleryUI(context) {

    private val rootView: View

    init {
        rootView = context.frameLayout {
            // cover
            imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Every change to pic starts a fresh load. Only the new value is used, and prev is
                // ignored.
                picBinder.observe { prev, new -> loadCover(this, prev, new) }
                alpha = 0.6f
            }.lparams(matchParent, matchParent)

            // shadow
            view {
                // A 185dp black-to-transparent gradient at 50% alpha darkens the lower part of the
                // cover.
                background = GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    intArrayOf(0xFF000000.toInt(), Color.TRANSPARENT)
                )
                alpha = 0.5f
            }.lparams(matchParent, dip(185)){
                gravity = Gravity.BOTTOM
            }

            // The player controls hide after timeoutMs (5000 ms) without interaction.
            playerView = include<PlayerView>(R.layout.exo_audiooverlay) {
                setControllerShowTimeoutMs(timeoutMs)
                T()
            }.lparams(matchParent, matchParent)
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View = rootView

    private fun loadCover(sender: ImageView, prev: String?, new: String?) {
        // Builds a new request on each call, using the view's own context and the view as its
        // target. The URL, even when null, is passed straight to data.
        ImageLoader.getInstance(sender.context).loadImage(ImageRequest.Builder(sender.context).data(new)
            .target(sender).build())
    }
}
