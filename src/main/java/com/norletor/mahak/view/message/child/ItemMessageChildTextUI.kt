package com.norletor.mahak.view.message.child

import Ei.F0_2
import Ei.d_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
import app.ui.StringRes
import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.view.message.MessageListener
import markdown.setMarkdownTextWithLinks

class ItemMessageChildTextUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageChildUI(
    context = context,
    isMyMessage = isMyMessage,
    callback = callback
) {

    /**
     * Caption and send time only, inside one padded container. Both texts stay black whatever
     * isMyMessage is.
     */
    override fun attachContent(parent: F0_2) {
        val layoutFactory = d_2.a.g()
        val internals = a_2.a
        val container = layoutFactory.invoke(internals.e(internals.d(parent), 0)) as F0_2
        q0_2.j(container, s0_2.c(container.context, 11))
        q0_2.c(container, s0_2.c(container.context, 19))

        val textView = AppCompatTextView(internals.e(internals.d(container), 0))
        q0_2.f(textView, StringRes.stringK)
        textView.textSize = 14f
        v0_2.f(textView, Color.BLACK)
        // The text is replaced on every message change. A null message passes null text.
        messageState.observeChanges { _, message ->
            textView.setMarkdownTextWithLinks(message?.text)
        }
        internals.c(container, textView)
        container.a(textView, p0_2.b(), p0_2.b())

        val timeView = AppCompatTextView(internals.e(internals.d(container), 0))
        q0_2.f(timeView, StringRes.stringO)
        timeView.textSize = 10f
        v0_2.f(timeView, Color.BLACK)
        timeText.observeChanges { _, time ->
            timeView.text = time
        }
        internals.c(container, timeView)
        val timeParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        // A margin of 7, scaled by s0_2.c, separates the time from the caption.
        timeParams.topMargin = s0_2.c(container.context, 7)
        timeView.layoutParams = timeParams

        internals.c(parent, container)
        parent.a(container, p0_2.b(), p0_2.b())
    }
}
