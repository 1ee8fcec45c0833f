/*
 * Builds the "add" tile shown among page items: a rounded frame with the add background colour, a
 * border from the item stroke settings and an add icon centred over an empty space. The space and
 * the outer layout params give it the same picture and item size as a regular item. A click
 * reports the tile to the callback with no picture view.
 */
package com.norletor.mahak.view.page

import app.ui.ColorRes
import app.ui.DrawableRes
import app.helpers.PageItemSizer
import app.ui.widget.RoundedFrameLayout
import com.norletor.mahak.model.PageConfig
import extensions.getColorFromView
import extensions.setDebouncedClickListener
import pageview.PageCallback
import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.space
import org.jetbrains.anko.wrapContent

class PageItemAddUI(
    context: Context,
    config: PageConfig,
    callback: PageCallback
) : PageItemDataUI(context) {

    private val rootView: View

    init {

        // The tile's corners use the media radius when iMediaRadius is set, otherwise the item
        // radius.
        val radius = if (config.iMediaRadius != null) config.getItemMediaRadius(context)
        else config.getItemRadius(context)

        // Uses the normal, not full-span, item size so the tile matches a regular item beside it.
        val size = PageItemSizer.INSTANCE.getItemSize(context, config, false)

        val internals = AnkoInternals
        val root = RoundedFrameLayout(internals.wrapContextIfNeeded(context, 0))
        root.backgroundColor = root.getColorFromView(ColorRes.addItemBackground)

        root.borderColor = config.getItemStrokeColorInt()
        root.borderSize = config.iStrokeSize
        root.radiuses = radius.toFloatArray8()

        root.setDebouncedClickListener {

            // The second argument is null because this tile has no picture view to pass.
            callback.onItemClick(this@PageItemAddUI, null)
        }

        // Empty space that gives the item the picture's size.
        root.applyLayoutSize(root.space(), size.picSize.width, size.picSize.height)

        val icon = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(root), 0), null, 0)
        icon.imageResource = DrawableRes.addIcon
        icon.supportImageTintList =
            ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(icon.context, ColorRes.addItemIconTint))
        internals.addView(root, icon)
        val iconParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        iconParams.gravity = Gravity.CENTER
        icon.layoutParams = iconParams

        internals.addView(context, root)
        val params = ViewGroup.MarginLayoutParams(size.itemSize.width, size.itemSize.height)
        // With eViewType 1 and eSlideAnimType 2 only the top and bottom item margins are applied,
        // so start and end margins stay at 0; every other combination uses setItemMargin.
        if (config.eViewType == 1 && config.eSlideAnimType == 2) {

            val itemMargins = config.getItemMargins(context)
            params.topMargin = itemMargins.top
            params.bottomMargin = itemMargins.bottom
        } else {

            config.setItemMargin(context, params)
        }
        root.layoutParams = params
        rootView = root
    }

    override fun createView(): View {
        return rootView
    }
}
