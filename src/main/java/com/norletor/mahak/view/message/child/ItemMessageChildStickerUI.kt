package com.norletor.mahak.view.message.child

import Df.roundDrawable
import Ei.A0_2
import Ei.F0_2
import Ei.U
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
import app.ui.StringRes
import X4.D_2
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.view.message.MessageListener
import app.imageload.g_2
import app.imageload.l_2

/**
 * The fourth base argument is false here, while the other children leave it at the base default.
 */
class ItemMessageChildStickerUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageChildUI(context, isMyMessage, callback, false) {

    /**
     * Holds the sticker and its time in one frame, with the time drawn over the image's lower
     * leading corner. No transition name or tap handler is set.
     */
    override fun attachContent(parent: F0_2) {
        val frameFactory = l0_2.a.G()
        val internals = a_2.a
        val container = frameFactory.invoke(internals.e(internals.d(parent), 0)) as A0_2

        val imageView = U.a.F0().invoke(internals.e(internals.d(container), 0)) as ImageView
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        messageState.observeChanges { _, message ->
            // Load the attachment into the image view
            D_2.a(imageView.context).c(
                l_2.v(g_2.a_2(imageView.context).d(message?.attachment?.url), imageView).b()
            )
        }
        internals.c(container, imageView)
        container.a(imageView, p0_2.b(), p0_2.b())

        val timeView = AppCompatTextView(internals.e(internals.d(container), 0))
        timeView.background = timeView.roundDrawable {
            cornerRadius = s0_2.d(timeView.context, 16f)
            // In ARGB, alpha 0x60 is 96 of 255, about 38% opaque black, so the white time stays
            // readable over any sticker.
            fillColor = 0x60000000
        }
        q0_2.f(timeView, StringRes.stringO)
        timeView.textSize = 10f
        q0_2.c(timeView, s0_2.c(timeView.context, 8))
        // Drops the font's extra top and bottom spacing so the rounded background fits the text
        // closely.
        timeView.includeFontPadding = false
        v0_2.f(timeView, Color.WHITE)
        timeText.observeChanges { _, time ->
            timeView.text = time
        }
        internals.c(container, timeView)
        val timeParams = FrameLayout.LayoutParams(p0_2.b(), p0_2.b())
        timeParams.gravity = Gravity.BOTTOM or Gravity.START
        p0_2.d(timeParams, s0_2.c(container.context, 8))
        timeView.layoutParams = timeParams

        internals.c(parent, container)
        parent.a(container, p0_2.b(), p0_2.b())
    }
}
