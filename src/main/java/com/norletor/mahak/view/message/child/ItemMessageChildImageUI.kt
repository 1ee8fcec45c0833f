package com.norletor.mahak.view.message.child

import Df.roundDrawable
import Ei.F0_2
import Ei.U
import Ei.d_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
import app.ui.StringRes
import X4.D_2
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.view.message.MessageListener
import markdown.setMarkdownTextWithLinks
import app.imageload.g_2
import app.imageload.l_2
import extensions.setDebouncedClickListener

/**
 * Shows an image, a thin black divider, then a padded block holding an optional caption and the
 * send time.
 */
class ItemMessageChildImageUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageChildUI(
    context = context,
    isMyMessage = isMyMessage,
    callback = callback
) {
    override fun attachContent(parent: F0_2) {
        val layoutFactories = d_2.a
        val internals = a_2.a
        val container = layoutFactories.g().invoke(internals.e(internals.d(parent), 0)) as F0_2
        val viewFactories = U.a

        val imageView = viewFactories.F0().invoke(internals.e(internals.d(container), 0)) as ImageView
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The "IMG.M." prefix keeps this transition name apart from a GIF item with the same id.
        // Each message change reloads the url.
        messageState.observeChanges { _, message ->
            imageView.transitionName = "IMG.M." + message?.id
            // Load the attachment into the image view
            D_2.a(imageView.context).c(
                l_2.v(g_2.a_2(imageView.context).d(message?.attachment?.url), imageView).b()
            )
        }
        // Looks up the url when tapped, not when bound. With no url nothing is copied.
        imageView.setDebouncedClickListener {
            messageState.value?.attachment?.url?.let { url ->
                callback.copyText(imageView, url)
            }
        }
        internals.c(container, imageView)
        container.a(imageView, p0_2.b(), p0_2.b())

        val divider = viewFactories.L0().invoke(internals.e(internals.d(container), 0)) as View
        divider.background = divider.roundDrawable {
            fillColor = Color.BLACK
        }
        internals.c(container, divider)
        // The divider's height is 5 passed through s0_2.c for this context.
        container.a(divider, p0_2.a(), s0_2.c(container.context, 5))

        val textContainer = layoutFactories.g().invoke(internals.e(internals.d(container), 0)) as F0_2
        q0_2.j(textContainer, s0_2.c(textContainer.context, 12))
        q0_2.c(textContainer, s0_2.c(textContainer.context, 20))

        val textView = AppCompatTextView(internals.e(internals.d(textContainer), 0))
        q0_2.f(textView, StringRes.stringK)
        textView.textSize = 14f
        v0_2.f(textView, Color.BLACK)
        // Starts hidden so an item with no caption takes no space before the first message
        // arrives.
        textView.visibility = View.GONE
        // Null and empty text both hide the caption, and any other text shows it again. A reused
        // item therefore never keeps a stale visibility.
        messageState.observeChanges { _, message ->
            textView.setMarkdownTextWithLinks(message?.text)
            textView.visibility = if (message?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.c(textContainer, textView)
        textContainer.a(textView, p0_2.b(), p0_2.b())

        val timeView = AppCompatTextView(internals.e(internals.d(textContainer), 0))
        q0_2.f(timeView, StringRes.stringO)
        timeView.textSize = 10f
        v0_2.f(timeView, Color.BLACK)
        timeText.observeChanges { _, time ->
            timeView.text = time
        }
        internals.c(textContainer, timeView)
        textContainer.a(timeView, p0_2.b(), p0_2.b())

        internals.c(container, textContainer)
        container.a(textContainer, p0_2.b(), p0_2.b())

        internals.c(parent, container)
        parent.a(container, p0_2.b(), p0_2.b())
    }
}
