/*
 * Shows a row of four round colour swatches for the reader themes and lets the user pick one. The
 * init block builds one swatch per theme index 0..3 and marks the swatch matching the stored theme
 * as selected. Each swatch's background is a state list that swaps between a ringed and a plain
 * circle when the view's selected flag changes. A click moves the selection, writes the new index
 * to ReaderSettings and passes it to the callback.
 */
package com.norletor.mahak.view.reader.epub.setting

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import e3.ReaderSettings
import drawables.DrawableFactory
import compat.ColorResolver
import ui.MembersSection
import ankodsl.DimenUtils
import ankodsl.LayoutFactories
import ankodsl.LayoutParamSizes
import ankodsl.LinearContainerLayout
import ankodsl.TextViewFactory
import internals.ContextWrapper

class EpubSettingThemeUI constructor(
    context: Context,
    private val onChangedTheme: (theme: Int) -> Unit
) : MembersSection(context) {
    /**
     * Swatch currently marked selected; stays null when the stored theme is outside 0..3, so the
     * first click on any swatch always counts as a change.
     */
    private var selectedView: View? = null
    private val root: View

    init {
        val themeSize = DimenUtils.dpToPx(context, 42)
        val currentTheme = ReaderSettings.readerTheme

        val root = LayoutFactories.linearLayout(ContextWrapper.wrapContextIfNeeded(context, 0)) as LinearContainerLayout
        root.gravity = Gravity.CENTER_VERTICAL
        // Each cell gets width 0 and weight 1, so the four cells split the row width equally, with
        // a 42dp swatch centred in each.
        for (theme in 0..3) {
            val cell = LayoutFactories.frameLayout(
                ContextWrapper.wrapContextIfNeeded(ContextWrapper.getContext(root), 0)
            )
            val swatch = TextViewFactory.view(
                ContextWrapper.wrapContextIfNeeded(ContextWrapper.getContext(cell), 0)
            )
            swatch.background = theme.drawableFor()
            if (theme == currentTheme) {
                swatch.isSelected = true
                selectedView = swatch
            } else {
                swatch.isSelected = false
            }
            swatch.setOnClickListener {
                onThemeClicked(swatch, theme)
            }
            ContextWrapper.addView(cell, swatch)
            swatch.layoutParams = FrameLayout.LayoutParams(themeSize, themeSize).apply {
                gravity = Gravity.CENTER
            }
            ContextWrapper.addView(root, cell)
            root.setChildLayoutParams(cell, 0, LayoutParamSizes.wrapContent(), 1f)
        }
        ContextWrapper.addViewToContext(context, root)

        root.layoutParams =
            ViewGroup.MarginLayoutParams(LayoutParamSizes.matchParent(), LayoutParamSizes.wrapContent())

        this.root = root
    }

    private fun onThemeClicked(view: View, theme: Int) {
        // A click on the swatch that is already selected does nothing, so the callback fires only
        // on a real change. ReaderSettings is updated before the callback runs.
        if (selectedView != view) {
            selectedView?.isSelected = false
            selectedView = view
            view.isSelected = true
            ReaderSettings.readerTheme = theme
            onChangedTheme(theme)
        }
    }

    /**
     * The receiver is the theme index. The selected state gets a 3dp ring in colorPrimaryAdault;
     * the unselected state is a plain circle of the same fill.
     */
    private fun Int.drawableFor(): Drawable {
        return DrawableFactory.roundDrawable(context) {
            strokeWidth = DimenUtils.dpToPxF(context, 3f)
            strokeColor = ir.yadgirinovin.R.color.colorPrimaryAdault
            fillColor = themeFillColor(context)
            filled = true
        }.createDrawable(
            DrawableFactory.circleDrawable(context) {
                // If theme is bright, then show a stroke
                strokeWidth = when (this@drawableFor) {
                    // Theme 0 gets a 1.5dp edge; indices 1 to 3 have no stroke.
                    0 -> DimenUtils.dpToPxF(context, 1.5f)
                    else -> 0f
                }
                fillColor = themeFillColor(context)
            }
        )
    }

    /**
     * Any index other than 0, 1 or 2 falls to the dark mode colour, not only 3.
     */
    private fun Int.themeFillColor(context: Context): Int = when (this) {
        0 -> Color.WHITE
        1 -> ColorResolver.getColor(context, ir.yadgirinovin.R.color.reader_bg_paper_color)
        2 -> ColorResolver.getColor(context, ir.yadgirinovin.R.color.reader_bg_bluegray_color)
        else -> ColorResolver.getColor(context, ir.yadgirinovin.R.color.reader_dark_mode_bg_color)
    }

    /**
     * If both drawables exist, they are combined so the receiver shows when selected and the other
     * shows otherwise. If only one exists, it is returned as is. If neither exists, a fallback
     * drawable is returned.
     */
    private fun Drawable?.createDrawable(other: Drawable?): Drawable {
        return if (this == null && other == null) DrawableFactory.fallbackDrawable(context)
        else if (this != null && other != null) StateListDrawable().apply {
            // The selected state must be added before the wild card. A StateListDrawable uses the
            // first matching entry, and the wild card matches every state.
            addState(intArrayOf(android.R.attr.state_selected), this@createDrawable)
            addState(StateSet.WILD_CARD, other)
        } else this ?: other!!
    }

    override fun getView(): View {
        return root
    }
}
