/*
 * Builds the body of a sticker message: the attachment image with the send time drawn over its
 * lower start corner. attachContent uses a frame container so the time view overlaps the image
 * instead of sitting below it. It then adds the frame to the parent row from ItemMessageChildUI.
 * The image reloads from the attachment URL on each messageState change, and the time label
 * follows timeText, both through observeChanges. Unlike the other bodies, it has no caption, no
 * transition name and no click handler, and it passes an extra false argument to
 * ItemMessageChildUI.
 */
package com.norletor.mahak.view.message.child

import ui.ripple.roundDrawable
import app.ui.StringRes
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.view.message.MessageListener
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

class ItemMessageChildStickerUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageChildUI(context, isMyMessage, callback, false) {

    override fun attachContent(parent: _LinearLayout) {
        val frameFactory = AnkoFactories.FRAME_LAYOUT
        val internals = AnkoInternals
        val container = frameFactory.invoke(internals.wrapContextIfNeeded(internals.getContext(parent), 0)) as _FrameLayout

        val imageView = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(container), 0)) as ImageView
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // Each message change enqueues an asynchronous load of the attachment URL into this view.
        messageState.observeChanges { _, message ->
            // Load the attachment into the image view
            SingletonImageLoader.get(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context).data(message?.attachment?.url).target(imageView).build()
            )
        }
        internals.addView(container, imageView)
        container.lparams(imageView, wrapContent, wrapContent)

        val timeView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(container), 0))
        // Gives the time label a rounded background with 16dp corners.
        timeView.background = timeView.roundDrawable {
            cornerRadius = timeView.context.dipF(16f)
            fillColor = 0x60000000
        }
        timeView.textAppearance = StringRes.stringO
        timeView.textSize = 10f
        timeView.horizontalPadding = timeView.context.dip(8)
        // With font padding off, the label's height stays close to the text itself inside its
        // background.
        timeView.includeFontPadding = false
        timeView.textColor = Color.WHITE
        timeText.observeChanges { _, time ->
            timeView.text = time
        }
        internals.addView(container, timeView)
        val timeParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        // Children of a frame sit at the top start by default. This gravity, together with an 8dp
        // margin on every side, pins the time 8dp in from the bottom and start edges of the frame.
        timeParams.gravity = Gravity.BOTTOM or Gravity.START
        timeParams.margin = container.context.dip(8)
        timeView.layoutParams = timeParams

        internals.addView(parent, container)
        parent.lparams(container, wrapContent, wrapContent)
    }
}
