/*
 * Builds the reader settings card: a white, rounded, elevated frame holding a vertical column of
 * four sections for brightness, theme, text size and spacing. Each section is full width with an
 * 8dp margin. The brightness, theme and spacing sections are 72dp tall and the text size section
 * is 42dp. Only the theme section reports back, through Listener.
 */
package com.norletor.mahak.view.reader.epub.setting

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.FrameLayout
import com.norletor.mahak.module.reader.epub.ui.view.setting.EpubSettingBrightnessUI
import com.norletor.mahak.module.reader.epub.ui.view.setting.EpubSettingSpaceUI
import com.norletor.mahak.module.reader.epub.ui.view.setting.EpubSettingTextSizeUI
import com.norletor.mahak.module.reader.epub.ui.view.setting.EpubSettingThemeUI
import ui.roundStrokeDrawable
import ui.MembersSection
import ankodsl.ColumnLayoutFactory
import ankodsl.DimenUtils
import ankodsl.LayoutFactories
import ankodsl.LayoutParamSizes
import ankodsl.LinearContainerLayout
import internals.ContextWrapper

class EpubSettingsUI constructor(
    context: Context, val listener: Listener
) : MembersSection(context) {
    private val root: View

    /**
     * The only callback to the host; it is called with the theme index each time the user picks a
     * different theme.
     */
    interface Listener {
        fun onThemeChanged(theme: Int)
    }

    init {
        val height = DimenUtils.dpToPx(context, 72)
        val margin = DimenUtils.dpToPx(context, 8)
        // Applied as the column's fixed width. With the 8dp padding on each side, the card comes
        // to 276dp wide.
        val maxWidth = DimenUtils.dpToPx(context, 260)
        val root = LayoutFactories.frameLayout(ContextWrapper.wrapContextIfNeeded(context, 0))
        root.background = roundStrokeDrawable(context) {
            fillColor = Color.WHITE
            cornerRadius = DimenUtils.dpToPxF(root.context, 16f)
        }
        root.elevation = DimenUtils.dpToPxF(root.context, 8f)
        root.setPadding(margin, margin, margin, margin)
        val container = ColumnLayoutFactory.verticalLayout(
            ContextWrapper.wrapContextIfNeeded(ContextWrapper.getContext(root), 0)
        ) as LinearContainerLayout
        container.addView(
            EpubSettingBrightnessUI(context).createView(),
            LinearLayout.LayoutParams(LayoutParamSizes.matchParent(), height).apply {
                LayoutParamSizes.setMargin(this, margin)
            }
        )
        // Forwards the chosen theme index unchanged to the listener supplied to this class.
        container.addView(
            EpubSettingThemeUI(context) { listener.onThemeChanged(it) }.createView(),
            LinearLayout.LayoutParams(LayoutParamSizes.matchParent(), height).apply {
                LayoutParamSizes.setMargin(this, margin)
            }
        )
        container.addView(
            EpubSettingTextSizeUI(context).createView(),
            LinearLayout.LayoutParams(LayoutParamSizes.matchParent(), DimenUtils.dpToPx(container.context, 42)).apply {
                LayoutParamSizes.setMargin(this, margin)
            }
        )
        container.addView(
            EpubSettingSpaceUI(context).createView(),
            LinearLayout.LayoutParams(LayoutParamSizes.matchParent(), height).apply {
                LayoutParamSizes.setMargin(this, margin)
            }
        )
        ContextWrapper.addView(root, container)
        container.layoutParams = FrameLayout.LayoutParams(
            maxWidth,
            LayoutParamSizes.wrapContent()
        )
        ContextWrapper.addViewToContext(context, root)
        // The card wraps its content, so its size comes from the 260dp column plus padding rather
        // than from the parent.
        root.layoutParams = ViewGroup.MarginLayoutParams(LayoutParamSizes.wrapContent(), LayoutParamSizes.wrapContent())
        this.root = root
    }

    /**
     * Returns the outer card frame, not the inner column.
     */
    override fun getContainer(): View {
        return root
    }
}
