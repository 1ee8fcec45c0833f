package com.norletor.mahak.view.page

import Ei.F0_2
import Ei.U
import Ei.d_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
import X4.D_2
import app.imageload.g_2
import app.imageload.l_2
import app.analytics2.PageItemSizer
import app.data2.ResourceIds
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

/**
 * The "all" tile: the element's eAllPic, or a bundled placeholder, with an optional title below
 * it. Clicking the picture reports the item together with its image view.
 */
class PageItemAllUI(
    context: Context,
    config: PageConfig,
    callback: PageCallback
) : PageItemDataUI(context, null) {

    private var mediaRadius = config.getItemMediaRadius(context)

    private val picSize = PageItemSizer.getItemSize(context, config, false)
    private lateinit var imgPic: ImageView

    private val rootView: View

    init {

        val internals = a_2.a
        val layout = d_2.a.g()(internals.e(context, 0)) as F0_2

        // A width of zero or less falls back to the height. For example, width 0 and height 120
        // give 120.
        val picW = picSize.picSize.width.takeIf { it > 0 } ?: picSize.picSize.height
        Logger.log("pic width:$picW, height:${picSize.picSize.height}")

        val frame = RoundedFrameLayout(internals.e(internals.d(layout), 0))
        frame.radiuses = mediaRadius.toFloatArray8()
        frame.isCircle = mediaRadius.isCircle

        frame.setDebouncedClickListener {

            // imgPic is assigned further down in init, and clicks can only arrive once init has
            // finished.
            callback.onItemClick(this@PageItemAllUI, imgPic)
        }

        val image = U.a.F0()(internals.e(internals.d(frame), 0)) as ImageView
        // When the width equals p0_2.b(), the image keeps its aspect ratio by adjusting its
        // bounds.
        if (picSize.picSize.width == p0_2.b()) {

            image.adjustViewBounds = true
        }

        // Runs again on every element change and reloads the picture each time.
        elementState.observe { _, element ->

            val eAllPic = element?.eAllPic
            Logger.log("all item pic:$eAllPic")
            // Falls back to the bundled picture when the element has none.
            val data: Any = if (!eAllPic.isNullOrEmpty()) eAllPic else DrawableRes.allItemPlaceholder
            val imageLoader = D_2.a(image.context)
            val request = l_2.v(g_2.a_2(image.context).d(data), image)
            // The string joins the picture and its size. For example, "a.png" at 200×150 gives
            // "a.png200:150", and a null eAllPic gives "null200:150".
            request.f("$eAllPic${picSize.picSize.width}:${picSize.picSize.height}")
            imageLoader.c(request.b())
        }
        internals.c(frame, image)
        imgPic = frame.e(image, picSize.picSize.width, picSize.picSize.height)

        internals.c(layout, frame)
        val frameParams = LinearLayout.LayoutParams(picSize.picSize.width, picSize.picSize.height)
        frameParams.gravity = PageConfig.Position.toGravity(config.iMediaPosition)
        frame.layoutParams = frameParams

        if (config.hasItemTitle()) {

            val g = PageConfig.Position.toGravity(config.iContentPosition)
            val title = AppCompatTextView(internals.e(internals.d(layout), 0))

            // Only the value 1 selects the bold style. Any other value gives the regular one.
            q0_2.f(title, if (config.iTitleIsBold == 1) StringRes.itemTitleBold else StringRes.itemTitle)

            q0_2.c(title, s0_2.c(title.context, 6))
            q0_2.j(title, s0_2.c(title.context, 4))

            v0_2.g(title, ResourceIds.allItemTitle)

            title.gravity = g
            v0_2.f(title, config.getItemTitleColor(context))
            // TextView.setTextSize with a float reads the value as sp.
            title.textSize = config.iTitleSize.toFloat()
            title.includeFontPadding = false

            internals.c(layout, title)
            val titleParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
            titleParams.gravity = g
            title.layoutParams = titleParams
        }

        internals.b(context, layout)
        val params = ViewGroup.MarginLayoutParams(picSize.itemSize.width, picSize.itemSize.height)
        // Same margin rule as the add tile: a vertical element with slide type 2 keeps only the
        // top and bottom margins.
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
