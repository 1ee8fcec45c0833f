/*
 * createView returns rootView, and nothing shown here assigns it, so the result is always null.
 */
package com.norletor.mahak.view.general

import android.view.View
import app.ui.base.BaseAnkoView

class DialogLessonNotifUI protected constructor() : BaseAnkoView(null, 0, 0) {
    private var rootView: View? = null

    override fun createView(): View? {
        return rootView
    }
}
