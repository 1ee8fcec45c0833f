package com.norletor.mahak.view.general

import android.content.Context
import android.view.View

/**
 * ToolbarUI receives the given context. rootView and contentView throw until root and shadow are assigned.
 */
class ToolbarTitleUI(context: Context) : ToolbarUI(context) {
    private lateinit var shadow: View
    private lateinit var root: View

    override val contentView: View get() = shadow
    override val rootView: View get() = root
}
