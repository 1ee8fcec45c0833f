/*
 * Lays clickable ImageViews over a video, one per item of an InteractiveVideo, by mapping each
 * item's rectangle from video pixels into this view with an aspect-fit scale and centering offset.
 * All children are rebuilt when videoSize changes, when interactiveVideo is set, or when the
 * view's size changes. A click records the item as current, picks one of its times and reports
 * both through onClickedCell. In leveling mode only one child is clickable at a time: a clicked
 * child disables itself, and onItemAnimationEnded enables the next one in list order.
 */
package com.norletor.mahak.view.interactive

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import com.norletor.mahak.model.InteractiveVideo
import extensions.setOnClickHandler
import kotlin.math.min
import logging.Logger

internal class InteractiveVideoView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {


    init {
        // Children are placed by leftMargin with default start gravity, so forcing LTR keeps
        // offsets measured from the left edge, as the video coordinates assume.
        layoutDirection = LAYOUT_DIRECTION_LTR // set view layout direction to LTR
    }

    var videoSize: VideoSize? = null
        set(value) {
            Logger.logD("on changed video size:$value")
            // VideoSize compares by width and height, so reporting the same dimensions again does
            // not trigger a rebuild.
            if (field != value) {
                field = value
                buildItemViews(width, height)
            }
        }

    var interactiveVideo: InteractiveVideo? = null
        set(value) {
            field = value
            Logger.logD("on set interactive object")
            // Only the value 1 turns leveling on; a null video turns it off.
            leveling = value?.isLeveling == 1
            buildItemViews(width, height)
        }

    var onClickedCell: ((InteractiveVideo.Item, InteractiveVideo.Time) -> Unit)? = null

    private var currentItem: InteractiveVideo.Item? = null

    private var currentTime: InteractiveVideo.Time? = null

    private var leveling = false

    /**
     * Moves to the next item only when the current item's current time is its last time. With
     * items A(t1,t2) and B, current A at t2 gives B, while current A at t1 leaves currentItem null
     * after the loop. A null current item selects the first item.
     */
    private fun selectNextItem() {

        // finds next item to show and animate
        var correctCell = false
        interactiveVideo?.items?.forEach { item ->
            currentItem.let {
                if (it != null && !correctCell) {
                    if (item.id == it.id && item.times.lastOrNull() == currentTime) { // if the current item is the last time, attach event to next cell
                        correctCell = true
                    }
                } else {
                    currentItem = item
                    return
                }
            }
        }
        currentItem = null
    }

    private fun enableCurrentItemView() {

        if (interactiveVideo == null || videoSize == null || !leveling) {
            return
        }

        selectNextItem()
        // The child is found through the tag set in buildItemViews.
        children.firstOrNull {
            it.tag == currentItem?.id
        }?.isClickable = true
    }

    /**
     * With a single time that time is used. Otherwise the first time that differs from the current
     * one is chosen, so with [t1,t2] a current t1 gives t2 and a current t2 gives t1. With no
     * times, currentTime is left unchanged.
     */
    private fun chooseTime(item: InteractiveVideo.Item) {
        if (item.times.size == 1) {
            currentTime = item.times.first()
        } else {
            item.times.forEach { time ->
                if (time != currentTime) {
                    currentTime = time
                    return
                }
            }
        }
    }

    private fun buildItemViews(width: Int, height: Int) {
        // Rebuilding resets the current item, so any leveling progress starts over from the first
        // item.
        currentItem = null
        removeAllViews()
        videoSize?.let { videoSize ->
            interactiveVideo?.items?.let { items ->
                Logger.logD("prepare items. is leveling:$leveling")

                // Guards the division below against a zero or negative size.
                if (videoSize.width <= 0 || videoSize.height <= 0) {
                    Logger.logD("video size is not proper:$videoSize")
                    return
                }

                val matrix = Matrix()

                // calculate scale value
                val scale = min(width.toFloat() / videoSize.width, height.toFloat() / videoSize.height)
                matrix.setScale(scale, scale)

                // find the top-left corner position
                val translateX = (width - videoSize.width * scale) / 2f
                val translateY = (height - videoSize.height * scale) / 2f

                matrix.postTranslate(translateX, translateY)
                Logger.logD("scale:$scale, translateX:$translateX, translateY:$translateY")

                val bounds = RectF()
                items.forEach { item ->
                    val newItem = ImageView(context)
                    Logger.logD("on create item view with id:${item.id}")
                    bounds.set(item.x, item.y, (item.x + item.width), (item.y + item.height))
                    Logger.logD("item origin bounds:$bounds")
                    matrix.mapRect(bounds)
                    Logger.logD("item prepared bounds:$bounds")
                    // Rect (100,200,400,350) from the example above maps to left 56.25, top
                    // 768.75, width 168.75 and height 84.375. toInt truncates these to 56, 768,
                    // 168 and 84.
                    newItem.layoutParams = LayoutParams(bounds.width().toInt(), bounds.height().toInt()).apply {
                        leftMargin = bounds.left.toInt()
                        topMargin = bounds.top.toInt()
                    }
                    newItem.tag = item.id
                    newItem.isSoundEffectsEnabled = false
                    newItem.setOnClickHandler {
                        if (leveling) {
                            newItem.isClickable = false
                        }

                        currentItem = item
                        chooseTime(item)
                        Logger.logD("on click item with id:${item.id}")
                        // Relies on chooseTime having set currentTime.
                        onClickedCell?.invoke(item, currentTime!!)
                    }

                    // The first item becomes current and stays clickable, and in leveling mode
                    // every later item starts disabled.
                    currentItem.let {
                        if (it == null) {
                            Logger.logD("currentItem is null and initing")
                            currentItem = item
                        } else if (leveling) {
                            newItem.isClickable = false
                        }
                    }

                    addView(newItem)
                }
            }
        }
    }

    /**
     * Called when the clicked item's animation finishes, to unlock the next item in leveling mode.
     */
    fun onItemAnimationEnded() {
        Logger.logD("on ended item anim")
        enableCurrentItemView()
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        Logger.logD("on Size changed. width:$width, height:$height")
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Unchanged dimensions skip the rebuild, so existing children and their clickable states
        // are kept.
        if (width == oldWidth && height == oldHeight) {
            return
        }
        buildItemViews(width, height)
    }

    /**
     * Value equality on width and height, with a matching hashCode, lets the videoSize setter
     * detect real changes.
     */
    class VideoSize(val width: Int, val height: Int) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as VideoSize
            if (width != other.width) return false
            return height == other.height
        }

        override fun hashCode(): Int {
            return width * 31 + height
        }

        override fun toString(): String {
            return "{width:$width, height:$height}"
        }
    }

}
