/*
 * Returns from createView a root view field that starts null and is not assigned here.
 */
package com.norletor.mahak.view.learning.norvotix

import app.ui.base.BaseAnkoView

import android.view.View

class FragmentNorvoTixIntroUI protected constructor() : BaseAnkoView(null, 0, 0) {

    private var rootView : View? = null

    override fun createView(): View? {
        return rootView
    }
}
