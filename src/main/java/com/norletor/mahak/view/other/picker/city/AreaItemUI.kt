package com.norletor.mahak.view.other.picker.city

import Ei.F0_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Gi.a_2
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.model.location.Area
import extensions.setDebouncedClickListener
import app.ui.base.BaseAnkoView
import observable.ObservableText
import ui.buildDrawable

class AreaItemUI(context:Context,private val onSelectCity: (Area) -> Unit) : BaseAnkoView(context){

    private val titleText = ObservableText()
    private var area:Area?=null

    private val rootView: View
    init {
        val internals = a_2.a
        val root = l0_2.a.I().invoke(internals.e(context, 0)) as F0_2
        root.background = root.buildDrawable()
        q0_2.c(root, s0_2.c(root.context, 24))
        q0_2.j(root, s0_2.c(root.context, 8))
        root.setDebouncedClickListener {
            // The area is read when the click happens, so a click before setArea, or after
            // setArea(null), does nothing.
            this@AreaItemUI.area?.let { onSelectCity(it) }
        }

        val titleView = AppCompatTextView(internals.e(internals.d(root), 0))
        // The text reaches the view only through this binding, not by writing titleText's view
        // directly.
        titleText.bind { _, title ->
            bindCityTitle(titleView, title)
        }
        internals.c(root, titleView)
        root.a(titleView, p0_2.b(), p0_2.b())

        internals.b(context, root)
        root.layoutParams = ViewGroup.LayoutParams(p0_2.a(), p0_2.b())
        rootView = root
    }
    override fun createView(): View {
        return rootView
    }

    private fun bindCityTitle(txv: AppCompatTextView, it: String?){
        txv.text = it
    }

    fun setArea(value:Area?){
        this.area = value
        // Both are updated together; a null area leaves nothing to select on click.
        titleText.value = value?.title
    }

}
