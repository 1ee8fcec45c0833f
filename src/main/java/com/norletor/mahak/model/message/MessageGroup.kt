/*
 * Decides whether a user may post in a serializable message group: admins always may, otherwise
 * the status state string is matched against the State constants, and a limited group stays open
 * only until its expiry.
 */
package com.norletor.mahak.model.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MessageGroup (
    val id: Long,
    val name: String? = null,
    val title: String? = null,
    val desc: String? = null,
    val icon: String? = null,
    @SerialName("bg_pic")
    val bgPic: String?,
    @SerialName("bg_color")
    val bgColor: String?,
    val admins: List<Message.User>?,

    @SerialName("messaging_status")
    val messagingStatus: MessagingStatus,
) {
	@Serializable
	data class MessagingStatus(
        val state: String,
        @SerialName("starts_at") val startsAt: Long = 0L,
        @SerialName("expires_at") val expiresAt: Long = 0L,
	) {
		@Retention(AnnotationRetention.SOURCE)
		@Target()
		annotation class State {
            companion object {
                const val OPEN = "open"
                const val CLOSE = "close"
                const val LIMITED = "limited"
                const val LOCK = "lock"
            }
        }
    }

    fun allowSendMessage(userId: Long): Boolean {
        if (isAdmin(userId)) {
            return true
        }

        return when (messagingStatus.state) {
            MessagingStatus.State.OPEN -> true
            MessagingStatus.State.CLOSE -> false
            // Expiry is in epoch seconds, so the clock is divided by 1000; with expiresAt 1000, a
            // clock of 999999 ms gives 999 and allows posting, while the default 0 never does.
            MessagingStatus.State.LIMITED -> (System.currentTimeMillis() / 1000) < messagingStatus.expiresAt
            else -> false
        }
    }

    fun isAdmin(id: Long): Boolean {
        // A null admin list makes nobody an admin.
        return admins?.map { it.id }?.contains(id) ?: false
    }
}
