package com.norletor.mahak.core.ui

import android.view.View
import com.norletor.mahak.core.ui.core.anko.ToolbarUI

/**
 * ToolbarUI receives a null context. createView returns root, which may be null.
 */
internal class ToolbarTitleUI protected constructor() : ToolbarUI(null) {
    private lateinit var shadow: View
    private var root: View? = null

    override fun createView(): View? = root

    override fun getToolbarView(): View = shadow
}
