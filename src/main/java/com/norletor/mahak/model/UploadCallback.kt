/*
 * Listens for upload events; only onUploadFinished has no default empty body.
 */
package com.norletor.mahak.model

import kotlinx.serialization.json.JsonElement

interface UploadCallback {
    fun onUploadPending() {}

    fun onUploadStarted() {}

    fun onUploadProgress(progress: Float) {}

    fun onUploadCancel() {}

    fun onUploadFinished(success: Boolean, message: String?, response: JsonElement?)
}
