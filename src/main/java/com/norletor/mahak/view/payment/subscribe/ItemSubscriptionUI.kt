/*
 * Builds no layout of its own: createView returns the private rootView field, which starts null.
 */
package com.norletor.mahak.view.payment.subscribe

import android.view.View
import app.ui.base.BaseAnkoView

class ItemSubscriptionUI protected constructor() : BaseAnkoView(null, 0, 0) {

    private var rootView: View? = null

    override fun createView(): View? = rootView
}
