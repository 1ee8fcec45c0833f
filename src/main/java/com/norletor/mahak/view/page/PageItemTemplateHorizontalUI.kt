/*
 * Builds a horizontal template item: a rounded, bordered frame around a padded row that holds a
 * picture placeholder followed by a column of two rounded bars. Sizes come from PageItemSizer, so
 * the frame and the inner row both take itemSize and the placeholder takes picSize. The
 * placeholder and the bars are filled with colorLd and carry no real content. The tree is built
 * once at construction, and createView returns it.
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
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.helpers.PageItemSizer
import app.ui.widget.RoundedFrameLayout

@SuppressLint("ViewConstructor")
class PageItemTemplateHorizontalUI(
    context: Context,
    config: PageConfig
) : PageItemTemplateUI(context) {

    private val rootView: View = run {

        // 8dp, used both as the gap after the picture placeholder and as the height of the second
        // bar.
        val margin = context.dip(8)
        val itemMediaRadius = config.getItemMediaRadius(context)
        val size = PageItemSizer.INSTANCE.getItemSize(context, config, false)

        context.ankoView({ RoundedFrameLayout(it) }, theme = 0) {

            backgroundColor = config.getItemBackgroundColor()

            borderSize = config.iStrokeSize
            borderColor = config.getItemStrokeColorInt()

            val itemRadius = config.getItemRadius(context)
            radiuses = itemRadius.toFloatArray8()

            linearLayout {

                config.setItemPadding(this)

                // The placeholder corners follow the media radius rather than the item radius, and
                // it draws no border.
                ankoView({ RoundedFrameLayout(it) }, theme = 0) {

                    radiuses = itemMediaRadius.toFloatArray8()
                    borderSize = 0f
                    backgroundColor = colorFromView(R.color.colorLd)

                }.lparams(size.picSize.width, size.picSize.height) {
                    // iMediaPosition decides where the placeholder sits vertically within the row.
                    gravity = PageConfig.Position.toGravity(config.iMediaPosition)
                    setMarginEnd(margin)
                }

                verticalLayout {

                    // The first bar is 10dp tall with a 10dp corner radius and ends 32dp before
                    // the column's end edge.
                    view {
                        setBackground(roundDrawable(this) {
                            setCornerRadius(dip(10f))
                            setFillColorRes(R.color.colorLd)
                        })

                    }.lparams(matchParent, dip(10)) {
                        setMarginEnd(dip(32))
                    }

                    // The second bar is shorter at 8dp and ends 48dp early, so it looks narrower
                    // than the first.
                    view {
                        setBackground(roundDrawable(this) {
                            setCornerRadius(dip(8f))
                            setFillColorRes(R.color.colorLd)
                        })

                    }.lparams(matchParent, margin) {
                        setMarginEnd(dip(48))
                    }


                }.lparams(matchParent, wrapContent)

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
