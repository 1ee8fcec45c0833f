package com.norletor.mahak.core.ui

import android.content.Context
import android.view.View
import com.norletor.mahak.core.ui.core.anko.ToolbarUI

/**
 * ToolbarUI receives the given context. createView and getToolbarView throw until root and shadow are assigned.
 */
internal class ToolbarTitleUI(context: Context) : ToolbarUI(context) {
    private lateinit var shadow: View
    private lateinit var root: View

    override fun createView(): View = root

    override fun getToolbarView(): View = shadow
}
