/*
 * Lays out a divider element in one of two ways chosen by eDividerType. Type 3 is a padded frame
 * filled with the element's foreground color, and any other type is a 5dp image view with the
 * divider drawable tinted that color.
 */
package com.norletor.mahak.view.page

import android.content.Context
import android.content.res.ColorStateList
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.model.PageConfig
import pageview.PageCallback
import app.ui.DrawableRes
import viewdsl.ViewBuilders
import viewdsl.backgroundColor
import viewdsl.backgroundResource
import viewdsl.dip
import viewdsl.matchParent
import viewdsl.wrapContent
import viewinternals.ViewInternals

class PageElementDividerUI(context: Context, config: PageConfig, callback: PageCallback) :
    PageElementUI(context, config, callback) {

    override fun layoutContent(parent: LinearLayout) {
        // For type 3 the frame has no children, so its height comes from wrapContent and the
        // padding alone.
        if (config.eDividerType == 3) {
            val divider = ViewBuilders.frameLayout(ViewInternals.wrapContext(ViewInternals.contextOf(parent), 0))
            config.setElementLayoutPadding(divider)
            divider.backgroundColor = config.getElementForegroundColor(colorPrimary)
            ViewInternals.addToParent(parent, divider)
            divider.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        } else {
            val divider = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.contextOf(parent), 0), null, 0)
            divider.apply {
                backgroundResource = when (config.eDividerType) {
                    1 -> DrawableRes.divider
                    2 -> DrawableRes.divider
                    else -> DrawableRes.divider
                }
                setSupportBackgroundTintList(ColorStateList.valueOf(config.getElementForegroundColor(colorPrimary)))
            }
            // Padding is applied to the image view itself, so the tinted background also covers
            // the padded area within the 5dp height.
            config.setElementLayoutPadding(divider)
            ViewInternals.addToParent(parent, divider)

            divider.layoutParams = LinearLayout.LayoutParams(matchParent, divider.context.dip(5))
        }
    }

}
