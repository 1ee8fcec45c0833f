/*
 * Builds a photo-preparation screen in code. An image cropper fills the middle, an optional bottom
 * panel holds rotate, aspect-ratio and colour-adjust controls, a toolbar sits at the top, and a
 * full-size view above everything can block touches. The image named in the media options loads
 * asynchronously. While it loads, or while a crop is being saved, the blocking view takes every
 * touch and the toolbar shows progress, and the completion listeners undo both. startCropping
 * writes the crop to the output URI. The result is then reported either with the URI and the
 * editor's aspect ratio or as a skip. The panel's seek bars build a colour matrix that is handed
 * to the cropper as a filter.
 */
package com.norletor.mahak.view.painting

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.base.BaseAnkoView
import base.runWhenLaidOut
import com.norletor.mahak.model.MediaOptions
import common.R
import common.itemBackground
import core.R as CoreR
import drawable.roundDrawable
import extensions.includeUI
import extensions.setOnClickHandler
import ir.afraapps.widget.cropiew.CropImageView
import logging.Logger
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.seekBar
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.ui.widget.RoundedFrameLayout

/**
 * The screen's views are built once, in rootView's initializer. createView only hands that tree
 * out.
 */
class ActivityPreparePhotoUI(
    context: Context,
    private val outputUri: Uri,
    private val mediaOptions: MediaOptions?,
    private val callback: PhotoCallback
) : BaseAnkoView(context) {

    /**
     * Only a positive option is used; missing, zero or negative values fall back to 3000. For
     * example, null options give 3000, maxWidth 0 gives 3000, and maxWidth 1200 gives 1200.
     */
    private val maxWidth = mediaOptions?.maxWidth?.takeIf { it > 0 } ?: 3000
    private val maxHeight = mediaOptions?.maxHeight?.takeIf { it > 0 } ?: 3000

    private lateinit var cropView: CropImageView
    /**
     * This is set only when the options carry a URI, so it is null for screens with no image.
     */
    private var imageEditor: ImageEditorUI? = null
    private lateinit var toolbar: ToolbarSendPaintingUI
    /**
     * This is the last child added to rootView, so it covers every other view. While it is
     * clickable it takes touches before they reach the controls beneath it.
     */
    private lateinit var blockView: View

    private val rootView = context.frameLayout {
        backgroundColorResource = R.color.background

        cropView = ankoView({ CropImageView(it) }, theme = 0) {
            // Elvis binds tighter than the comparisons and the comparisons tighter than &&, so
            // this reads as useDefaultAspectRatio, or both ratio parts above zero. For example,
            // X=4 and Y=3 fixes the ratio, while X=4 and Y=0 leaves it free.
            setFixedAspectRatio(mediaOptions?.useDefaultAspectRatio ?: false || (mediaOptions?.aspectRatioX ?: 0) > 0 && (mediaOptions?.aspectRatioY ?: 0) > 0)
            if (mediaOptions?.useDefaultAspectRatio == true) {
                // The default 3:2 must match the editor's starting aspectRatio and its "3x2"
                // label.
                setAspectRatio(3, 2)
            } else if (mediaOptions?.aspectRatioX ?: 0 > 0 && mediaOptions?.aspectRatioY ?: 0 > 0) {
                setAspectRatio(mediaOptions?.aspectRatioX ?: 0, mediaOptions?.aspectRatioY ?: 0)
            }
            setMultiTouchEnabled(true)
            setCustomOutputUri(outputUri)
            setShowCropOverlay(true)
            setCenterMoveEnabled(true)
            guidelines = CropImageView.Guidelines.ON
            // Both outcomes release the touch block and stop the spinner. Only a successful load
            // enables publishing, so a failed load leaves sending off.
            setOnSetImageUriCompleteListener { _, _, error ->
                if (error != null) {
                    Logger.error(error)
                    blockView.isClickable = false
                    toolbar.setLoading(false)
                } else {
                    blockView.isClickable = false
                    toolbar.setLoading(false)
                    toolbar.setPublishing(true)
                }
            }
            // This runs after the save started by startCropping. Every outcome releases the block.
            // A success then continues with the output URI when the options want a title, and
            // otherwise reports a skip.
            setOnCropImageCompleteListener { _, result ->
                if (result.isSuccessful) {
                    blockView.isClickable = false
                    toolbar.setLoading(false)
                    if (mediaOptions?.hasTitle == true) {
                        toolbar.setContinuing(true)
                        callback.onPhotoPrepared(outputUri, imageEditor!!.aspectRatio)
                    } else {
                        callback.onPhotoSkipped()
                    }
                } else {
                    Logger.error(result.error)
                    blockView.isClickable = false
                    toolbar.setLoading(false)
                }
            }
            // Posting defers the load until the current construction has finished and the view's
            // message queue runs it.
            post {
                setImageUriAsync(mediaOptions?.uri)
            }
        }.lparams(matchParent, matchParent) {
            // The 56dp margins keep the crop area clear of a band at the top and at the bottom of
            // the screen.
            verticalMargin = dip(56)
        }

        // The editor panel is added only when there is an image to edit. It is placed after the
        // cropper, so it draws over the cropper's bottom margin.
        if (mediaOptions?.uri != null) {
            imageEditor = includeUI(
                ImageEditorUI(
                    context,
                    mediaOptions,
                    { cropView.rotateImage(90) },
                    { cropView.setAspectRatio(it[0], it[1]) },
                    {
                        // Each change on the panel produces a new colour filter, which is applied
                        // to the cropper.
                        cropView.setColorFilter(it)
                    }
                )
            ) {
                gravity = Gravity.BOTTOM
            }
        }

        frameLayout {
            // This host layout starts below the same 56dp band, and the shared id lets it be
            // found.
            id = CoreR.id.container
        }.lparams(matchParent, matchParent) {
            topMargin = dip(56)
        }

        toolbar = ToolbarSendPaintingUI(context, callback)
        // The toolbar starts in its loading state only when an image load is about to start. That
        // state matches the initial clickability of blockView.
        toolbar.setLoading(mediaOptions?.uri != null)
        addView(toolbar.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))

        blockView = view {
            isClickable = mediaOptions?.uri != null
        }.lparams(matchParent, matchParent)

    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }

    fun doNothing() {}

    /**
     * Turns publishing on directly, outside the image-load path.
     */
    fun enableSend() {
        toolbar.setPublishing(true)
    }

    /**
     * The touch block and the spinner go on before the asynchronous save begins. The crop-complete
     * listener above turns both off, whatever the result.
     */
    fun startCropping() {
        blockView.isClickable = true
        toolbar.setLoading(true)
        cropView.saveCroppedImageAsync(
            maxWidth = maxWidth,
            maxHeight = maxHeight,
            outputUri = outputUri
        )
    }

    override fun createView(): View {
        return rootView
    }

    private class ImageEditorUI(
        context: Context,
        mediaOptions: MediaOptions?,
        changeRotate: () -> Unit,
        changeAspectRatio: (IntArray) -> Unit,
        private val filterCalback: (ColorFilter) -> Unit
    ) : BaseAnkoView(context) {

        /**
         * This starts at 3/2 and changes only through the ratio button, which exists only when
         * useDefaultAspectRatio is true. The outer class reads it after a successful crop.
         */
        var aspectRatio = 3f / 2f
            private set
        private lateinit var lytSeekBar: ViewGroup

        /**
         * Holds the seek-bar panel's natural height, measured once after its first layout. It
         * stays 0 until then. The toggle treats this value as the fully open height.
         */
        private var collapsedHeight = 0
        private lateinit var lytAdjust: ViewGroup
        private lateinit var brightnessBar: SeekBar
        private lateinit var colorBar: SeekBar
        private lateinit var contrastBar: SeekBar

        /**
         * These neutral values match each bar's starting progress of 255. 255-255 gives brightness
         * 0, and 255/255 gives 1 for both contrast and saturation.
         */
        private var brightness = 0f
        private var contrast = 1f
        private var saturation = 1f
        /**
         * Both matrices are reused on every change. onFilterChanged overwrites them each time, so
         * earlier adjustments never pile up.
         */
        private val colorMatrix = ColorMatrix()
        private val saturationMatrix = ColorMatrix()

        private val rootView: View

        init {
            val spacing = context.dip(8)
            val iconPadding = context.dip(16)
            val iconSizeSmall = context.dip(20)

            rootView = context.ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                background = roundDrawable {
                    setFillColorRes(R.color.background)
                    cornerRadius = dip(24f)
                    shadowRadius = dip(12f)
                    shadowDy = -dip(8f)
                }
                setRadiuses(floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f))

                verticalLayout {
                    padding = dip(16)

                    lytSeekBar = verticalLayout {
                        padding = spacing
                        verticalPadding = spacing

                        // INVISIBLE still takes part in layout, so the panel can be measured at
                        // full height without being shown.
                        visibility = View.INVISIBLE

                        // Measure the expanded height once, then start collapsed.
                        runWhenLaidOut {
                            collapsedHeight = this@verticalLayout.height
                            val layoutParams = this@verticalLayout.layoutParams
                            layoutParams.height = 0
                            this@verticalLayout.layoutParams = layoutParams
                            this@verticalLayout.visibility = View.VISIBLE
                        }

                        // The sliders start fully transparent. The expand animation fades them in
                        // as the panel grows.
                        lytAdjust = verticalLayout {
                            alpha = 0f
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                                    imageResource = R.drawable.ic_brightness
                                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.iconTint))
                                }.lparams(iconSizeSmall, iconSizeSmall) {
                                    horizontalMargin = spacing
                                }
                                brightnessBar = seekBar {
                                    // max is set before progress. With SeekBar's default max of
                                    // 100, setting 255 first would be clamped. The listener is
                                    // attached after both, so these setup values trigger no filter
                                    // update.
                                    max = 510
                                    progress = 255
                                    setOnSeekBarChangeListener(object :
                                        SeekBar.OnSeekBarChangeListener {
                                        override fun onProgressChanged(bar: SeekBar, i: Int, fromUser: Boolean) {

                                            // Maps progress 0..510 to a brightness offset of
                                            // -255..255. For example, progress 300 gives +45.
                                            brightness = i - 255f
                                            Logger.debug("progress: $i, brightness: $brightness")
                                            onFilterChanged()
                                        }

                                        override fun onStartTrackingTouch(bar: SeekBar) {}

                                        override fun onStopTrackingTouch(bar: SeekBar) {}
                                    })
                                }.lparams(matchParent, wrapContent)
                            }.lparams(matchParent, wrapContent) {
                                verticalMargin = spacing
                            }

                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                                    imageResource = R.drawable.ic_contrast
                                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.iconTint))
                                }.lparams(iconSizeSmall, iconSizeSmall) {
                                    horizontalMargin = spacing
                                }
                                colorBar = seekBar {
                                    max = 510
                                    progress = 255
                                    setOnSeekBarChangeListener(object :
                                        SeekBar.OnSeekBarChangeListener {
                                        override fun onProgressChanged(bar: SeekBar, i: Int, fromUser: Boolean) {
                                            // Despite this bar's name, it drives contrast.
                                            // Progress 0..510 maps to a factor of 0..2, so 510
                                            // doubles each channel.
                                            contrast = i / 255f
                                            Logger.debug("progress: $i, contrast: $contrast")
                                            onFilterChanged()
                                        }

                                        override fun onStartTrackingTouch(bar: SeekBar) {}

                                        override fun onStopTrackingTouch(bar: SeekBar) {}
                                    })
                                }.lparams(matchParent, wrapContent)
                            }.lparams(matchParent, wrapContent) {
                                verticalMargin = spacing
                            }

                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                                    imageResource = R.drawable.ic_tune
                                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.iconTint))
                                }.lparams(iconSizeSmall, iconSizeSmall) {
                                    horizontalMargin = spacing
                                }
                                contrastBar = seekBar {
                                    max = 510
                                    progress = 255
                                    setOnSeekBarChangeListener(object :
                                        SeekBar.OnSeekBarChangeListener {
                                        override fun onProgressChanged(bar: SeekBar, i: Int, fromUser: Boolean) {
                                            // This bar drives saturation over 0..2. Progress 0
                                            // gives 0, which is greyscale, and 255 leaves the
                                            // colours unchanged.
                                            saturation = i / 255f
                                            Logger.debug("progress: $i, color: $saturation")
                                            onFilterChanged()
                                        }

                                        override fun onStartTrackingTouch(bar: SeekBar) {}

                                        override fun onStopTrackingTouch(bar: SeekBar) {}
                                    })
                                }.lparams(matchParent, wrapContent)
                            }.lparams(matchParent, wrapContent) {
                                verticalMargin = spacing
                            }
                        }.lparams(matchParent, wrapContent)
                    }.lparams(matchParent, wrapContent)

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        if (mediaOptions?.useDefaultAspectRatio == true) {
                            frameLayout {
                                ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    background = itemBackground {
                                        setCircle(true)
                                    }

                                    // The label is derived from aspectRatio, so the button text
                                    // and the ratio sent to the cropper always change together.
                                    text = if (aspectRatio == 3f / 2f) "3x2" else "2x3"
                                    setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                                    textSize = 17f

                                    setOnClickHandler {
                                        aspectRatio =
                                            if (aspectRatio == 3f / 2f) 2f / 3f else 3f / 2f
                                        text = if (aspectRatio == 3f / 2f) "3x2" else "2x3"
                                        // The outer class passes these two numbers straight into
                                        // cropView.setAspectRatio.
                                        changeAspectRatio(if (aspectRatio == 3f / 2f) intArrayOf(3, 2) else intArrayOf(2, 3))
                                    }
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER
                                }
                            }.lparams(0, matchParent, 1f)
                        }

                        frameLayout {
                            ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                                background = itemBackground {
                                    setCircle(true)
                                }
                                imageResource = R.drawable.ic_rotate
                                setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                                setOnClickHandler {
                                    changeRotate()
                                }
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER
                            }
                        }.lparams(0, matchParent, 1f)

                        frameLayout {
                            ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                                background = itemBackground {
                                    setCircle(true)
                                }
                                imageResource = R.drawable.ic_tune
                                // The selectable tint shows the panel's open state, through
                                // isSelected set below.
                                supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.selectableIconTint, null)
                                setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                                setOnClickHandler {
                                    // A panel at its measured height collapses, otherwise it expands.
                                    val isExpanded = lytSeekBar.height == collapsedHeight
                                    // If the panel is open, it animates from collapsedHeight to 0.
                                    // Otherwise it animates from its current height to
                                    // collapsedHeight. So a tap halfway through a collapse reopens
                                    // the panel from where it is.
                                    val end = if (isExpanded) 0 else collapsedHeight
                                    val anim: ValueAnimator = ValueAnimator.ofInt(
                                        if (isExpanded) collapsedHeight else lytSeekBar.height,
                                        end
                                    )
                                    anim.addUpdateListener { valueAnimator ->
                                        var height = valueAnimator.animatedValue as Int
                                        lytSeekBar.layoutParams = lytSeekBar.layoutParams.apply {
                                            this.height = height
                                        }
                                        // Opacity follows the fraction of height shown. For
                                        // example, 60 out of a measured 120 gives alpha 0.5.
                                        lytAdjust.alpha = (height.toFloat() / collapsedHeight)
                                    }
                                    anim.duration = 180
                                    anim.start()
                                    // The button is marked selected when the panel is opening and
                                    // cleared when it is closing. This is set at the start of the
                                    // animation, not the end.
                                    isSelected = end != 0
                                }
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER
                            }
                        }.lparams(0, matchParent, 1f)
                    }.lparams(matchParent, dip(60))
                }.apply { layoutParams = android.widget.FrameLayout.LayoutParams(matchParent, wrapContent) }
            }.apply {
                // Negative margins let the panel extend past its parent by 12dp on each side and
                // 4dp at the bottom.
                layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                    bottomMargin = -dip(4)
                    horizontalMargin = -dip(12)
                }
            }
        }

        override fun createView(): View {
            return rootView
        }

        // Scales RGB by contrast and offsets by brightness, then applies saturation.
        private fun onFilterChanged() {
            // Each RGB output is contrast × input + brightness, and alpha passes through
            // unchanged. For example, red 100 with contrast 1.5 and brightness 20 becomes 170.
            colorMatrix.set(
                floatArrayOf(
                    contrast, 0f, 0f, 0f, brightness,
                    0f, contrast, 0f, 0f, brightness,
                    0f, 0f, contrast, 0f, brightness,
                    0f, 0f, 0f, 1f, 0f
                )
            )
            // postConcat applies saturation after the contrast and brightness step. setSaturation
            // rebuilds saturationMatrix from the current value each time.
            colorMatrix.postConcat(
                saturationMatrix.apply {
                    setSaturation(saturation)
                }
            )
            // A new filter object is handed to the callback on every slider change.
            filterCalback(
                ColorMatrixColorFilter(colorMatrix)
            )
        }

        companion object
    }

    /**
     * onPhotoPrepared and onPhotoSkipped are called from the crop-complete listener. This class
     * never calls onPhotoCancelled itself; the same callback is also given to the toolbar.
     */
    interface PhotoCallback {

        fun onPhotoPrepared(outputUri: Uri, aspectRatio: Float)
        fun onPhotoCancelled()
        fun onPhotoSkipped()
    }

}
