/*
 * Builds the content of an image message: a full-width RoundedImageView with 8dp corners loaded
 * through Coil, then a message text line and a small date aligned to the end. Each view follows an
 * observable of ItemMessageAdultUI through bind. Tapping the image passes the current attachment
 * URL to the callback's copyText.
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
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.widget.RoundedImageView

class ItemMessageImageUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageAdultUI(context, isMyMessage, callback) {
    override fun bindContent(parent: _LinearLayout) {
        with(parent) {
            verticalLayout {
                with(this) {
                    // Image
                    ankoView({ RoundedImageView(it) }, theme = 0) {
                        adjustViewBounds = true
                        // dip(8f) returns pixels as an Int, which is turned back into a Float
                        // because setRadius takes a Float.
                        setRadius(dip(8f).toFloat())
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        loadImageMessage()
                    }.lparams(matchParent, wrapContent)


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

    private fun RoundedImageView.loadImageMessage() {
        attachmentUrl.bind { _, new ->
            transitionName = "IMG.M.${getMessage()?.id}"
            // Each URL change enqueues a new request on the shared Coil loader, which draws into
            // this rounded view.
            val request = ImageRequest.Builder(context)
                .data(new)
                .target(this@loadImageMessage)
                .build()
            SingletonImageLoader.get(context).enqueue(request)
        }

        setDebouncedClickListener {
            // The URL is read when the tap happens, so a null value makes the tap do nothing.
            attachmentUrl.value?.let {
                getCallback().copyText(this, it)
            }
        }
    }

    private fun AppCompatTextView.bindTopLabelText() {
        // Qualified to reach the outer observable rather than the TextView's own text.
        this@ItemMessageImageUI.text.bind { _, new ->
            text = new
        }
    }

    private fun AppCompatTextView.bindBottomLabelText() {
        date.bind { _, new ->
            text = new
        }
    }
}
