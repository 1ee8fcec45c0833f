package com.norletor.mahak.view.school.mng

import android.view.View
import app.ui.base.BaseAnkoView

internal class ItemMngAddUI protected constructor() : BaseAnkoView(null, 0, 0) {
    private val rootView: View? = null

    override fun createView(): View? {
        return rootView
    }
}
