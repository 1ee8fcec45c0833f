/*
 * Renders a chat item for an image attachment. buildContent stacks a rounded CircleImageView, the
 * message text and an end-aligned time, each observing an inherited property. bindMessage sets the
 * text, time and URL. A URL change sets the view's transition name and enqueues a Coil load into
 * the view. A click passes the view and URL to the callback, so it works like the GIF item with an
 * "IMG" transition prefix.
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
import com.norletor.mahak.module.widget.CircleImageView
import ir.yadgirinovin.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import views.onClick

class ItemMessageImageUI(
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
                ankoView({ CircleImageView(it) }, theme = 0) {
                    adjustViewBounds = true
                    // dip returns whole pixels, which become a Float for radius. At density 2.0
                    // that is 16f.
                    radius = dip(8f).toFloat()
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    imageUrlProperty.observe { _, url ->
                        transitionName = "IMG.M.${getMessage()?.id}"
                        // Coil loads the URL asynchronously into this view. Each new URL starts a
                        // new request.
                        SingletonImageLoader.get(context).enqueue(ImageRequest.Builder(context).data(url).target(this).build())
                    }
                    onClick {
                        // Nothing happens on click while the URL is null.
                        imageUrlProperty.value?.let { url ->
                            callback.onImageClicked(this, url)
                        }
                    }
                }.lparams(matchParent, wrapContent)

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

    override fun bindMessage(message: Message?) {
        textProperty.value = message?.text
        timeProperty.value = message?.let { AppUtils.formatJalaliDateTime(it.createdAt * 1000L) }
        // A message with no attachment sets the URL to null.
        imageUrlProperty.value = message?.attachment?.url
    }
}
