/*
 * Declares a picture-preparation screen section whose root view is assigned later, and the
 * callbacks a host gets for a cropped image, a retry or a dismissal.
 */
package com.norletor.mahak.view.painting

import android.net.Uri
import android.view.View
import config.Flags
import ui.MembersSection

class ActivityPreparePictureUI protected constructor() : MembersSection(null, 0, 0) {
    /**
     * Reading this before it is assigned throws.
     */
    override lateinit var rootView: View

    companion object {
        private val TAG: String? = ActivityPreparePictureUI::class.java.simpleName
        private val isEnabled = Flags.isEnabled()
    }

    interface PictureCallbacks {
        fun onImageCropped(uri: Uri, ratipId: Float)
        fun onRetry()
        fun onDismiss()
    }
}
