/*
 * Lays out one video item as a FrameLayout of three layers: a faint thumbnail, a bottom dark
 * gradient, and a PlayerView on top. The thumbnail loads through the inherited picBinder. The
 * player's controller starts shown, with the shared timeout.
 */
package com.norletor.mahak.view.page.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view

@SuppressLint("UnsafeOptInUsageError")
class ItemGalleryVideoChildUI(context: Context) : ItemContentGalleryUI(context) {

    private val rootView: View

    init {
        rootView = context.frameLayout {

             imageView {
                 scaleType = ImageView.ScaleType.CENTER_CROP

                 // At 0.2 alpha the thumbnail shows only faintly behind the player.
                 alpha = 0.2f

                 picBinder.bind { key, coverUrl -> loadVideoThumbnail(this, key, coverUrl) }

              }.lparams(matchParent, matchParent)

            view {
                // Runs from black at the bottom to transparent upward, over the lowest 185 dp, at
                // half opacity.
                background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(Color.BLACK, Color.TRANSPARENT))

                alpha = 0.5f
            }.lparams(matchParent, dip(185)) {
                gravity = Gravity.BOTTOM
            }

            playerView = include<PlayerView>(R.layout.video_player_layout) {

                // The width stays fixed and the height follows the video's aspect ratio.
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH

                controllerShowTimeoutMs = timeoutMs

                showController()

            }.lparams(matchParent, matchParent)
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Loads the cover URL into the thumbnail view on each bind; the key is not used.
     */
    private fun loadVideoThumbnail(coverImage: ImageView, key: String, coverUrl: String) {
        SingletonImageLoader
            .get(coverImage.context)
            .enqueue(
                ImageRequest.Builder(coverImage.context)
                    .data(coverUrl)
                    .target(coverImage)
                    .build()
            )
    }

    override fun getContainer(): View = rootView
}
