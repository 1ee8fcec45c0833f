/*
 * Stops the campaign screen's countdown when the watched view leaves its window, then unregisters
 * itself so it acts only on that first detach.
 */
package com.norletor.mahak.view.campaign

import android.view.View

internal class AttachStateListener(
    private val target: View,
    private val ui: ActivityCampaignUI
) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
    }

    override fun onViewDetachedFromWindow(view: View) {
        target.removeOnAttachStateChangeListener(this)
        ui.timer.stop()
    }
}
