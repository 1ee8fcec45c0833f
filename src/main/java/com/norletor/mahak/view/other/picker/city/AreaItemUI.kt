/*
 * Builds one row of an area list: a padded horizontal layout with an item background, holding a
 * single text view. setArea stores the area and pushes its title into titleText, whose bound
 * listener writes it into the text view; a click hands the stored area to onSelectCity.
 */
package com.norletor.mahak.view.other.picker.city

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.model.location.Area
import extensions.setDebouncedClickListener
import app.ui.base.BaseAnkoView
import observable.ObservableText
import ui.itemBackground
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class AreaItemUI(context:Context,private val onSelectCity: (Area) -> Unit) : BaseAnkoView(context){

    private val titleText = ObservableText()
    /**
     * Null until setArea is called, and clicks are ignored while it stays null.
     */
    private var area:Area?=null

    private val rootView: View
    init {
        val internals = AnkoInternals
        val root = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(context, 0)) as _LinearLayout
        root.background = root.itemBackground()
        root.horizontalPadding = root.context.dip(24)
        root.verticalPadding = root.context.dip(8)
        // Reads area at click time, so a reused row reports whatever area was set last.
        root.setDebouncedClickListener {
            this@AreaItemUI.area?.let { onSelectCity(it) }
        }

        val titleView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        titleText.bind { _, title ->
            bindCityTitle(titleView, title)
        }
        internals.addView(root, titleView)
        root.lparams(titleView, wrapContent, wrapContent)

        internals.addView(context, root)
        root.layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        rootView = root
    }
    override fun createView(): View {
        return rootView
    }

    private fun bindCityTitle(txv: AppCompatTextView, it: String?){
        txv.text = it
    }

    /**
     * Setting null clears both the stored area and the shown title, which also disables clicks.
     */
    fun setArea(value:Area?){
        this.area = value
        titleText.value = value?.title
    }

}
