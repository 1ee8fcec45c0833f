/*
 * Declares a view with no built views, so createView returns null.
 */
package com.norletor.mahak.view.main

import android.view.View
import app.ui.base.BaseAnkoView

class NotifStartLessonUI protected constructor(): BaseAnkoView(null, 0, 0) {

    private var rootView: View? = null

    override fun createView(): View? {
        return rootView
    }

}
