/*
 * Builds a sticker message as a FrameLayout that lays a small time label over the bottom of the
 * image. Unlike the other message types here, it extends ItemMessageChildUI and fills
 * attachContent. It also loads the image from the whole messageState rather than from a URL
 * observable. The sticker has no click handler and no transition name.
 */
package com.norletor.mahak.view.message.adult

import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.view.message.MessageListener
import com.norletor.mahak.view.message.child.ItemMessageChildUI
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import drawable.roundDrawable
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class ItemMessageStickerUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageChildUI(context, isMyMessage, callback, false) {

    override fun attachContent(parent: _LinearLayout) {
        with(parent) {
            // A FrameLayout stacks its children, so the label added second is drawn on top of the
            // image.
            frameLayout {
                with(this) {
                    //Image
                    imageView {
                        adjustViewBounds = true
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        loadImage()
                    }.lparams(wrapContent, wrapContent)


                    // Label shown over the bottom of the sticker
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        background = roundDrawable {
                            setCornerRadius(dip(16f).toFloat())
                            setFillColor(0x60000000)
                        }
                        textAppearance = R.style.stickerDateText

                        // Comes after textAppearance so it overrides any size the style sets, and
                        // the white color below follows the same order for the same reason.
                        textSize = 10f


                        padding = dip(8)
                        includeFontPadding = false
                        textColor = Color.WHITE

                        bindLabelText()
                    }.lparams(wrapContent, wrapContent) {
                        // Bottom gravity pins the label to the bottom start of the frame, inset
                        // 8dp from the image edges.
                        gravity = Gravity.BOTTOM
                        margin = dip(8)
                    }
                }
            }.lparams(wrapContent, wrapContent)
        }
    }

    private fun ImageView.loadImage() {

        messageState.bind { _, new ->
            val request = ImageRequest.Builder(context)
                .data(new?.attachment?.url)
                .target(this@loadImage)
                .build()
            SingletonImageLoader.get(context).enqueue(request)
        }
    }

    private fun AppCompatTextView.bindLabelText() {

        timeText.bind { _, new ->
            text = new
        }
    }
}
