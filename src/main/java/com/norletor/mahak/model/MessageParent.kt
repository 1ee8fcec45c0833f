/*
 * Holds a serializable parent message with its sender, optional text, type codes, attachment and
 * timestamps, reading snake_case JSON keys through SerialName.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MessageParent(
    var id: Long,
    var user: UserData,
    var text: String? = null,
    @SerialName("message_type")
    var messageType: Int,
    @SerialName("file_type")
    var fileType: Int,
    var attachment: Attachment?,
    @SerialName("created_at")
    var createdAt: Long = 0L,
    @SerialName("updated_at")
    var updatedAt: Long = 0L,
)
