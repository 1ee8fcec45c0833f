/*
 * Holds one classroom notification decoded with kotlinx.serialization; snake_case JSON keys map
 * onto four properties, nullable fields default to null, and status stays a plain string compared
 * against the Status constants.
 */
package com.norletor.mahak.model

import com.norletor.mahak.model.school.Teacher
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NotifClassroom(
    val id: Long,
    var userId: Long = 0,
    var lang: String = "",
    val status: String,
    val title: String? = null,
    val desc: String? = null,
    @SerialName("user_role")
    val userRole: String,
    @SerialName("waiting_time")
    val waitingTime: Long? = null,
    @SerialName("starts_time_at")
    val startsTimeAte: Long,
    @SerialName("expires_time_at")
    val expiresTimeAt: Long,
    val teacher: Teacher? = null
) {
    /**
     * Decoding does not restrict status to these four values; any other string passes through
     * unchanged.
     */
    object Status {
        const val NOT_STARTED = "not_started"
        const val WAITING = "waiting"
        const val STARTED = "started"
        const val EXPIRED = "expired"
    }
}
