/*
 * Builds a row of four equal-width borderless buttons that step the reader's line spacing and page
 * padding, writing each new value straight to ReaderSettings. The current values are loaded once
 * into the lineSpacing and padding fields. Each click changes the field, saves it and updates the
 * enabled state of both buttons in its pair. Line spacing moves in steps of 0.05 between 0.5 and
 * 5.0, and padding moves in steps of 1 between 0 and 40. A button disables itself on reaching its
 * bound and re-enables its opposite.
 */
package com.norletor.mahak.view.reader.epub.setting

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import ir.yadgirinovin.R
import settings.ReaderSettings
import ui.MembersSection
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class EpubSettingSpaceUI(context: Context) : MembersSection(context) {

    private val root: View

    /**
     * Working copy of ReaderSettings.lineSpace; the default is replaced in init before any button
     * is built.
     */
    private var lineSpacing : Float = 1.1f
    private var padding : Int = 12

    /**
     * Assigned in init only after the click listeners that use them are created. This works
     * because those listeners read them only on a click, which cannot happen before init finishes.
     */
    private lateinit var btnPaddingIncrease: AppCompatImageView
    private lateinit var btnPaddingDecrease: AppCompatImageView
    private lateinit var btnLineSpaceIncrease: AppCompatImageView
    private lateinit var btnLineSpaceDecrease: AppCompatImageView

    init {
        val px8 = context.dip(8)

        lineSpacing = ReaderSettings.lineSpace
        padding = ReaderSettings.padding

        val layout = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(context, 0))
        layout.gravity = Gravity.CENTER_VERTICAL

        val lineSpaceDecrease = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0), null, 0).apply new@{

            // Resolves the theme's borderless ripple background for touch feedback. The TypedArray
            // is recycled once read, and a missing attribute gives id 0, which leaves the view
            // without a background.
            this@new.context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackgroundBorderless)).also {
                setBackgroundResource(it.getResourceId(0,0))
            }.recycle()
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            this.imageResource = R.drawable.ic_vector_line_space_decrease
            setPadding(px8,px8,px8,px8)
            setOnClickListener {
                if (lineSpacing > 0.5f){
                    // Rounding to two decimals stops float error from building up over many
                    // clicks, so 1.1 - 0.05 gives exactly 1.05 as a two-place value. The coerce
                    // keeps the result at 0.5 or above.
                    lineSpacing = Math.round((lineSpacing - 0.05f).coerceAtLeast(0.5f) * 100) / 100f
                    if (lineSpacing <= 0.5f){
                        this@new.isEnabled = false
                    }
                    // Re-enables the increase button if an earlier click had disabled it at the
                    // top bound.
                    btnLineSpaceIncrease.isEnabled = lineSpacing < 5.0f
                    ReaderSettings.lineSpace = lineSpacing
                }
            }
        }
        AnkoInternals.addView(layout, lineSpaceDecrease)
        // Width 0 with weight 1 gives each of the four buttons an equal share of the row.
        btnLineSpaceDecrease = layout.lparams(lineSpaceDecrease, 0, wrapContent, 1.0f)

        val lineSpaceIncrease = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0), null, 0).apply new@{

            this@new.context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackgroundBorderless)).also {
                setBackgroundResource(it.getResourceId(0,0))
            }.recycle()
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            this.imageResource = R.drawable.ic_vector_line_space_increase
            setPadding(px8,px8,px8,px8)
            setOnClickListener {
                if (lineSpacing < 5.0f){
                    // Clamps any overshoot, so 4.98 + 0.05 = 5.03 becomes 5.0, which then disables
                    // this button.
                    lineSpacing = Math.round((lineSpacing + 0.05f).coerceAtMost(5.0f) * 100) / 100f
                    if (lineSpacing >= 5.0f){
                        this@new.isEnabled = false
                    }
                    btnLineSpaceDecrease.isEnabled = lineSpacing > 0.5f
                    ReaderSettings.lineSpace = lineSpacing
                }
            }
        }
        AnkoInternals.addView(layout, lineSpaceIncrease)
        btnLineSpaceIncrease = layout.lparams(lineSpaceIncrease, 0, wrapContent, 1.0f)

        val paddingIncrease = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0), null, 0).apply new@{

            this@new.context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackgroundBorderless)).also {
                setBackgroundResource(it.getResourceId(0,0))
            }.recycle()
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            this.imageResource = R.drawable.ic_vector_padding_decrease
            setPadding(px8,px8,px8,px8)
            setOnClickListener {
                // Padding is a whole number stepped by one, so it reaches 40 exactly and the
                // equality test below is enough to disable the button.
                if (padding < 40){
                    padding++
                    if (padding == 40){
                        this@new.isEnabled = false
                    }
                    btnPaddingDecrease.isEnabled = padding > 0
                    ReaderSettings.padding = padding
                }
            }
        }
        AnkoInternals.addView(layout, paddingIncrease)
        btnPaddingIncrease = layout.lparams(paddingIncrease, 0, wrapContent, 1.0f)

        val paddingDecrease = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0), null, 0).apply new@{

            this@new.context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackgroundBorderless)).also {
                setBackgroundResource(it.getResourceId(0,0))
            }.recycle()
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            this.imageResource = R.drawable.ic_vector_padding_increase
            setPadding(px8,px8,px8,px8)
            setOnClickListener {
                if (padding > 0){
                    // Stepping down from 1 reaches 0 exactly, which disables this button and lets
                    // the increase button work again.
                    padding--
                    if (padding == 0){
                        this@new.isEnabled = false
                    }
                    btnPaddingIncrease.isEnabled = padding < 40
                    ReaderSettings.padding = padding
                }
            }
        }
        AnkoInternals.addView(layout, paddingDecrease)
        btnPaddingDecrease = layout.lparams(paddingDecrease, 0, wrapContent, 1.0f)

        AnkoInternals.addView(context, layout)
        root = layout.apply {

            // Makes the row fill the parent's width and take the height of its tallest button.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)

        }

    }

    override fun provideView(): View {
        return root
    }

    companion object

}
