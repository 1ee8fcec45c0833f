/*
 * Renders a chat item for a GIF attachment. buildContent stacks an image, the message text and an
 * end-aligned time, and each view observes an inherited property. bindMessage fills the text, time
 * and image URL properties. Each URL change loads the image with Coil's singleton loader and
 * renames the view's transition name. A click hands the view and its current URL to the callback.
 */
package com.norletor.mahak.view.message

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import coil3.SingletonImageLoader
import coil3.request.target
import coil3.request.ImageRequest
import app.helpers.AppUtils
import com.norletor.mahak.model.message.Message
import ir.yadgirinovin.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import views.onClick

class ItemMessageGifUI(
    context: Context,
    isOwn: Boolean,
    private val callback: ItemMessageCallback
) : ItemMessageUI(
    context,
    isOwn,
    callback
) {
    override fun buildContent(parent: _LinearLayout) {
        with(parent) {
            verticalLayout {
                imageView {
                    // Together with FIT_CENTER, this keeps the image's aspect ratio while the
                    // height is wrap_content.
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    imageUrlProperty.observe { _, url ->
                        transitionName = "GIF.M.${getMessage()?.id}"
                        // Every URL change enqueues a new request aimed at this same ImageView.
                        SingletonImageLoader.get(context).enqueue(ImageRequest.Builder(context).data(url).target(this).build())
                    }
                    onClick {
                        // Clicks are ignored until a non-null URL has been bound.
                        imageUrlProperty.value?.let { url ->
                            callback.onImageClicked(this, url)
                        }
                    }
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }


                // theme = 0 tells Anko to use the plain context with no theme wrapper.
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textProperty.observe { _, value -> text = value }
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(8)
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textSize = 10f
                    textColorResource = R.color.blueGray4
                    timeProperty.observe { _, time -> text = time }
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.END
                }
            }.lparams(matchParent, wrapContent)
        }
    }

    /**
     * Unlike the file item, this item does not set messageProperty here. With a null message, all
     * three properties become null.
     */
    override fun bindMessage(message: Message?) {
        textProperty.value = message?.text
        // The 1000L multiplier makes the math Long: 1700000000 becomes 1700000000000.
        timeProperty.value = message?.let { AppUtils.formatJalaliDateTime(it.createdAt * 1000L) }
        imageUrlProperty.value = message?.attachment?.url
    }
}
