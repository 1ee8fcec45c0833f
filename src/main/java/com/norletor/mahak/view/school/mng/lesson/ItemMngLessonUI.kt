/*
 * A BaseAnkoView subclass with a protected constructor whose createView returns the stored
 * rootView field.
 */
package com.norletor.mahak.view.school.mng.lesson

import app.ui.base.BaseAnkoView
import android.view.View

class ItemMngLessonUI protected constructor() : BaseAnkoView(null, 0, 0) {

    private var rootView: View? = null

    override fun createView(): View? {
        return rootView
    }

}
