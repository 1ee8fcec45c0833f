package com.norletor.mahak.view.painting

import Cf.b_2
import Ei.A0_2
import Ei.l0_2
import Ei.p0_2
import Ei.s0_2
import Gi.a_2
import S8.d_2
import X4.D_2
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.norletor.mahak.model.Metadata
import app.imageload.g_2
import app.imageload.l_2
import extensions.q_2

/**
 * One painting card with a fixed itemWidth x itemHeight set by whoever creates it.
 */
class ItemPaintingMy(
    context: Context,
    private val itemWidth: Int,
    private val itemHeight: Int,
    private val itemCallback: PaintingCallback
) : b_2(context) {

    private lateinit var imgPic: ImageView
    private val root: View

    private var painting: Metadata? = null
    /**
     * position is set separately from painting. Both click handlers report whichever position was
     * set last, so each bind must also call setPosition.
     */
    private var position = 0

    init {
        val viewHelper = a_2.a

        val cardLayout: A0_2 = l0_2.a.G().invoke(viewHelper.e(context, 0))
        cardLayout.background = Df.b_2.o(cardLayout) {
            it.o(Color.WHITE)
            it.y(s0_2.d(cardLayout.context, 16f))
            it.B(s0_2.d(cardLayout.context, 4f))
            it.D(0f)
            it.E(s0_2.d(cardLayout.context, 2f))
        }
        // A tap before a painting is set, or after it is set to null, does nothing.
        q_2.p(cardLayout) {
            painting?.let { itemCallback.onItemToggle(it, position, true) }
        }

        val picView = d_2(viewHelper.e(viewHelper.d(cardLayout), 0))
        picView.setRadius(s0_2.d(picView.context, 12f))
        picView.scaleType = ImageView.ScaleType.CENTER_CROP
        q_2.t(picView) {
            // This fires only when the first attachment has a non-null uri. The transition name
            // includes the position so that each card in the list has a distinct shared-element
            // name.
            painting?.attachments?.takeIf { it.isNotEmpty() }?.firstOrNull()?.uri?.let {
                picView.transitionName = "ImagePaint" + position
                itemCallback.onViewAction(picView, it)
            }
        }
        viewHelper.c(cardLayout, picView)
        val picParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.a())
        p0_2.d(picParams, s0_2.c(cardLayout.context, 4))
        picView.layoutParams = picParams
        imgPic = picView

        viewHelper.b(context, cardLayout)
        cardLayout.layoutParams = ViewGroup.MarginLayoutParams(itemWidth, itemHeight)
        root = cardLayout
    }

    override fun Q0(): View = root

    fun setPainting(value: Metadata?) {
        painting = value
        loadImage(value)
    }

    fun setPosition(value: Int) {
        position = value
    }

    private fun loadImage(painting: Metadata?) {
        val view = imgPic
        // uri is null when there is no painting or no attachments. The request is still built and
        // enqueued with it.
        val uri = painting?.attachments?.takeIf { it.isNotEmpty() }?.get(0)?.uri
        val imageLoader = D_2.a(view.context)
        val request = l_2.v(g_2.a_2(view.context).d(uri), view)
        request.g(null)
        imageLoader.c(request.b())
    }

}
