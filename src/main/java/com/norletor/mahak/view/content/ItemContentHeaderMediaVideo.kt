package com.norletor.mahak.view.content

import Ei.A0_2
import Ei.U
import Ei.l0_2
import Ei.p0_2
import Ei.s0_2
import Gi.a_2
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

/**
 * Video header: a rounded card stacking a thumbnail and a player view in the same frame, centred
 * and inset by padding on every side.
 */
class ItemContentHeaderMediaVideo(context: Context): ItemContentHeaderMedia(context) {

    private lateinit var imgThumb: ImageView

    override val rootView: View

    init {
        val padding = s0_2.c(context, 16)
        val displayMetrics = context.resources.displayMetrics

        // 16:9 frame inside the horizontal padding
        val height = ((displayMetrics.widthPixels - padding * 2) * 0.5625f).toInt()

        val view = l0_2.a.G()(a_2.a.e(context, 0)) as View
        val frame = view as A0_2

        val card = RoundedFrameLayout(a_2.a.e(a_2.a.d(frame), 0))
        card.radius = s0_2.d(card.context, 10f)

        val thumb = U.a.F0()(a_2.a.e(a_2.a.d(card), 0)) as ImageView
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        a_2.a.c(card, thumb)
        imgThumb = card.lparams(thumb, p0_2.a(), p0_2.a()) as ImageView

        val inflater = a_2.a.e(a_2.a.d(card), 0).getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false, so the card receives the player only once, through the
        // add call below.
        val player = inflater.inflate(LayoutIds.view_player, card, false) as PlayerView
        player.T()
        player.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        // Added after the thumbnail, so the player draws on top of it inside the card.
        a_2.a.c(card, player)
        setPlayerView(player)

        a_2.a.c(frame, card)
        // Height is the 16:9 value from above. For example, a 1080 px screen with 48 px padding
        // per side gives (1080 - 96) * 0.5625 = 553 px after truncation.
        val params = FrameLayout.LayoutParams(p0_2.a(), height)
        params.gravity = Gravity.CENTER
        p0_2.c(params, padding)
        card.layoutParams = params

        a_2.a.b(context, view)
        view.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.a())
        rootView = view
    }
}
