/*
 * Draws a circular avatar over a black circular shadow, with a frame image layered on top, and
 * loads the picture from a path. Assigning avatar writes into an observable text. The observer
 * registered on the rounded image view reacts by enqueuing a Coil request for the new path. Once
 * the container has a size, the shadow and the avatar circle are resized from its width and
 * height.
 */
package com.norletor.mahak.view.school

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import bindings.ObservableText
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import drawable.circleDrawable as createCircleDrawableOf
import app.ui.base.BaseAnkoView
import uikit.runWhenLaidOut
import app.ui.widget.RoundedImageView

class AvatarTootakUI(context: Context) : BaseAnkoView(context) {
    /**
     * Backs the avatar property; each assignment notifies the observer added in init.
     */
    private val avatarState = ObservableText()
    val root:View

    var avatar: String? by avatarState

    init {

        root = context.frameLayout {
            // The shadow is offset 5dp left and 12dp down, against 3dp and 7dp for the avatar
            // circle, so it shows below and to the right of it.
            val shadow = imageView {
                background = createCircleDrawableOf {
                    setFillColor(Color.BLACK)
                }
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.LEFT
                leftMargin = dip(5)
                topMargin = dip(12)
            }
            val avatarFrame = frameLayout {
                background = createCircleDrawableOf {
                    // A 6dp white ring; the fill color shows behind the image while it loads or
                    // when there is no picture.
                    setStrokeWidth(dip(6f))
                    setStrokeColor(Color.WHITE)
                    setFillColorRes(R.color.avatar_fill)
                }
                ankoView({ RoundedImageView(it) }, theme = 0) {
                    isCircle = true
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // Each new path reloads the image into this view.
                    avatarState.observe { _, path -> loadAvatar(this, path) }
                }.lparams(matchParent, matchParent)
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.LEFT
                leftMargin = dip(3)
                topMargin = dip(7)
            }
            imageView {
                backgroundResource = R.drawable.avatar_frame
            }.lparams(matchParent, matchParent)
            // resizeToSquare reads the frame's width and height, so it runs from this callback
            // rather than directly during construction.
            runWhenLaidOut {
                resizeToSquare(this, root = shadow, inside = avatarFrame)
            }
        }

    }

    // The shadow and the avatar frame take 88.2% of the container's size.
    private fun resizeToSquare(f: ViewGroup, root: View, inside: ViewGroup) {
        // Example: a 200x180 frame gives 176x158, since 176.4 and 158.76 are truncated by toInt;
        // each side is scaled separately, so a non-square frame gives a non-square result.
        val w = f.width
        val h = f.height
        val w2 : Int = (w  * 0.882f).toInt()
        val h2 : Int = (h  * 0.882f).toInt()
        // Reassigning layoutParams makes the view request a new layout, so the new size takes
        // effect.
        root.layoutParams.apply {
            width   = w2
            height  = h2
            root.layoutParams = this
        }
        inside.layoutParams.apply {
            width   = w2
            height  = h2
            inside.layoutParams = this
        }
    }


    /**
     * Enqueued asynchronously on the app-wide Coil loader; the path is passed as data unchanged,
     * null included.
     */
    private fun loadAvatar(image: RoundedImageView, path: String?) {
        SingletonImageLoader.get(image.context).enqueue(
                ImageRequest.Builder(image.context)
                        .data(path)
                        .target(image)
                        .build())
    }

    override fun createView(): View {
        return root
    }
}
