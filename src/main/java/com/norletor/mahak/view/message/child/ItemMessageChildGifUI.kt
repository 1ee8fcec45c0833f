package com.norletor.mahak.view.message.child

import Ei.F0_2
import Ei.U
import Ei.d_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Gi.a_2
import app.ui.ColorRes
import X4.D_2
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.view.message.MessageListener
import markdown.setMarkdownTextWithLinks
import app.imageload.g_2
import app.imageload.l_2
import extensions.setDebouncedClickListener

/**
 * Shows a GIF attachment, its caption and its send time inside one container that is then added to
 * parent.
 */
class ItemMessageChildGifUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageChildUI(
    context = context,
    isMyMessage = isMyMessage,
    callback = callback
) {

    override fun attachContent(parent: F0_2) {
        val layoutFactory = d_2.a.g()
        val internals = a_2.a
        val container = layoutFactory.invoke(internals.e(internals.d(parent), 0)) as F0_2

        val imageView = U.a.F0().invoke(internals.e(internals.d(container), 0)) as ImageView
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The "GIF.M." prefix keeps this name apart from an image item with the same id. A null
        // message yields "GIF.M.null". Each change reloads the url.
        messageState.observeChanges { _, message ->
            imageView.transitionName = "GIF.M." + message?.id
            // Load the attachment into the image view
            D_2.a(imageView.context).c(
                l_2.v(g_2.a_2(imageView.context).d(message?.attachment?.url), imageView).b()
            )
        }
        // Reads the message at tap time, so a rebound item copies its current url. Without an
        // attachment url the tap does nothing.
        imageView.setDebouncedClickListener {
            messageState.value?.attachment?.url?.let { url ->
                callback.copyText(imageView, url)
            }
        }
        internals.c(container, imageView)
        val imageParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b())
        // Centers the image across the container's width.
        imageParams.gravity = Gravity.CENTER_HORIZONTAL
        imageView.layoutParams = imageParams

        val textView = AppCompatTextView(internals.e(internals.d(container), 0))
        messageState.observeChanges { _, message ->
            textView.setMarkdownTextWithLinks(message?.text)
        }
        internals.c(container, textView)
        val textParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        textParams.topMargin = s0_2.c(container.context, 8)
        textView.layoutParams = textParams

        val timeView = AppCompatTextView(internals.e(internals.d(container), 0))
        // A plain textSize float is in scaled pixels (sp).
        timeView.textSize = 10f
        q0_2.g(timeView, ColorRes.colorLr)
        timeText.observeChanges { _, time ->
            timeView.text = time
        }
        internals.c(container, timeView)
        val timeParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        // END puts the time at the trailing edge, which flips in right-to-left layouts.
        timeParams.gravity = Gravity.END
        timeView.layoutParams = timeParams

        internals.c(parent, container)
        parent.a(container, p0_2.a(), p0_2.b())
    }

}
