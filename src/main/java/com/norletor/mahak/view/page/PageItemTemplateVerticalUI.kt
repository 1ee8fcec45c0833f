/*
 * Builds a vertical template item: a rounded, bordered frame around a padded column that holds a
 * picture placeholder and one rounded bar below it. Sizes come from PageItemSizer: the frame and
 * the column take itemSize, and the placeholder takes picSize, aligned by iMediaPosition. Both
 * shapes are filled with colorLd and show no real content. The tree is built once at construction,
 * and createView returns that instance.
 */
package com.norletor.mahak.view.page

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norletor.mahak.R
import com.norletor.mahak.model.PageConfig
import drawable.roundDrawable
import extensions.colorFromView
import org.jetbrains.anko.lparams
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import app.helpers.PageItemSizer
import app.ui.widget.RoundedFrameLayout

@SuppressLint("ViewConstructor")
class PageItemTemplateVerticalUI(
    context: Context,
    config: PageConfig
) : PageItemTemplateUI(context) {

    private val rootView: View = run {

        // 8dp, used as the gap between the placeholder and the bar.
        val margin = context.dip(8)
        val itemMediaRadius = config.getItemMediaRadius(context)
        val size = PageItemSizer.INSTANCE.getItemSize(context, config, false)

        context.ankoView({ RoundedFrameLayout(it) }, theme = 0) {

            backgroundColor = config.getItemBackgroundColor()

            borderColor = config.getItemStrokeColorInt()
            borderSize = config.iStrokeSize

            val itemRadius = config.getItemRadius(context)
            radiuses = itemRadius.toFloatArray8()

            verticalLayout {

                config.setItemPadding(this)

                // The placeholder corners follow the media radius and it draws no border, while
                // the outer frame uses the item radius and stroke.
                ankoView({ RoundedFrameLayout(it) }, theme = 0) {

                    radiuses = itemMediaRadius.toFloatArray8()
                    backgroundColor = colorFromView(R.color.colorLd)
                    borderSize = 0f

                }.lparams(size.picSize.width, size.picSize.height) {
                    // In a vertical layout this gravity shifts the placeholder horizontally when
                    // it is narrower than the column.
                    gravity = PageConfig.Position.toGravity(config.iMediaPosition)
                }

                // The bar is 10dp tall with 8dp corners, sits 8dp below the placeholder and stops
                // 48dp short of the end.
                view {
                    setBackground(roundDrawable(this) {
                        setCornerRadius(dip(8f))
                        setFillColorRes(R.color.colorLd)
                    })

                }.lparams(matchParent, dip(10)) {
                    topMargin = margin
                    setMarginEnd(dip(48))
                }


            }.lparams(size.itemSize.width, size.itemSize.height)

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
                    config.setItemMargin(context, this)
                }
            }
        }

    }

    override fun createView(): View = rootView
}
