/*
 * Builds a template item frame with no inner content: a clickable, focusable rounded frame sized
 * by PageItemSizer from the config. Its corners use the media radius rather than the item radius,
 * and its background comes from getItemBackgroundColor with colorLd passed in. The view is built
 * once during construction, and every createView call returns that same instance.
 */
package com.norletor.mahak.view.page

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norletor.mahak.R
import com.norletor.mahak.model.PageConfig
import extensions.colorFromView
import org.jetbrains.anko.lparams
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import app.helpers.PageItemSizer
import app.ui.widget.RoundedFrameLayout

@SuppressLint("ViewConstructor")
class PageItemTemplateFrameUI(
    context: Context,
    config: PageConfig
) : PageItemTemplateUI(context) {

    private val rootView: View = run {

        val size = PageItemSizer.INSTANCE.getItemSize(context, config, false)

        context.ankoView({ RoundedFrameLayout(it) }, theme = 0) {

            isClickable = true
            isFocusable = true

            val itemMediaRadius = config.getItemMediaRadius(context)

            radiuses = itemMediaRadius.toFloatArray8()
            borderColor = config.getItemStrokeColorInt()
            backgroundColor = config.getItemBackgroundColor(
                colorFromView(R.color.colorLd)
            )

        }.also {

            it.layoutParams = ViewGroup.MarginLayoutParams(
                size.itemSize.width,
                size.itemSize.height
            ).apply {
                // view type 1 with slide animation type 2 only takes the vertical item margins
                if (config.eViewType == 1 && config.eSlideAnimType == 2) {
                    // Only top and bottom are copied, so start and end margins stay at zero.
                    config.getItemMargins(context).also {
                        topMargin = it.top
                        bottomMargin = it.bottom
                    }
                } else {
                    // Otherwise the config sets the margins on these params itself.
                    config.setItemMargin(context, this)
                }
            }

        }

    }

    override fun createView(): View = rootView
}
