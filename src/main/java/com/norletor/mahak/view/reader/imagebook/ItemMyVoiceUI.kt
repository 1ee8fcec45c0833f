/*
 * Declares a BaseAnkoView subclass with a protected no-argument constructor whose createView
 * returns the rootView field.
 */
package com.norletor.mahak.view.reader.imagebook

import android.view.View
import app.ui.base.BaseAnkoView

class ItemMyVoiceUI protected constructor(
) : BaseAnkoView(null, 0, 0) {
    private lateinit var rootView : View

    override fun createView(): View {
        return rootView
    }
}
