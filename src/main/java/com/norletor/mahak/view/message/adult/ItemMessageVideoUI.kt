/*
 * Builds the body of a video message row inside the parent linear layout given by
 * ItemMessageAdultUI. It stacks a rounded frame, a caption and a date. The frame holds a thumbnail
 * with a play button drawn over its center. No content is set directly: each view registers a
 * callback through bind on attachmentUrl, text or date and refreshes itself when that callback
 * runs.
 */
package com.norletor.mahak.view.message.adult

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.widget.RoundedFrameLayout
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.view.message.MessageListener
import extensions.setDebouncedClickListener
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ui.ripple.rippleCircleDrawable

class ItemMessageVideoUI (context: Context,
                          isMyMessage: Boolean,
                          callback: MessageListener
) : ItemMessageAdultUI(context, isMyMessage, callback) {

    override fun bindContent(parent: _LinearLayout) {
        // Size of the play button
        val imageMax = parent.context.dip(48)
        parent.apply {
            verticalLayout {
                /* Thumbnail container */
                ankoView({ RoundedFrameLayout(it) }, 0) {
                    borderSize = 1f
                    radius = context.dip(8f).toFloat()

                    /* Thumbnail image */
                    imageView {
                        // With a wrapContent height, adjustViewBounds lets the view's height
                        // follow the thumbnail's aspect ratio. FIT_CENTER keeps the whole image
                        // visible.
                        adjustViewBounds = true
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        // oldData and newData are ignored. A change of attachmentUrl only triggers
                        // a reload, and the image source is read from the current message's
                        // attachment thumb, which is null when there is no message or attachment.
                        attachmentUrl.bind { oldData, newData ->
                            val thumb = getMessage()?.attachment?.thumb
                            val imageLoader = SingletonImageLoader.get(context)
                            // The request is queued asynchronously on Coil's shared loader, and
                            // the result is drawn into this image view when it arrives.
                            imageLoader.enqueue(
                                ImageRequest.Builder(context).data(thumb).target(this).build()
                            )
                        }
                    }.lparams(matchParent, wrapContent)

                    /* Play button */
                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        background = rippleCircleDrawable {
                            fillColorRes = ColorRes.playRipple
                        }

                        imageResource = DrawableRes.playIcon
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        // The icon is forced to white whatever colors the drawable has.
                        supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                        // The message is read when the click happens, not when the view is built,
                        // so the click acts on whichever message is bound at that moment; with no
                        // message it does nothing.
                        setDebouncedClickListener {
                            getMessage()?.let {
                                getCallback().deleteMessage(it)
                            }
                        }
                    }.lparams(imageMax, imageMax) {
                        gravity = Gravity.CENTER
                    }
                }.lparams(matchParent, wrapContent)

                /* Caption text view */
                ankoView({ AppCompatTextView(it) }, 0) {
                    // The qualifier is needed because inside the TextView block a bare text would
                    // mean the TextView's own property; this selects the row's bindable caption
                    // value.
                    this@ItemMessageVideoUI.text.bind { oldData, newData ->
                        text = newData
                    }
                }.lparams(wrapContent, wrapContent){
                    topMargin = context.dip(8)
                }

                /* Date text view */
                ankoView({ AppCompatTextView(it) }, 0) {
                    textSize = 10f
                    textColorResource = ColorRes.dateText
                    date.bind { oldData, newData ->
                        text = newData
                    }
                }.lparams(wrapContent, wrapContent) {
                    // In the vertical parent, END gravity pushes the date to the trailing edge
                    // while the caption stays at the start.
                    gravity = Gravity.END
                }
            }.lparams(matchParent, wrapContent)
        }
    }
}
