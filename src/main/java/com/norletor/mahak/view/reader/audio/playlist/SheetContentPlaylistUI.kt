package com.norletor.mahak.view.reader.audio.playlist

import android.annotation.SuppressLint
import android.view.View
import app.ui.base.BaseAnkoView

@SuppressLint("UnsafeOptInUsageError")
class SheetContentPlaylistUI protected constructor() : BaseAnkoView(null, 0, 0){

    /**
     * Starts null, so createView returns null unless it is set.
     */
    private var rootView: View? = null

    override fun createView(): View? {
        return rootView
    }

}
