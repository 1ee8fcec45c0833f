/*
 * Builds a row of four equally wide buttons that step the reader's line spacing and page padding
 * down or up. Both values are read once from EpubPrefs into fields. Each click goes through a
 * companion helper that checks the bound and computes the new value. The helper then sets the
 * enabled state of the pressed button and of its opposite, and writes both the field and
 * EpubPrefs. Line spacing moves in steps of 0.05 within 0.5..5, and padding moves in steps of 1
 * within 0..40. Init does not set the buttons' enabled state, so each helper's guard is what turns
 * away a click at a bound.
 */
package com.norletor.mahak.module.reader.epub.ui.view.setting

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import attr.AttrIds
import app.ui.base.BaseAnkoView
import app.epub.EpubPrefs.INSTANCE as EpubPrefs
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import app.ui.DrawableRes

class EpubSettingSpaceUI(context: Context) : BaseAnkoView(context) {
    private val rootView: View

    /**
     * Current line spacing, kept equal to the value last written to EpubPrefs by the click
     * helpers.
     */
    private var lineSpacing: Float
    private var padding: Int

    private lateinit var btnLineSpaceDecrease: AppCompatImageView
    private lateinit var btnLineSpaceIncrease: AppCompatImageView
    private lateinit var btnPaddingIncrease: AppCompatImageView
    private lateinit var btnPaddingDecrease: AppCompatImageView

    init {
        val padding8Dip = context.dip(8)

        lineSpacing = EpubPrefs.getLineSpace()
        padding = EpubPrefs.getPadding()
        rootView = context.linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            btnLineSpaceDecrease = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                // Reads the theme's clickableBackground attribute and recycles the TypedArray at
                // once, since only the id is needed; a missing attribute yields 0, which leaves
                // the button without a background. Zero width with weight 1 gives each of the four
                // buttons an equal share of the row.
                val typedArray = context.obtainStyledAttributes(intArrayOf(AttrIds.clickableBackground))
                val resourceId = typedArray.getResourceId(0, 0)
                typedArray.recycle()
                setBackgroundResource(resourceId)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageResource = DrawableRes.icLineSpaceDecrease
                setPadding(padding8Dip, padding8Dip, padding8Dip, padding8Dip)
                setOnClickListener {
                    // The outer instance is passed so the helper can reach the fields and the
                    // opposite button; this is the clicked button itself.
                    decreaseLineSpace(this@EpubSettingSpaceUI, this, it)
                }
            }.lparams(0, wrapContent, 1f)
            btnLineSpaceIncrease = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                val typedArray = context.obtainStyledAttributes(intArrayOf(AttrIds.clickableBackground))
                val resourceId = typedArray.getResourceId(0, 0)
                typedArray.recycle()
                setBackgroundResource(resourceId)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageResource = DrawableRes.icLineSpaceIncrease
                setPadding(padding8Dip, padding8Dip, padding8Dip, padding8Dip)
                setOnClickListener {
                    increaseLineSpace(this@EpubSettingSpaceUI, this, it)
                }
            }.lparams(0, wrapContent, 1f)

            btnPaddingIncrease = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                val typedArray = context.obtainStyledAttributes(intArrayOf(AttrIds.clickableBackground))
                val resourceId = typedArray.getResourceId(0, 0)
                typedArray.recycle()
                setBackgroundResource(resourceId)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageResource = DrawableRes.icPaddingIncrease
                setPadding(padding8Dip, padding8Dip, padding8Dip, padding8Dip)
                setOnClickListener {
                    increasePadding(this@EpubSettingSpaceUI, this, it)
                }
            }.lparams(0, wrapContent, 1f)
            btnPaddingDecrease = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                val typedArray = context.obtainStyledAttributes(intArrayOf(AttrIds.clickableBackground))
                val resourceId = typedArray.getResourceId(0, 0)
                typedArray.recycle()
                setBackgroundResource(resourceId)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageResource = DrawableRes.icPaddingDecrease
                setPadding(padding8Dip, padding8Dip, padding8Dip, padding8Dip)
                setOnClickListener {
                    decreasePadding(this@EpubSettingSpaceUI, this, it)
                }
            }.lparams(0, wrapContent, 1f)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    companion object {
        /**
         * Lowers line spacing by 0.05, but not below 0.5, and a click at 0.5 is a no-op. maxOf
         * lands exactly on 0.5 even when float error leaves the value just above it: 0.5000001 -
         * 0.05 clamps to 0.5 instead of becoming 0.4500001.
         */
        @JvmStatic
        private fun decreaseLineSpace(view: EpubSettingSpaceUI, elementSelf: AppCompatImageView, v: View) {
            val currentLineSpace = view.lineSpacing
            if (currentLineSpace > 0.5f) {
                val newLineSpace = maxOf(currentLineSpace - 0.05f, 0.5f)
                // Only the pressed button is disabled at its bound; the opposite one is re-enabled
                // whenever the new value is inside its own bound.
                if (newLineSpace <= 0.5f) {
                    elementSelf.isEnabled = false
                }
                view.btnLineSpaceIncrease.isEnabled = (newLineSpace < 5f)
                view.lineSpacing = newLineSpace
                EpubPrefs.setLineSpace(newLineSpace)
            }
        }

        /**
         * Mirror of decreaseLineSpace: raises by 0.05 and clamps to 5 with minOf, so 4.98 becomes
         * 5.0 rather than 5.03, which then disables this button.
         */
        @JvmStatic
        private fun increaseLineSpace(view: EpubSettingSpaceUI, elementSelf: AppCompatImageView, v: View) {
            val currentLineSpace = view.lineSpacing
            if (currentLineSpace < 5f) {
                val newLineSpace = minOf(currentLineSpace + 0.05f, 5f)
                if (newLineSpace >= 5f) {
                    elementSelf.isEnabled = false
                }
                view.btnLineSpaceDecrease.isEnabled = (newLineSpace > 0.5f)
                view.lineSpacing = newLineSpace
                EpubPrefs.setLineSpace(newLineSpace)
            }
        }

        /**
         * Raises padding by 1 up to 40; integers hit the bound exactly, so 39 becomes 40, which
         * disables this button and enables decrease because 40 > 0.
         */
        @JvmStatic
        private fun increasePadding(view: EpubSettingSpaceUI, elementSelf: AppCompatImageView, v: View) {
            val currentPadding = view.padding
            if (currentPadding < 40) {
                val newPadding = currentPadding + 1
                if (newPadding == 40) {
                    elementSelf.isEnabled = false
                }
                view.btnPaddingDecrease.isEnabled = (newPadding > 0)
                view.padding = newPadding
                EpubPrefs.setPadding(newPadding)
            }
        }

        /**
         * Lowers padding by 1 down to 0; reaching 0 disables this button, and increase is enabled
         * again because the result is below 40.
         */
        @JvmStatic
        private fun decreasePadding(view: EpubSettingSpaceUI, elementSelf: AppCompatImageView, v: View) {
            val currentPadding = view.padding
            if (currentPadding > 0) {
                val newPadding = currentPadding - 1
                if (newPadding == 0) {
                    elementSelf.isEnabled = false
                }
                view.btnPaddingIncrease.isEnabled = (newPadding < 40)
                view.padding = newPadding
                EpubPrefs.setPadding(newPadding)
            }
        }
    }
}
