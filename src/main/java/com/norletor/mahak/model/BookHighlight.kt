/*
 * Describes one highlighted text range in a book's content, read and written by
 * kotlinx.serialization under snake_case keys; userId and isUploaded are transient, so they never
 * appear in JSON and come back as 0 after decoding.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * createdAt defaults to epoch seconds (millis divided by 1000), stamped when the object is built.
 */
@Serializable
data class BookHighlight(
    @SerialName("client_id")
    val clientId: Long = 0,
    @SerialName("id")
    val serverId: Long = 0,
    @Transient
    var userId: Long = 0,
    @SerialName("content_id")
    val contentId: Long,
    val page: Int,
    @SerialName("page_link")
    val pageLink: String,
    @SerialName("start_position")
    val startPosition: Int,
    @SerialName("end_position")
    val endPosition: Int,
    val text: String,
    @Transient
    var isUploaded:Int = 0,
    @SerialName("is_deleted")
    var isDeleted: Int = 0,
    @SerialName("created_at")
    val createdAt: Long = System.currentTimeMillis() / 1000,
)
