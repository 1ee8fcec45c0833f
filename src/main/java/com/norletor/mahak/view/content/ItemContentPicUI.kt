/*
 * Shows one picture as a center-cropped image with 60dp corner radius filling its frame, and
 * reports taps to the ContentCallback. setPic stores the value and queues a Coil load into the
 * image, while setTransitionIndex stores the index that is sent with each click.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedImageView
import extensions.setDebouncedClickListener
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dipF
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

class ItemContentPicUI(
    context: Context,
    private val contentCallback: ContentCallback
) : BaseAnkoView(context) {

    override fun createView(): View = root

    val root: View

    private lateinit var imgPic: RoundedImageView

    /**
     * Null until setPic is called with a value; while it is null, clicks do nothing.
     */
    private var pic: String? = null

    /**
     * Stays -1 until setTransitionIndex is called.
     */
    private var transitionIndex: Int = -1

    init {
        val view = AnkoFactories.FRAME_LAYOUT(AnkoInternals.wrapContextIfNeeded(context, 0)) as View
        val frame = view as _FrameLayout

        val image = RoundedImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0))
        image.radius = image.context.dipF(60f)
        image.scaleType = ImageView.ScaleType.CENTER_CROP

        image.setDebouncedClickListener {
            pic?.let {
                // The transition name is set to the picture value just before the callback, so the
                // view passed on carries a name matching the value sent with it.
                imgPic.transitionName = it
                contentCallback.onItemClick(imgPic, it, transitionIndex)
            }
        }

        AnkoInternals.addView(frame, image)
        imgPic = frame.lparams(image, matchParent, matchParent) as RoundedImageView

        AnkoInternals.addView(context, view)
        view.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        root = view
    }

    fun setPic(value: String?) {
        pic = value
        SingletonImageLoader.get(imgPic.context).enqueue(ImageRequest.Builder(imgPic.context).data(value).target(imgPic).build())
    }

    fun setTransitionIndex(value: Int) {
        transitionIndex = value
    }
}
