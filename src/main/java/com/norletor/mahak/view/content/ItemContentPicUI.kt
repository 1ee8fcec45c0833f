package com.norletor.mahak.view.content

import Ei.A0_2
import Ei.l0_2
import Ei.p0_2
import Ei.s0_2
import Gi.a_2
import X4.D_2
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedImageView
import extensions.setDebouncedClickListener
import app.imageload.g_2
import app.imageload.l_2

class ItemContentPicUI(
    context: Context,
    private val contentCallback: ContentCallback
) : BaseAnkoView(context) {

    override val rootView: View

    private lateinit var imgPic: RoundedImageView

    private var pic: String? = null

    /**
     * Stays -1 until setTransitionIndex is called, and is passed to the callback as is.
     */
    private var transitionIndex: Int = -1

    init {
        val view = l0_2.a.G()(a_2.a.e(context, 0)) as View
        val frame = view as A0_2

        val image = RoundedImageView(a_2.a.e(a_2.a.d(frame), 0))
        image.radius = s0_2.d(image.context, 60f)
        image.scaleType = ImageView.ScaleType.CENTER_CROP

        // Clicks do nothing before setPic or after setPic(null). The transition name is set to the
        // picture value right before the callback, so a shared-element transition can match on it.
        setDebouncedClickListener(image) {
            pic?.let {
                imgPic.transitionName = it
                contentCallback.onPicClicked(imgPic, it, transitionIndex)
            }
        }

        a_2.a.c(frame, image)
        imgPic = frame.a(image, p0_2.a(), p0_2.a()) as RoundedImageView

        a_2.a.b(context, view)
        view.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.a())
        rootView = view
    }

    fun setPic(value: String?) {
        pic = value
        D_2.a(imgPic.context).c(l_2.v(g_2.a_2(imgPic.context).d(value), imgPic).b())
    }

    fun setTransitionIndex(value: Int) {
        transitionIndex = value
    }
}
