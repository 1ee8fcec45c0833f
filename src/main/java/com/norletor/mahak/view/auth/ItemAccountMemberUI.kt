/*
 * A bare BaseAnkoView item with a protected constructor, whose createView returns the held
 * rootView.
 */
package com.norletor.mahak.view.auth

import android.view.View
import app.ui.base.BaseAnkoView

class ItemAccountMemberUI
  protected constructor(): BaseAnkoView(null, 0, 0) {
  private var rootView: View? = null

  override fun createView(): View? = rootView
}
