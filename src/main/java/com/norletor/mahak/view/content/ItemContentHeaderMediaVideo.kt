/*
 * Builds the video header: a rounded 10dp card of fixed 16:9 height, centered in a full-size
 * frame, holding a center-cropped thumbnail with a media3 PlayerView stacked on top. The player is
 * inflated from a layout, set to zoom-fill the card, and handed to the inherited setPlayerView;
 * the finished frame becomes rootView.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.ui.widget.RoundedFrameLayout
import layout.LayoutIds
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent

class ItemContentHeaderMediaVideo(context: Context): ItemContentHeaderMedia(context) {

    private lateinit var imgThumb: ImageView

    override val rootView: View

    init {
        val padding = context.dip(16)
        val displayMetrics = context.resources.displayMetrics

        // 16:9 frame inside the horizontal padding
        val height = ((displayMetrics.widthPixels - padding * 2) * 0.5625f).toInt()

        val view = AnkoFactories.FRAME_LAYOUT(AnkoInternals.wrapContextIfNeeded(context, 0)) as View
        val frame = view as _FrameLayout

        val card = RoundedFrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0))
        card.radius = card.context.dipF(10f)

        val thumb = AnkoFactories.IMAGE_VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(card), 0)) as ImageView
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        AnkoInternals.addView(card, thumb)
        imgThumb = card.lparams(thumb, matchParent, matchParent) as ImageView

        val inflater = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(card), 0).getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false, so the player is returned for setup and added to the card
        // explicitly later; passing the card still gives it layout params of the card's type.
        val player = inflater.inflate(LayoutIds.view_player, card, false) as PlayerView
        player.T()
        player.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        // The player is added after the thumbnail, so it draws above the thumbnail inside the
        // card.
        AnkoInternals.addView(card, player)
        setPlayerView(player)

        AnkoInternals.addView(frame, card)
        val params = FrameLayout.LayoutParams(matchParent, height)
        params.gravity = Gravity.CENTER
        // These 16dp side margins match the padding subtracted when computing height, which keeps
        // the card at exactly 16:9.
        params.horizontalMargin = padding
        card.layoutParams = params

        AnkoInternals.addView(context, view)
        view.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = view
    }
}
