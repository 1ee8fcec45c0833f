/*
 * Base for toolbar views that fade in and out; subclasses supply the view and may react to scroll
 * offsets.
 */
package com.norletor.mahak.core.ui.core.anko

import android.content.Context
import android.view.View
import app.ui.base.BaseAnkoView

abstract class ToolbarUI(context: Context) : BaseAnkoView(context) {

    @set:JvmName("setVisibleState")
    var visible = false

    abstract fun getToolbarView(): View

    open fun onScrolled(scrollY: Int) {}

    /**
     * Fades only when the requested state differs from visible, so repeated calls with the same
     * value start no new animation.
     */
    fun setToolbarVisible(show: Boolean) {
        if (show) {
            if (!this.visible) {
                this.visible = true
                getToolbarView().animate().alpha(1f).setDuration(100).start()
            }
        } else if (this.visible) {
            this.visible = false
            getToolbarView().animate().alpha(0f).setDuration(100).start()
        }
    }
}
