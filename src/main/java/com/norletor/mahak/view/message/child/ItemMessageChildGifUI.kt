/*
 * Builds the body of a message bubble that shows the attachment image, a markdown caption and the
 * send time, stacked vertically. attachContent creates a vertical container and adds the image,
 * caption and time views to it in that order. It then adds the container to the parent row
 * supplied by ItemMessageChildUI. Each view is bound to messageState or timeText through
 * observeChanges, so later values rewrite the image source, caption and time without rebuilding
 * the views. A click on the image passes the current attachment URL to the MessageListener's
 * copyText.
 */
package com.norletor.mahak.view.message.child

import app.ui.ColorRes
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.view.message.MessageListener
import markdown.setMarkdownTextWithLinks
import extensions.setDebouncedClickListener
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

class ItemMessageChildGifUI(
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
        // The container takes its context from parent, and each child below takes its context from
        // the container.
        val container = layoutFactory.invoke(internals.wrapContextIfNeeded(internals.getContext(parent), 0)) as _LinearLayout

        val imageView = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(container), 0)) as ImageView
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // Runs with each new message. The id gives the view a per-message transition name, and a
        // null message yields a name ending in "null". The image request is enqueued, so the
        // picture arrives asynchronously, and every change sends a new request.
        messageState.observeChanges { _, message ->
            imageView.transitionName = "GIF.M." + message?.id
            // Load the attachment into the image view
            SingletonImageLoader.get(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context).data(message?.attachment?.url).target(imageView).build()
            )
        }
        // Reads messageState when the click happens, not when the listener is set. With no
        // message, attachment or URL, the click does nothing.
        imageView.setDebouncedClickListener {
            messageState.value?.attachment?.url?.let { url ->
                getCallback().copyText(imageView, url)
            }
        }
        internals.addView(container, imageView)
        val imageParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        imageParams.gravity = Gravity.CENTER_HORIZONTAL
        // These are set after addView, so they replace the default params the container assigned
        // on insertion.
        imageView.layoutParams = imageParams

        val textView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(container), 0))
        messageState.observeChanges { _, message ->
            textView.setMarkdownTextWithLinks(message?.text)
        }
        internals.addView(container, textView)
        val textParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        // An 8dp gap separates the caption from the image above it.
        textParams.topMargin = container.context.dip(8)
        textView.layoutParams = textParams

        val timeView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(container), 0))
        timeView.textSize = 10f
        timeView.textColorResource = ColorRes.colorLr
        timeText.observeChanges { _, time ->
            timeView.text = time
        }
        internals.addView(container, timeView)
        val timeParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        // END puts the time at the trailing edge of the container, which is the right side in
        // left-to-right layouts.
        timeParams.gravity = Gravity.END
        timeView.layoutParams = timeParams

        internals.addView(parent, container)
        parent.lparams(container, matchParent, wrapContent)
    }

}
