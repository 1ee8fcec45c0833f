/*
 * Describes one highlighted text span in a book, located by page, page link and start and end
 * positions, with local upload and deletion flags, serializable as JSON via kotlinx.serialization.
 */
package app.reader

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without defaults must be present when decoding; createdAt defaults to Unix seconds at
 * construction.
 */
@Serializable
data class BookHighlight(
    @SerialName(value = "client_id") val clientId: Long = 0,
    @SerialName(value = "id") val serverId: Long = 0,
    var userId: Long = 0,
    @SerialName(value = "content_id") val bookId: Long,
    @SerialName(value = "page") val page: Int,
    @SerialName(value = "page_link") val pageLink: String,
    @SerialName(value = "start_position") val startPosition: Int,
    @SerialName(value = "end_position") val endPosition: Int,
    @SerialName(value = "text") val text: String,
    @SerialName(value = "isUploaded") var isUploaded: Boolean = false,
    @SerialName(value = "is_deleted") var isDeleted: Boolean = false,
    @SerialName(value = "created_at") val createdAt: Long = System.currentTimeMillis() / 1000
)
