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
import yn.b_2
import yn.c_2
import yn.g_2
import yn.i_2
import yn.k_2
import zn.a_2

/**
 * Row with decrease and increase buttons for text size, separated by a divider; every change is
 * saved to ReaderSettings.
 */
class EpubSettingTextSizeUI(context: Context) : MembersSection(context) {

    private val root: View

    /**
     * Placeholder; init replaces it with the stored text size.
     */
    private var textSize: Float = 13.0f
    private lateinit var btnTextSizeIncrease: AppCompatImageView
    private lateinit var btnTextSizeDecrease: AppCompatImageView

    init {
        val px8 = i_2.c(context, 8)
        textSize = ReaderSettings.textSize

        val layout = c_2.a_5.c().invoke(a_2.a.e(context, 0))
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.background = AlertPresenter.buttonBackground(context)

        i_2.c(layout.context, 4).also {
            layout.setPadding(it, it, it, it)
        }

        val textSizeDecrease = AppCompatImageView(
            a_2.a.e(a_2.a.d(layout), R.style.ButtonTheme_Gray), null, R.style.ButtonTheme_Gray
        ).apply new@ {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            k_2.e(this, R.drawable.ic_vector_font_size_decrease)
            setPadding(px8,px8,px8,px8)
            setOnClickListener {
                // Text size stays within 12..25 in whole steps, e.g. 13 becomes 12, which disables
                // this button.
                if (textSize > 12.0f){
                    textSize -= 1.0f
                    if (textSize == 12.0f){
                        this@new.isEnabled = false
                    }
                    // btnTextSizeIncrease is assigned further down; clicks only arrive after init,
                    // so it is set by then.
                    btnTextSizeIncrease.isEnabled = textSize < 25.0f
                    ReaderSettings.textSize = textSize
                }
            }
        }
        a_2.a.c(layout, textSizeDecrease)
        btnTextSizeDecrease = layout.a(textSizeDecrease, g_2.b(), g_2.b())

        val divider: View = b_2.a_5.g().invoke(a_2.a.e(a_2.a.d(layout), 0))
        a_2.a.c(layout, divider)
        layout.b(divider, 0, i_2.c(layout.context, 1), 1.0f)

        val textSizeIncrease = AppCompatImageView(
            a_2.a.e(a_2.a.d(layout), R.style.ButtonTheme_Gray), null, R.style.ButtonTheme_Gray
        ).apply new@ {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            k_2.e(this, R.drawable.ic_vector_font_size_increase)
            setPadding(px8,px8,px8,px8)
            setOnClickListener {
                // Mirror of decrease: reaching 25 disables this button, and any value above 12
                // re-enables decrease.
                if (textSize < 25.0f){
                    textSize += 1.0f
                    if (textSize == 25.0f){
                        this@new.isEnabled = false
                    }
                    btnTextSizeDecrease.isEnabled = textSize > 12.0f
                    ReaderSettings.textSize = textSize
                }
            }
        }
        a_2.a.c(layout, textSizeIncrease)
        btnTextSizeIncrease = layout.a(textSizeIncrease, g_2.b(), g_2.b())

        a_2.a.b(context, layout)
        root = layout.apply {

            layoutParams = ViewGroup.MarginLayoutParams(g_2.a(), g_2.b())

        }

    }

    override fun provideView(): View {
        return root
    }

}
