/*
 * Shows a zoomable image item on a TouchImageView. A single confirmed tap toggles the inherited
 * bottom sheet between hidden and expanded, with controlsVisible remembering the current side. A
 * loaded image gets a double-tap zoom level that would make it fill the screen height.
 */
package com.norletor.mahak.view.page.gallery

import android.content.Context
import android.graphics.drawable.Animatable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import coil3.Image
import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import coil3.request.target
import coil3.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ortiz.touchview.TouchImageView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.matchParent

class ItemGalleryImageUI(context: Context) : ItemContentGalleryUI(context) {

    private val rootView: View
    /**
     * Starts true, so the first single tap hides the sheet.
     */
    private var controlsVisible: Boolean = true

    init {
        rootView = context.coordinatorLayout {

            ankoView({ TouchImageView(it) }, theme = 0) {

                isZoomEnabled = true

                picBinder.bind { key, imageUrl -> loadImage(this, context, key, imageUrl) }

                this.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                    // Double taps return false here, so only a confirmed single tap flips the
                    // sheet state.
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        if (controlsVisible) {
                            controlsVisible = false

                            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                        } else {

                            controlsVisible = true
                            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                        }

                        return true
                    }

                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        return false
                    }

                    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                        return false
                    }
                })

            }.lparams(matchParent, matchParent)
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    companion object {
        /**
         * A Coil Target that computes the double-tap scale from the screen and drawable sizes
         * before showing the drawable.
         */
        class ImageLoadListener(
            private val imageView: TouchImageView,
            private val zoomView: TouchImageView,
            private val context: Context,
        ) :
            Target {
            override fun onSuccess(result: Image) {

                val resource = result.asDrawable(zoomView.resources)

                /**
                 * TODO: این قسمت میتواند تغییر کند مثلا ارتفاع رو برسونه به حدی که تصویر تا هم بالا و پایین صفحه بره
                 */
                val height: Float = context.resources.displayMetrics.heightPixels.toFloat()
                // Despite its name, this is the image's height when fitted to the screen width;
                // converting intrinsicWidth to a float keeps the ratio from being truncated by
                // integer division.
                val width: Float = context.resources.displayMetrics.widthPixels.let {
                    it * (resource.intrinsicHeight / resource.intrinsicWidth.toFloat())
                }

                // Takes whichever ratio is at least 1. On a 1080×2340 screen, a 1000×500 image
                // gives 1080 × 0.5 = 540, so the scale is max(540/2340, 2340/540) ≈ 4.33, and a
                // double tap then zooms the image to full screen height.
                val scale: Float = maxOf((width / height), (height / width))

                zoomView.doubleTapScale = scale

                zoomView.setImageDrawable(resource)

                (resource as? Animatable)?.start()

            }

            /**
             * A null error image clears the view.
             */
            override fun onError(error: Image?) {
                imageView.setImageDrawable(
                    error?.asDrawable(
                        imageView.resources
                    )
                )
            }

            override fun onStart(placeholder: Image?) {

            }
        }

        private fun loadImage(zoomView: TouchImageView, context: Context, key: String, imageUrl: String) {
            SingletonImageLoader
                .get(zoomView.context)
                .enqueue(
                    ImageRequest.Builder(zoomView.context)
                        .data(imageUrl)
                        .target(zoomView)
                        .target(ImageLoadListener(zoomView, zoomView, context))
                        .build()
                )
        }
    }

    override fun getContainer(): View = rootView
}
