/*
 * Click handler for cells in the full works grid: it accepts Work events and does nothing with
 * them, since the overlay above that grid catches the taps.
 */
package com.norletor.mahak.view.campaign

import android.view.View
import com.norletor.mahak.model.Work
import listeners.OnItemClickListener
import extensions.ViewEventListener

open class WorkPlaceholderClick : OnItemClickListener<Work>, ViewEventListener {
    override fun onEvent(view: View, obj: Any?, position: Int) {
        (obj as? Work)?.let { onItemClick(view, it, position) }
    }

    override fun onItemClick(view: View, item: Work, position: Int) {
    }
}
