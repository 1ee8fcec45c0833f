/*
 * Models a chat message decoded by kotlinx.serialization, with constant tables for its message
 * type and file type codes. The viewType field is skipped by serialization and left out of equals
 * and hashCode, so two messages that differ only in it compare equal. storingFileName derives a
 * file name from the id and the attachment's extension. sameAs gives a looser match on id and text
 * alone.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Message(
    var id: Long,
    var userId: Long = 0,
    var user: UserData,
    var text: String? = null,
    @SerialName("message_type")
    var messageType: Int,
    @SerialName("file_type")
    var fileType: Int,
    var attachment: Attachment?,
    @SerialName("created_at")
    var createdAt: Long,
    @SerialName("updated_at")
    var updatedAt: Long = 0L,
    var parent: MessageParent?,
) {
    object MessageType {
        const val MESSAGE = 1
        const val NAZAR_SANJI = 2
        const val LIVE = 3
        const val EXAM = 4
        const val LINK_CAMPAIN = 6
        const val LINK_CONTENT = 5
        const val LINK_LESSON = 7
        const val REMINDER = 8
    }

    object FileType {
        const val TEXT = 0
        const val IMAGE = 1
        const val VIDEO = 2
        const val AUDIO = 3
        const val VOICE = 4
        const val FILE = 5
        const val GIF = 6
        /**
         * Only IMAGE, VIDEO, FILE and GIF are listed; TEXT, AUDIO and VOICE are not.
         */
        val files: Array<Int> = arrayOf(IMAGE, VIDEO, FILE, GIF)
    }

    /**
     * Skipped on encode and decode, so it needs a default; -1 until assigned.
     */
    @Transient
    var viewType = -1

    val storingFileName: String
        get() {
            // Id 42 with ext "png" gives "42.png"; a null ext gives "42." with a trailing dot.
            if (attachment != null) return "$id.${attachment!!.ext ?: ""}"
            return id.toString()
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Message

        if (id != other.id) return false
        if (userId != other.userId) return false
        if (user != other.user) return false
        if (text != other.text) return false
        if (messageType != other.messageType) return false
        if (fileType != other.fileType) return false
        if (attachment != other.attachment) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (parent != other.parent) return false

        return true
    }

    /**
     * Uses the same fields as equals, with null fields adding 0, so equal messages get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + user.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + messageType
        result = 31 * result + fileType
        result = 31 * result + (attachment?.hashCode() ?: 0)
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + (parent?.hashCode() ?: 0)
        return result
    }

    /**
     * Ignores user, types, attachment, parent and timestamps, so an edited copy with the same text
     * still matches.
     */
    fun sameAs(other: Message): Boolean {
        return (id == other.id && text == other.text)
    }

    /**
     * Prints only four fields; trimIndent strips the shared leading indentation.
     */
    override fun toString(): String {
        return """
            {
              id: $id
              text: $text
              createdAt: $createdAt
              updatedAt: $updatedAt
            }
        """.trimIndent()
    }
}
