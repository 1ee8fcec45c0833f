/*
 * Builds the content of a GIF message: a full-width image loaded with Coil, then a message text
 * line and a small date aligned to the end. Each view follows an observable of ItemMessageAdultUI
 * through bind. The image takes a transition name from the message id. When tapped, it passes the
 * current attachment URL to the callback's copyText.
 */
package com.norletor.mahak.view.message.adult

import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.view.message.MessageListener
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import extensions.setDebouncedClickListener
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ItemMessageGifUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageAdultUI(context, isMyMessage, callback) {
    override fun bindContent(parent: _LinearLayout) {
        with(parent) {
            verticalLayout {
                with(this) {
                    //Image
                    imageView {
                        adjustViewBounds = true
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        loadImage()
                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    // Message text
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        bindTopLabelText()
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(8)
                    }

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textSize = 10f
                        textColorResource = R.color.dateText
                        bindBottomLabelText()
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.END
                    }
                }
            }.lparams(matchParent, wrapContent)
        }
    }

    private fun ImageView.loadImage() {
        attachmentUrl.bind { _, new ->
            transitionName = "GIF.M.${getMessage()?.id}"
            // Each new URL enqueues a fresh request on the process-wide Coil loader, with this
            // ImageView as the target.
            val request = ImageRequest.Builder(context)
                .data(new)
                .target(this@loadImage)
                .build()
            SingletonImageLoader.get(context).enqueue(request)
        }

        setDebouncedClickListener {
            // The URL is read when the tap happens, so the latest bound value is used, and nothing
            // happens while it is null.
            attachmentUrl.value?.let {
                getCallback().copyText(this, it)
            }
        }
    }

    private fun AppCompatTextView.bindTopLabelText() {
        // Qualified so the outer observable is bound rather than this TextView's own text.
        this@ItemMessageGifUI.text.bind { _, new ->
            text = new
        }
    }

    private fun AppCompatTextView.bindBottomLabelText() {
        date.bind { _, new ->
            text = new
        }
    }
}
