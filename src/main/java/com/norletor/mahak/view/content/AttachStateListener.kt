/*
 * Registers the player listener with IxsaTra.get() while the view is attached to a window, and
 * unregisters it on detach.
 */
package com.norletor.mahak.view.content

import android.view.View
import ixsatra.IxsaTra

class AttachStateListener(private val listener: ActivityContentUI.PlayerListener) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        IxsaTra.get().register(listener)
    }

    override fun onViewDetachedFromWindow(v: View) {
        IxsaTra.get().unregister(listener)
    }
}
