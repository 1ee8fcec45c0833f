package com.norletor.mahak.model

import Wh.k_2

/**
 * Gives onUploadFinished an empty body, so subclasses override only the callbacks they need.
 */
abstract class UploadCallbackAdapter : UploadCallback {
    override fun onUploadFinished(success: Boolean, message: String?, response: k_2?) {}
}
