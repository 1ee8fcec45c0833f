/*
 * Supplies no view: `root` starts as null and `createView` returns it unchanged.
 */
package com.norletor.mahak.view.competition.answer

import android.view.View
import app.ui.base.BaseAnkoView

class FragmentAnswerIntroUI protected constructor() : BaseAnkoView(null, 0, 0) {
    private var root: View? = null

    override fun createView(): View? {
        return root
    }
}
