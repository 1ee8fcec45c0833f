/*
 * Holds a classroom's class days and live-session settings, read and written by
 * kotlinx.serialization under snake_case keys, with value equality over all six properties and
 * named constants for the message state.
 */
package com.norletor.mahak.model.school

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClassroomSetting(
    @SerialName("class_days")
    var classDays: List<Int>? = null,
    @SerialName("live_link")
    var liveLink: String? = null,
    @SerialName("live_waiting_time")
    var liveWaitingTime: Int = 0,
    @SerialName("live_starts_time_at")
    var liveStartsTimeAt: String? = null,
    @SerialName("live_duration")
    var liveDuration: Int = 0,
    @SerialName("message_state")
    var messageState: Int = 0,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClassroomSetting

        // List equality is element-wise and ordered, so the same days in a different order count
        // as different settings.
        if (classDays != other.classDays) return false
        if (liveLink != other.liveLink) return false
        if (liveWaitingTime != other.liveWaitingTime) return false
        if (liveStartsTimeAt != other.liveStartsTimeAt) return false
        if (liveDuration != other.liveDuration) return false
        return messageState == other.messageState
    }

    override fun hashCode(): Int {
        // Null properties add 0 and each step multiplies by 31 before adding the next field, so an
        // all-default instance hashes to 0.
        var result = classDays?.hashCode() ?: 0
        result = 31 * result + (liveLink?.hashCode() ?: 0)
        result = 31 * result + liveWaitingTime
        result = 31 * result + (liveStartsTimeAt?.hashCode() ?: 0)
        result = 31 * result + liveDuration
        result = 31 * result + messageState
        return result
    }

    /**
     * OPEN is 0, the same value messageState defaults to.
     */
    object MessageState {
        const val OPEN = 0
        const val CLOSE = 1
    }

}
