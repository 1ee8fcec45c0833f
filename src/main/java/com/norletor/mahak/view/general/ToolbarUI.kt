package com.norletor.mahak.view.general

import android.content.Context
import android.view.View
import ui.MembersSection

/**
 * Subclasses supply the view that setContentVisible fades.
 */
abstract class ToolbarUI(
    context: Context
) : MembersSection(context) {
    // The view to fade is the section's contentView, which subclasses override.
    /**
     * Starts false, so an early setContentVisible(false) animates nothing and the view keeps its
     * built alpha.
     */
    private var visible = false

    // Fades the content view in or out, only when the state actually changes
    fun setContentVisible(visible: Boolean) {
        if (visible) {
            if (!this.visible) {
                this.visible = true

                contentView.animate().alpha(1f).setDuration(100L).start()
            }
        } else {
            if (this.visible) {
                this.visible = false
                contentView.animate().alpha(0f).setDuration(100L).start()
            }
        }

    }
}
