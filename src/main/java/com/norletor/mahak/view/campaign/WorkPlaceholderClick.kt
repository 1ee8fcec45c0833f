package com.norletor.mahak.view.campaign

import android.view.View
import com.norletor.mahak.model.Work
import listeners.OnItemClickListener

/**
 * Ignores taps. The works grid sends them through its overlay instead.
 */
open class WorkPlaceholderClick : OnItemClickListener<Work> {
    override fun onItemClick(view: View, item: Work, position: Int) {
    }
}
