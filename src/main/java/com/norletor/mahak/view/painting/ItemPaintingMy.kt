/*
 * Builds a fixed-size painting card: a white, rounded, shadowed frame holding a rounded,
 * center-cropped image of the painting's first attachment. setPainting stores the item and starts
 * its image load, and setPosition stores its index. The click handlers read these stored values
 * when a tap happens, so both must be set each time the card is bound to a new item. A tap on the
 * card reports the item through onItemToggle. A tap on the image reports the image view and
 * attachment URI through onViewAction.
 */
package com.norletor.mahak.view.painting

import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedImageView
import drawable.roundDrawable
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.norletor.mahak.model.Metadata
import extensions.setDebouncedClickListener
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

class ItemPaintingMy(
    context: Context,
    private val itemWidth: Int,
    private val itemHeight: Int,
    private val itemCallback: PaintingCallback
) : BaseAnkoView(context) {

    private lateinit var imgPic: ImageView
    private val root: View

    private var painting: Metadata? = null
    private var position = 0

    init {
        val viewHelper = AnkoInternals

        val cardLayout: _FrameLayout = AnkoFactories.FRAME_LAYOUT.invoke(viewHelper.wrapContextIfNeeded(context, 0))
        // The 16dp card radius minus the image's 4dp margin is 12dp, which matches the image
        // radius so both curves stay parallel.
        cardLayout.background = cardLayout.roundDrawable {
            setFillColor(Color.WHITE)
            setCornerRadius(cardLayout.context.dipF(16f))
            setShadowRadius(cardLayout.context.dipF(4f))
            setShadowDx(0f)
            setShadowDy(cardLayout.context.dipF(2f))
        }
        cardLayout.setDebouncedClickListener {
            // Does nothing until setPainting has given a non-null item.
            painting?.let { itemCallback.onItemToggle(it, position, true) }
        }

        val picView = RoundedImageView(viewHelper.wrapContextIfNeeded(viewHelper.getContext(cardLayout), 0))
        picView.setRadius(picView.context.dipF(12f))
        picView.scaleType = ImageView.ScaleType.CENTER_CROP
        picView.setDebouncedClickListener {
            // Acts only when the item has at least one attachment with a non-null uri.
            painting?.attachments?.takeIf { it.isNotEmpty() }?.firstOrNull()?.uri?.let {
                // Set just before the callback so the transition name matches the current
                // position. For example, position 3 gives "ImagePaint3".
                picView.transitionName = "ImagePaint" + position
                itemCallback.onViewAction(picView, it)
            }
        }
        viewHelper.addView(cardLayout, picView)
        val picParams = FrameLayout.LayoutParams(matchParent, matchParent)
        picParams.margin = cardLayout.context.dip(4)
        picView.layoutParams = picParams
        imgPic = picView

        viewHelper.addView(context, cardLayout)
        // Every card has the exact size the caller passed in.
        cardLayout.layoutParams = ViewGroup.MarginLayoutParams(itemWidth, itemHeight)
        root = cardLayout
    }

    override fun createView(): View = root

    fun setPainting(value: Metadata?) {
        painting = value
        loadImage(value)
    }

    fun setPosition(value: Int) {
        position = value
    }

    private fun loadImage(painting: Metadata?) {
        val view = imgPic
        // The URI is null when the painting is null or has no attachments.
        val uri = painting?.attachments?.takeIf { it.isNotEmpty() }?.get(0)?.uri
        val imageLoader = SingletonImageLoader.get(view.context)
        val request = ImageRequest.Builder(view.context).data(uri).target(view)
        // The request has no placeholder image.
        request.placeholder(null as coil3.Image?)
        imageLoader.enqueue(request.build())
    }

}
