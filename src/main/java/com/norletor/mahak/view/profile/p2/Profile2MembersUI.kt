package com.norletor.mahak.view.profile.p2

import android.view.View
import app.ui.base.BaseAnkoView

/**
 * The constructor is protected, so this class cannot be created from outside.
 */
class Profile2MembersUI protected constructor(context: android.content.Context) : BaseAnkoView(context, 0, 0) {

    private var rootView: View? = null

    override fun createView() = rootView!!
}
