/*
 * Builds a row of four circular theme swatches, with the swatch for the stored theme index marked
 * as selected. Each swatch's background is a state list: a thick-bordered circle when selected and
 * a plain filled circle otherwise, so toggling isSelected alone changes the look. selectedView
 * tracks the one selected swatch. Clicking another swatch moves the selection, stores the index in
 * EpubPrefs and then reports it through onChangedTheme.
 */
package com.norletor.mahak.module.reader.epub.ui.view.setting

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseAnkoView
import app.epub.EpubPrefs.INSTANCE as EpubPrefs
import extensions.getColorCompat
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ripple.circleDrawable
import ripple.createRoundedDrawable
import app.ui.ColorRes

class EpubSettingThemeUI(
        context: Context,
        private val onChangedTheme: (Int) -> Unit
) : BaseAnkoView(context) {
    private val rootView: View

    /**
     * Stays null if the stored theme index is outside 0..3; the first click then only selects,
     * with nothing to clear.
     */
    private var selectedView: View? = null

    init {
        val size42Dip = context.dip(42)

        val currentSelectedThemeId = EpubPrefs.getTheme()

        rootView = context.linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            for (i in 0..3) {
                // Each swatch sits centred in a frame with weight 1, so the four cells share the
                // row width equally while every swatch stays 42dp.
                frameLayout {
                    view {
                        background = buildThemeDrawable(i)
                        if (i == currentSelectedThemeId) {
                            isSelected = true
                            selectedView = this
                        } else {
                            isSelected = false
                        }
                        setOnClickListener {
                            this@EpubSettingThemeUI.onThemeSelected(this@view, i, it)
                        }
                    }.lparams(size42Dip, size42Dip) {
                        gravity = Gravity.CENTER
                    }
                }.lparams(0, wrapContent, 1f)
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    private fun onThemeSelected(elementSelf: View, indexThemeId: Int, v: View) {
        // Clicking the swatch that is already selected changes nothing and does not call
        // onChangedTheme.
        if (selectedView != elementSelf) {
            selectedView?.isSelected = false
            elementSelf.isSelected = true
            selectedView = elementSelf
            EpubPrefs.setTheme(indexThemeId)
            onChangedTheme(indexThemeId)
        }
    }

    override fun createView(): View {
        return rootView
    }

    private fun buildThemeDrawable(indexThemeId: Int): Drawable {
        return buildStateDrawable(
                themeColorSelected(indexThemeId),
                themeColor(indexThemeId)
        )
    }

    /**
     * With both drawables null this falls back to createRoundedDrawable; with only one null it
     * returns the other one, without any state handling.
     */
    private fun buildStateDrawable(drawableActive: Drawable?, drawableInActive: Drawable?): Drawable {
        if (drawableActive == null && drawableInActive == null) {
            return context.createRoundedDrawable()
        } else if (drawableActive != null && drawableInActive != null) {
            val stateListDrawable = StateListDrawable()
            // The selected state must be added before WILD_CARD, because StateListDrawable uses
            // the first matching entry and the wildcard matches every state.
            stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), drawableActive)
            stateListDrawable.addState(StateSet.WILD_CARD, drawableInActive)
            return stateListDrawable
        } else if (drawableActive == null) {
            return drawableInActive!!
        }
        return drawableActive
    }

    /**
     * Unselected look: a 1.5dp stroke in the fill colour, except for theme 0, whose white fill
     * gets a separate border colour. Any index above 2 uses the fourth fill.
     */
    private fun themeColor(indexThemeId: Int): Drawable? {
        return context.circleDrawable {
            strokeWidth = context.dip(1.5f)
            fillColor = when (indexThemeId) {
                0 -> Color.WHITE
                1 -> context.getColorCompat(ColorRes.secondThemeFill)
                2 -> context.getColorCompat(ColorRes.thirdThemeFill)
                else -> context.getColorCompat(ColorRes.fourthThemeFill)
            }
            strokeColor = if (indexThemeId == 0) context.getColorCompat(ColorRes.whiteThemeBorder) else fillColor
        }
    }

    /**
     * Selected look: the same fill for each index, with a thicker 3dp stroke in the shared
     * selected-border colour.
     */
    private fun themeColorSelected(indexThemeId: Int): Drawable? {
        return context.circleDrawable {
            strokeWidth = context.dip(3f)
            strokeColorRes = ColorRes.selectedThemeBorder
            fillColor = when (indexThemeId) {
                0 -> Color.WHITE
                1 -> context.getColorCompat(ColorRes.secondThemeFill)
                2 -> context.getColorCompat(ColorRes.thirdThemeFill)
                else -> context.getColorCompat(ColorRes.fourthThemeFill)
            }
        }
    }
}
