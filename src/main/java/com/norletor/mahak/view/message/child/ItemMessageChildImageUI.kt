/*
 * Builds the body of a message bubble that shows the attachment image and a thin black bar, with
 * an optional markdown caption and the send time below them. attachContent places a padded
 * vertical text block inside a vertical container that also holds the image and the bar. It then
 * adds that container to the parent row from ItemMessageChildUI. The image, caption and time are
 * bound to messageState and timeText through observeChanges, so new values update the existing
 * views. The caption stays GONE while the message has no text, and a click on the image passes the
 * attachment URL to copyText.
 */
package com.norletor.mahak.view.message.child

import ui.ripple.roundDrawable
import app.ui.StringRes
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.view.message.MessageListener
import markdown.setMarkdownTextWithLinks
import extensions.setDebouncedClickListener
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

class ItemMessageChildImageUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageChildUI(
    context = context,
    isMyMessage = isMyMessage,
    callback = callback
) {
    override fun attachContent(parent: _LinearLayout) {
        val layoutFactories = AnkoFactories
        val internals = AnkoInternals
        val container = layoutFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(parent), 0)) as _LinearLayout
        val viewFactories = AnkoFactories
        val imageView = viewFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(container), 0)) as ImageView
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // Each message change sets a transition name from the message id and enqueues a new
        // asynchronous load of the attachment URL into this view. The IMG prefix keeps these names
        // apart from the GIF names for the same id.
        messageState.observeChanges { _, message ->
            imageView.transitionName = "IMG.M." + message?.id
            // Load the attachment into the image view
            SingletonImageLoader.get(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context).data(message?.attachment?.url).target(imageView).build()
            )
        }
        // The URL is read at click time. If the message, attachment or URL is null, nothing is
        // copied.
        imageView.setDebouncedClickListener {
            messageState.value?.attachment?.url?.let { url ->
                getCallback().copyText(imageView, url)
            }
        }
        internals.addView(container, imageView)
        container.lparams(imageView, wrapContent, wrapContent)

        // A full-width view, 5dp tall, with a black rounded drawable forms the bar between the
        // image and the text block.
        val divider = viewFactories.VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(container), 0)) as View
        divider.background = divider.roundDrawable {
            fillColor = Color.BLACK
        }
        internals.addView(container, divider)
        container.lparams(divider, matchParent, container.context.dip(5))

        val textContainer = layoutFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(container), 0)) as _LinearLayout
        // The 12dp top and bottom padding and 20dp side padding apply to the caption and the time
        // together.
        textContainer.verticalPadding = textContainer.context.dip(12)
        textContainer.horizontalPadding = textContainer.context.dip(20)

        val textView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(textContainer), 0))
        textView.textAppearance = StringRes.stringK
        textView.textSize = 14f
        textView.textColor = Color.BLACK
        // Hidden until a message with text is observed.
        textView.visibility = View.GONE
        messageState.observeChanges { _, message ->
            textView.setMarkdownTextWithLinks(message?.text)
            // A null message or null or empty text hides the caption and removes its space,
            // leaving only the time in the text block. Any other text, such as "hi", shows it.
            textView.visibility = if (message?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.addView(textContainer, textView)
        textContainer.lparams(textView, wrapContent, wrapContent)

        val timeView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(textContainer), 0))
        timeView.textAppearance = StringRes.stringO
        timeView.textSize = 10f
        timeView.textColor = Color.BLACK
        timeText.observeChanges { _, time ->
            timeView.text = time
        }
        internals.addView(textContainer, timeView)
        textContainer.lparams(timeView, wrapContent, wrapContent)

        internals.addView(container, textContainer)
        container.lparams(textContainer, wrapContent, wrapContent)

        internals.addView(parent, container)
        // The width wraps content, whereas the GIF body fills the parent's width.
        parent.lparams(container, wrapContent, wrapContent)
    }
}
