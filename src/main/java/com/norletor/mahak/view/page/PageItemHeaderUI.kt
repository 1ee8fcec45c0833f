/*
 * Builds a header page item: a rounded frame styled from the page config that holds one
 * center-cropped image loaded from the config's header picture. All sizes come from the passed
 * PageItemSize, so the frame takes itemSize and the image takes the picSize width at full frame
 * height. The whole view tree is built once while the object is constructed and kept in rootView,
 * which createView hands out.
 */
package com.norletor.mahak.view.page

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import coil3.load
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageItemSize
import com.norletor.mahak.model.Radius
import org.jetbrains.anko.lparams
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import pageview.PageCallback
import app.ui.widget.RoundedFrameLayout

@SuppressLint("ViewConstructor")
class PageItemHeaderUI(
    context: Context,
    config: PageConfig,
    callback: PageCallback,
    itemSize: PageItemSize
) : PageItemDataUI(context) {

    private val rootView: View = run {

        // The frame corners use the media radius when the config sets iMediaRadius, and otherwise
        // fall back to the item radius.
        val radius: Radius = if (config.iMediaRadius != null) {
            config.getItemMediaRadius(context)
        } else {
            config.getItemRadius(context)
        }

        context.ankoView({ RoundedFrameLayout(it) }, theme = 0) {

            backgroundColor = config.getItemBackgroundColor()

            borderColor = config.getItemStrokeColorInt()
            borderSize = config.iStrokeSize
            radiuses = radius.toFloatArray8()

            ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {

                scaleType = ImageView.ScaleType.CENTER_CROP

                load(config.eHeaderItemPic)

            }.lparams(itemSize.picSize.width, matchParent)

        }.also {

            // The outer size is fixed to itemSize, independent of the image's own picSize.
            it.layoutParams = ViewGroup.MarginLayoutParams(
                itemSize.itemSize.width,
                itemSize.itemSize.height
            ).apply {
                // view type 1 with slide animation type 2 only takes the vertical item margins
                if (config.eViewType == 1 && config.eSlideAnimType == 2) {
                    // Only top and bottom are copied, so start and end margins stay at zero.
                    config.getItemMargins(context).also {
                        topMargin = it.top
                        bottomMargin = it.bottom
                    }
                } else {
                    config.setItemMargin(context, this)
                }
            }
        }

    }

    override fun createView(): View = rootView
}
