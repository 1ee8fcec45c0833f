/*
 * Models a chat message for kotlinx serialization, with its sender, an optional attachment and an
 * optional nested reply, plus constants for message, file-source and attachment kinds. The two
 * timestamps map to snake-case JSON keys, and a Jalali date can be set locally without being
 * serialized.
 */
package com.norletor.mahak.model.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import date.JalaliDate

@Serializable
data class Message(
    var id: Long,
    var user: User,
    var text: String? = null,
    var type: String,
    var seen: Boolean = false,
    var attachment: Attachment?,
    @SerialName("created_at")
    var createdAt: Long,
    @SerialName("updated_at")
    var updatedAt: Long = 0,
    var reply: Message?,
) {

    /**
     * Transient, so it is skipped when encoding and decoding and must keep a default, and equals
     * and hashCode ignore it.
     */
    @Transient
    var persianDate: JalaliDate? = null

    object Type {
        const val MESSAGE = "message"
        const val STICKER = "sticker"
        const val NAZAR_SANJI = "poll"
    }

    object FileSourceType {
        const val VIDEO_CAMERA = 0
        const val IMAGE_CAMERA = 1
        const val GALLERY = 2
        const val FILE = 3
        const val STICKER = 4

        /**
         * Lists the five source constants, which hold the values 0 through 4 in order.
         */
        val types: Array<Int> = arrayOf(VIDEO_CAMERA, IMAGE_CAMERA, GALLERY, FILE, STICKER)
    }

    @Serializable
    data class Attachment(
        val id: Long,
        var name: String? = null,
        val type: String,
        var url: String? = null,
        val thumb: String? = null,
        var ext: String? = null,
        var size: Int = 0,
        var length: Int = 0,
        var width: Int = 0,
        var height: Int = 0,
    ) {
        object Type {
            const val PIC = "pic"
            const val FILE = "file"
            const val VIDEO = "video"
            const val GIF = "gif"
            const val AUDIO = "audio"
            const val VOICE = "voice"

            /**
             * Holds four of the six kinds, leaving out AUDIO and VOICE.
             */
            val files: Array<String> = arrayOf(PIC, VIDEO, FILE, GIF)
        }
    }

    @Serializable
    data class User(
        val id: Long,
        val name: String?,
        val avatar: String?,
    )

    val storingFileName: String get() = attachment?.run {
        "${this@Message.id}.${ext ?: ""}"
    } ?: id.toString()

    /**
     * Compares every constructor field, following the reply chain recursively.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Message

        if (id != other.id) return false
        if (user != other.user) return false
        if (text != other.text) return false
        if (type != other.type) return false
        if (seen != other.seen) return false
        if (attachment != other.attachment) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (reply != other.reply) return false

        return true
    }

    /**
     * Mixes the same fields as equals with factor 31, so equal messages hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + user.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + seen.hashCode()
        result = 31 * result + (attachment?.hashCode() ?: 0)
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + (reply?.hashCode() ?: 0)
        return result
    }

    /**
     * Shows only the id, text and timestamps.
     */
    override fun toString(): String = """
            {
              id: $id
              text: $text
              createdAt: $createdAt
              updatedAt: $updatedAt
            }
        """.trimIndent()
}
