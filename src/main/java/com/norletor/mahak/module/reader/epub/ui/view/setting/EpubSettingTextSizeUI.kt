/*
 * Builds a row with a text-size decrease button at one end and an increase button at the other.
 * The size is read once from EpubPrefs. Each click goes through a companion helper that moves the
 * size by 1 within 12..25, updates which buttons are enabled, and writes both the field and
 * EpubPrefs.
 */
package com.norletor.mahak.module.reader.epub.ui.view.setting

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.ui.base.BaseAnkoView
import app.epub.EpubPrefs.INSTANCE as EpubPrefs
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.ui.DrawableRes
import ui.StyleRes
import common.buildDrawable

class EpubSettingTextSizeUI(context: Context) : BaseAnkoView(context) {
    private val rootView: View

    /**
     * Current reader text size, kept equal to the value last written to EpubPrefs by the helpers.
     */
    private var textSize: Float

    private lateinit var btnTextSizeDecrease: AppCompatImageView
    private lateinit var btnTextSizeIncrease: AppCompatImageView

    init {
        val padding8Dip = context.dip(8)

        textSize = EpubPrefs.getTextSize()

        rootView = context.linearLayout {
            background = buildDrawable()
            gravity = Gravity.CENTER_VERTICAL
            val paddingAll = dip(4)
            setPadding(paddingAll, paddingAll, paddingAll, paddingAll)
            btnTextSizeDecrease = ankoView({ AppCompatImageView(it, null, StyleRes.iconButton) }, theme = StyleRes.iconButton) {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageResource = DrawableRes.icTextSizeDecrease
                setPadding(padding8Dip, padding8Dip, padding8Dip, padding8Dip)
                setOnClickListener {
                    // The outer instance is passed so the helper can reach textSize and the
                    // opposite button; this is the clicked button.
                    decreaseTextSize(this@EpubSettingTextSizeUI, this, it)
                }
            }.lparams(wrapContent, wrapContent)
            // Spacer that pushes the two buttons to the ends
            view().lparams(0, dip(1), 1f)
            btnTextSizeIncrease = ankoView({ AppCompatImageView(it, null, StyleRes.iconButton) }, theme = StyleRes.iconButton) {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageResource = DrawableRes.icTextSizeIncrease
                setPadding(padding8Dip, padding8Dip, padding8Dip, padding8Dip)
                setOnClickListener {
                    increaseTextSize(this@EpubSettingTextSizeUI, this, it)
                }
            }.lparams(wrapContent, wrapContent)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    companion object {
        /**
         * Lowers the size by 1 while it is above 12, so a click at 12 is a no-op. For example, 13
         * becomes 12, which disables this button and enables increase because 12 < 25.
         */
        @JvmStatic
        private fun decreaseTextSize(view: EpubSettingTextSizeUI, elementSelf: AppCompatImageView, v: View) {
            val currentTextSize = view.textSize
            if (currentTextSize > 12f) {
                val newTextSize = currentTextSize - 1f
                // Whole-number floats are exact, so the equality test hits 12 when stepping down
                // from a whole-number size.
                if (newTextSize == 12f) {
                    elementSelf.isEnabled = false
                }
                view.btnTextSizeIncrease.isEnabled = (newTextSize < 25)
                view.textSize = newTextSize
                EpubPrefs.setTextSize(newTextSize)
            }
        }

        /**
         * Raises the size by 1 while it is below 25. For example, 24 becomes 25, which disables
         * this button and enables decrease because 25 > 12.
         */
        @JvmStatic
        private fun increaseTextSize(view: EpubSettingTextSizeUI, elementSelf: AppCompatImageView, v: View) {
            val currentTextSize = view.textSize
            if (currentTextSize < 25f) {
                val newTextSize = currentTextSize + 1f
                if (newTextSize == 25f) {
                    elementSelf.isEnabled = false
                }
                view.btnTextSizeDecrease.isEnabled = (newTextSize > 12)
                view.textSize = newTextSize
                EpubPrefs.setTextSize(newTextSize)
            }
        }
    }
}
