/*
 * Builds a row with a decrease button at the left, an increase button at the right and a
 * stretching empty view between them, all on a background from AlertPresenter.buttonBackground.
 * The text size is read once from ReaderSettings.textSize into a field. Each click moves it by 1.0
 * within 12 to 25, saves it back, disables the clicked button at its bound and re-enables the
 * other button.
 */
package com.norletor.mahak.view.reader.epub.setting

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.view.general.AlertPresenter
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

class EpubSettingTextSizeUI(context: Context) : MembersSection(context) {

    private val root: View

    /**
     * Working copy of ReaderSettings.textSize; the default is replaced in init.
     */
    private var textSize: Float = 13.0f
    /**
     * Read only inside click handlers, which cannot run until init has assigned both fields.
     */
    private lateinit var btnTextSizeIncrease: AppCompatImageView
    private lateinit var btnTextSizeDecrease: AppCompatImageView

    init {
        val px8 = context.dip(8)
        textSize = ReaderSettings.textSize

        val layout = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(context, 0))
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.background = AlertPresenter.buttonBackground(context)

        layout.context.dip(4).also {
            layout.setPadding(it, it, it, it)
        }

        val textSizeDecrease = AppCompatImageView(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), R.style.ButtonTheme_Gray), null, R.style.ButtonTheme_Gray
        ).apply new@ {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            this.imageResource = R.drawable.ic_vector_font_size_decrease
            setPadding(px8,px8,px8,px8)
            setOnClickListener {
                // Steps of 1.0 from a whole-number size stay exact in float, so the equality
                // checks hit the bounds; going from 13 to 12 disables this button.
                if (textSize > 12.0f){
                    textSize -= 1.0f
                    if (textSize == 12.0f){
                        this@new.isEnabled = false
                    }
                    // Re-enables the increase button if it had been disabled at 25.
                    btnTextSizeIncrease.isEnabled = textSize < 25.0f
                    ReaderSettings.textSize = textSize
                }
            }
        }
        AnkoInternals.addView(layout, textSizeDecrease)
        btnTextSizeDecrease = layout.lparams(textSizeDecrease, wrapContent, wrapContent)

        // An empty view with zero width and weight 1 takes all the spare width, pushing the two
        // buttons to opposite ends of the row; its height is 1dp.
        val divider: View = AnkoFactories.VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0))
        AnkoInternals.addView(layout, divider)
        layout.lparams(divider, 0, layout.context.dip(1), 1.0f)

        val textSizeIncrease = AppCompatImageView(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), R.style.ButtonTheme_Gray), null, R.style.ButtonTheme_Gray
        ).apply new@ {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            this.imageResource = R.drawable.ic_vector_font_size_increase
            setPadding(px8,px8,px8,px8)
            setOnClickListener {
                if (textSize < 25.0f){
                    textSize += 1.0f
                    // Going from 24 to 25 disables this button, and the decrease button is
                    // re-enabled below.
                    if (textSize == 25.0f){
                        this@new.isEnabled = false
                    }
                    btnTextSizeDecrease.isEnabled = textSize > 12.0f
                    ReaderSettings.textSize = textSize
                }
            }
        }
        AnkoInternals.addView(layout, textSizeIncrease)
        btnTextSizeIncrease = layout.lparams(textSizeIncrease, wrapContent, wrapContent)

        AnkoInternals.addView(context, layout)
        root = layout.apply {

            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)

        }

    }

    override fun provideView(): View {
        return root
    }

}
