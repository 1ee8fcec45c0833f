/*
 * Builds the row for a video message: a rounded, bordered frame holding the thumbnail with a
 * centered play button, then the message text and a small end-aligned date. bindMessage writes the
 * message's text, formatted date and attachment URL into textValue, dateValue and mediaValue. The
 * views change only through observers that buildLayout registers on those values. Tapping play
 * passes the currently bound message to the callback.
 */
package com.norletor.mahak.view.message

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import coil3.SingletonImageLoader
import coil3.request.target
import coil3.request.ImageRequest

import com.norletor.mahak.model.message.Message
import com.norletor.mahak.module.widget.RoundedBorderLayout

import app.helpers.AppUtils
import clicks.onClick

import drawables.rippleCircleDrawable

import ir.yadgirinovin.R

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ItemMessageVideoUI(context: Context, rtl: Boolean, private val callback: ItemMessageCallback) :
    ItemMessageUI(context, rtl, callback) {

    override fun buildLayout(parent: _LinearLayout) {

        // Converted to pixels once and used for both the width and the height of the play button.
        val iconSize = parent.dip(48)

        with(parent) {
            verticalLayout {
                ankoView({ RoundedBorderLayout(it) }, theme = 0) {
                    borderSize = 1f
                    radius = dip(8f)

                    imageView {
                        adjustViewBounds = true
                        scaleType = ImageView.ScaleType.FIT_CENTER

                        // Reload the video thumbnail whenever the bound value changes
                        mediaValue.observe { _, _ ->
                            val thumb = getMessage()?.attachment?.thumb
                            // Loads attachment.thumb, read from the current message, not the URL
                            // passed to the observer, so mediaValue only signals when to reload.
                            SingletonImageLoader.get(context).enqueue(
                                ImageRequest.Builder(context).data(thumb).target(this).build()
                            )
                        }
                    }.lparams(matchParent, wrapContent)

                    // Sits above the thumbnail in the bordered frame and is centered by the
                    // FrameLayout.LayoutParams set below.
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        background = rippleCircleDrawable {
                            colorRes(R.color.bg_black_30)
                        }
                        imageResource = R.drawable.ic_vector_play3
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                        onClick {
                            // The message is read when the tap happens, so a reused row reports
                            // the message bound most recently; a null message is ignored.
                            val current = getMessage()
                            if (current != null) {
                                callback.onVideoClick(current)
                            }
                        }
                    }.layoutParams = FrameLayout.LayoutParams(iconSize, iconSize).apply {
                        gravity = Gravity.CENTER
                    }

                }.lparams(matchParent, wrapContent)

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textValue.observe { _, value ->
                        text = value
                    }
                }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    topMargin = dip(8)
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textSize = 10f
                    textColorResource = R.color.blueGray4
                    dateValue.observe { _, value -> text = value }
                }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    // END follows the layout direction, so the date sits on the right in LTR and
                    // on the left in RTL.
                    gravity = Gravity.END
                }

            }.lparams(matchParent, wrapContent)
        }
    }

    override fun bindMessage(message: Message?) {
        textValue.value = message?.text
        // createdAt is taken as seconds and scaled to milliseconds, e.g. 1700000000 becomes
        // 1700000000000; the 1000L keeps the product in Long. A null message clears all three
        // values.
        dateValue.value = message?.let { AppUtils.formatJalaliDateTime(it.createdAt * 1000L) }
        mediaValue.value = message?.attachment?.url
    }
}
