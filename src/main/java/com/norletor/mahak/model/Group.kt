/*
 * Describes a serializable group whose live and messaging rules are checked against the current
 * time in epoch seconds. hasLive and allowSendMessage divide System.currentTimeMillis by 1000 and
 * compare it with the stored second-based fields, and admins bypass the message state. Equality
 * compares every field but matches admins only through ListCopyUtil.differs by user id, so
 * hashCode leaves admins out to stay consistent with equals.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.ListCopyUtil

@Serializable
data class Group(
    val id: Long,
    var userId: Long = 0,
    val title: String? = null,
    val desc: String? = null,
    val avatar: String? = null,
    @SerialName("live_link") var liveLink: String?,
    @SerialName("live_button_pic") var liveButtonPic: String?,
    @SerialName("live_start_time") val liveStartTime: Long = 0,
    @SerialName("live_duration") var liveDuration: Long = 0,
    @SerialName("message_state") var messageState: Int = 0,
    @SerialName("message_expire_time") val messageExpireTime: Long = 0,
    val type: Int = 1,
    val admins: List<UserData>?,
    @SerialName("created_at") val createdAt: Long
) {
    /**
     * Only the end of the window is checked, so this is also true before liveStartTime; for
     * example, start 1000 and duration 600 give true while the current second is below 1600.
     */
    fun hasLive() = System.currentTimeMillis() / 1000 < liveStartTime + liveDuration

    /**
     * A null admin list yields false.
     */
    fun isAdmin(userId: Long) = admins?.map { it.userId }?.contains(userId) ?: false

    /**
     * Branch order matters: the admin check runs first, so admins may send even when the group is
     * closed, and any unknown state falls through to false.
     */
    fun allowSendMessage(userId: Long) = when {
        isAdmin(userId) -> true
        messageState == MessageState.CLOSE -> false
        messageState == MessageState.OPEN -> true
        // messageExpireTime is compared in seconds; for example, expiry 5000 allows sending
        // through second 4999.
        messageState == MessageState.OPEN_UNTIL -> System.currentTimeMillis() / 1000 < messageExpireTime
        else -> false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Group
        if (id != other.id) return false
        if (userId != other.userId) return false
        if (title != other.title) return false
        if (desc != other.desc) return false
        if (avatar != other.avatar) return false
        if (liveLink != other.liveLink) return false
        if (liveButtonPic != other.liveButtonPic) return false
        if (liveStartTime != other.liveStartTime) return false
        if (liveDuration != other.liveDuration) return false
        if (messageState != other.messageState) return false
        if (messageExpireTime != other.messageExpireTime) return false
        if (type != other.type) return false
        // admins are matched by user id only
        if (ListCopyUtil.differs(admins, other.admins) { first: UserData, second: UserData ->
                first.userId == second.userId
            }) return false
        return createdAt == other.createdAt
    }

    // admins are left out so that groups equal by admin user ids share a hash code
    override fun hashCode(): Int {
        // Standard 31-multiplier accumulation over the fields equals compares, with null strings
        // contributing 0.
        var result = id.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (liveLink?.hashCode() ?: 0)
        result = 31 * result + (liveButtonPic?.hashCode() ?: 0)
        result = 31 * result + liveStartTime.hashCode()
        result = 31 * result + liveDuration.hashCode()
        result = 31 * result + messageState
        result = 31 * result + messageExpireTime.hashCode()
        result = 31 * result + type
        result = 31 * result + createdAt.hashCode()
        return result
    }

    /**
     * The default type value of 1 corresponds to COMMON.
     */
    object Type {
        const val COMMON = 1
        const val SPECIAL = 2
        const val TO_CONTENT = 3
        const val TO_CAMPAIGN = 4
        const val TO_COMPETITION = 5
        const val TO_LESSON = 6
    }

    /**
     * The default messageState of 0 is CLOSE, so a new group blocks non-admins until opened.
     */
    object MessageState {
        const val CLOSE = 0
        const val OPEN = 1
        const val OPEN_UNTIL = 2
    }
}
