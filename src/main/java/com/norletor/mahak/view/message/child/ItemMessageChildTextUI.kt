/*
 * Builds the body of a plain text message: a padded vertical block holding the markdown message
 * text with the send time under it. attachContent creates the container and adds the text view,
 * then the time view. It then adds the container to the parent row from ItemMessageChildUI. The
 * text follows messageState and the time follows timeText through observeChanges, so updates reuse
 * the same views.
 */
package com.norletor.mahak.view.message.child

import app.ui.StringRes
import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.view.message.MessageListener
import markdown.setMarkdownTextWithLinks
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class ItemMessageChildTextUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageChildUI(
    context = context,
    isMyMessage = isMyMessage,
    callback = callback
) {

    override fun attachContent(parent: _LinearLayout) {
        val layoutFactory = AnkoFactories.VERTICAL_LAYOUT
        val internals = AnkoInternals
        val container = layoutFactory.invoke(internals.wrapContextIfNeeded(internals.getContext(parent), 0)) as _LinearLayout
        // The 11dp top and bottom padding and 19dp side padding surround both the text and the
        // time.
        container.verticalPadding = container.context.dip(11)
        container.horizontalPadding = container.context.dip(19)

        val textView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(container), 0))
        textView.textAppearance = StringRes.stringK
        textView.textSize = 14f
        textView.textColor = Color.BLACK
        // setMarkdownTextWithLinks receives message?.text, which is null when there is no message.
        // Unlike the image body, this text view is never hidden.
        messageState.observeChanges { _, message ->
            textView.setMarkdownTextWithLinks(message?.text)
        }
        internals.addView(container, textView)
        container.lparams(textView, wrapContent, wrapContent)

        val timeView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(container), 0))
        timeView.textAppearance = StringRes.stringO
        timeView.textSize = 10f
        timeView.textColor = Color.BLACK
        timeText.observeChanges { _, time ->
            timeView.text = time
        }
        internals.addView(container, timeView)
        val timeParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        // Leaves a 7dp gap below the message text. These params are set after addView, so they
        // replace the default params assigned on insertion.
        timeParams.topMargin = container.context.dip(7)
        timeView.layoutParams = timeParams

        internals.addView(parent, container)
        parent.lparams(container, wrapContent, wrapContent)
    }
}
