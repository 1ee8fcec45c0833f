/*
 * Builds the "all" tile: a rounded or circular picture frame, with an optional title below it that
 * always shows the fixed "all" text. The picture is reloaded whenever the inherited dataState
 * changes, falling back to a bundled placeholder when the element has no picture. The frame and
 * the outer layout use the normal item size, and a click on the frame reports the tile and its
 * image view to the callback.
 */
package com.norletor.mahak.view.page

import app.helpers.PageItemSizer
import app.data.ResourceIds
import app.ui.DrawableRes
import app.ui.StringRes
import app.ui.widget.RoundedFrameLayout
import com.norletor.mahak.model.PageConfig
import extensions.setDebouncedClickListener
import logging.Logger
import pageview.PageCallback
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

class PageItemAllUI(
    context: Context,
    config: PageConfig,
    callback: PageCallback
) : PageItemDataUI(context) {

    /**
     * Corner radii for the picture frame; when isCircle is true the frame is drawn as a circle.
     */
    private var mediaRadius = config.getItemMediaRadius(context)

    /**
     * Holds both the picture size and the whole item size; both are used below.
     */
    private val picSize = PageItemSizer.INSTANCE.getItemSize(context, config, false)
    /**
     * Assigned near the end of init; the click listener reads it only when clicked, which is after
     * init has finished.
     */
    private lateinit var imgPic: ImageView

    private val rootView: View

    init {

        val internals = AnkoInternals
        val layout = AnkoFactories.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(context, 0)) as _LinearLayout

        // A non-positive width falls back to the height, so a wrapContent width (-2) with height
        // 150 gives picW 150; the value is only logged.
        val picW = picSize.picSize.width.takeIf { it > 0 } ?: picSize.picSize.height
        Logger.log("pic width:$picW, height:${picSize.picSize.height}")

        val frame = RoundedFrameLayout(internals.wrapContextIfNeeded(internals.getContext(layout), 0))
        frame.radiuses = mediaRadius.toFloatArray8()
        frame.setCircle(mediaRadius.isCircle())

        frame.setDebouncedClickListener {

            callback.onItemClick(this@PageItemAllUI, imgPic)
        }

        val image = AnkoFactories.IMAGE_VIEW(internals.wrapContextIfNeeded(internals.getContext(frame), 0)) as ImageView
        // With a wrap-content width the image view keeps the picture's aspect ratio for the fixed
        // height.
        if (picSize.picSize.width == wrapContent) {

            image.adjustViewBounds = true
        }

        dataState.observe { _, element ->

            val eAllPic = element?.eAllPic
            Logger.log("all item pic:$eAllPic")
            // Falls back to the bundled picture when the element has none.
            val data: Any = if (!eAllPic.isNullOrEmpty()) eAllPic else DrawableRes.allItemPlaceholder
            val imageLoader = SingletonImageLoader.get(image.context)
            val request = ImageRequest.Builder(image.context).data(data).target(image)
            // The cache key joins picture and size, so "pic.png" at 200 by 150 becomes
            // "pic.png200:150" and a missing picture becomes "null200:150".
            request.memoryCacheKey("$eAllPic${picSize.picSize.width}:${picSize.picSize.height}")
            imageLoader.enqueue(request.build())
        }
        internals.addView(frame, image)
        imgPic = frame.applyLayoutSize(image, picSize.picSize.width, picSize.picSize.height)

        internals.addView(layout, frame)
        val frameParams = LinearLayout.LayoutParams(picSize.picSize.width, picSize.picSize.height)
        // The frame's position inside the column comes from iMediaPosition.
        frameParams.gravity = PageConfig.Position.toGravity(config.iMediaPosition)
        frame.layoutParams = frameParams

        if (config.hasItemTitle()) {

            val g = PageConfig.Position.toGravity(config.iContentPosition)
            val title = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(layout), 0))

            // Only the value 1 selects the bold appearance.
            title.textAppearance = if (config.iTitleIsBold == 1) StringRes.itemTitleBold else StringRes.itemTitle

            title.horizontalPadding = title.context.dip(6)
            title.verticalPadding = title.context.dip(4)

            title.textResource = ResourceIds.allItemTitle

            title.gravity = g
            title.textColor = config.getItemTitleColor(context)
            // Set after textAppearance so this size, in sp, takes precedence over the appearance's
            // size.
            title.textSize = config.iTitleSize.toFloat()
            title.includeFontPadding = false

            internals.addView(layout, title)
            val titleParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
            titleParams.gravity = g
            title.layoutParams = titleParams
        }

        internals.addView(context, layout)
        val params = ViewGroup.MarginLayoutParams(picSize.itemSize.width, picSize.itemSize.height)
        // Same margin rule as the add tile: for eViewType 1 with eSlideAnimType 2 only the
        // vertical margins are applied.
        if (config.eViewType == 1 && config.eSlideAnimType == 2) {

            val itemMargins = config.getItemMargins(context)
            params.topMargin = itemMargins.top
            params.bottomMargin = itemMargins.bottom
        } else {

            config.setItemMargin(context, params)
        }
        layout.layoutParams = params
        rootView = layout
    }

    override fun createView(): View {
        return rootView
    }
}
