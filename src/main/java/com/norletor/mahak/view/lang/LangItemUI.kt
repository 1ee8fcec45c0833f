/*
 * Builds one language tile: a 70dp rounded square with a centred title, sized for a flexbox grid.
 * setLang stores the language and binds its title and selection state to the root view. A click on
 * the frame passes the stored language to onSelectLang and does nothing while none is set.
 */
package com.norletor.mahak.view.lang

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.AppConfig
import com.google.android.flexbox.FlexboxLayoutManager
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent
import res.R
import ui.ripple.RoundedDrawable
import ripple.roundDrawable

class LangItemUI(
    context: Context,
    private val onSelectLang: (AppConfig.Lang) -> Unit
) : BaseAnkoView(context) {

    private lateinit var txtTitle: TextView
    /**
     * Stays null until setLang is called, and clicks are ignored while it is null.
     */
    private var lang : AppConfig.Lang? = null
    private val root = context.frameLayout {
        background = roundDrawable {
            // styleItem runs inside the drawable builder, so it also attaches the frame's click
            // listener.
            styleItem(this@frameLayout, this)
        }

        txtTitle = ankoView({ AppCompatTextView(it) }, 0) {
            textColorResource = R.color.lang_accent
        }.lparams(wrapContent, wrapContent) {
            gravity = Gravity.CENTER
        }
    }.apply {
        // Each tile takes 70dp plus a 4dp margin on every side, 78dp in total per row slot.
        val size = dip(70)
        layoutParams = FlexboxLayoutManager.LayoutParams(size, size).apply { margin = dip(4) }
    }

    private fun bindLang(lang: AppConfig.Lang?){
        if(lang == null) {
            txtTitle.text = null
            // A null language also clears the selection, so the tile shows no leftover highlight.
            createView().isSelected = false
            return
        }
        txtTitle.text = lang?.title
        // The selected state is set on the root frame, and a language without it counts as
        // unselected.
        createView().isSelected = lang?.isSelected ?: false
    }

    override fun createView(): View = root

    private fun styleItem(frameLayout: FrameLayout, roundedDrawable: RoundedDrawable){
        roundedDrawable.cornerRadius = frameLayout.dip(6f)
        roundedDrawable.fillColorRes = R.color.lang_item_background
        // Here this is the LangItemUI, so the click reads whatever language is current at click
        // time.
        frameLayout.setOnClickListener { onItemClick(this) }
    }
    private fun onItemClick(ui : LangItemUI){
        ui.lang?.let( ui.onSelectLang)
    }

    fun setLang(value : AppConfig.Lang?){
        lang = value
        bindLang(lang)
    }

}
