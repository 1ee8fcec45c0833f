/*
 * Gives onUploadFinished an empty body, so subclasses override only the events they need.
 */
package com.norletor.mahak.model

import kotlinx.serialization.json.JsonElement

abstract class UploadCallbackAdapter : UploadCallback {
    override fun onUploadFinished(success: Boolean, message: String?, response: JsonElement?) {}
}
