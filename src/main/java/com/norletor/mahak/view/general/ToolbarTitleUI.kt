package com.norletor.mahak.view.general

import android.view.View

/**
 * The context is null. rootView and contentView throw until root and shadow are assigned.
 */
class ToolbarTitleUI protected constructor() : ToolbarUI(null) {
    private lateinit var shadow: View
    private lateinit var root: View

    override val contentView: View get() = shadow
    override val rootView: View get() = root
}
