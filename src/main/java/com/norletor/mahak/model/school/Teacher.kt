/*
 * Holds a teacher record decoded with kotlinx.serialization and caches a formatted last-visit
 * string that is built on first request.
 */
package com.norletor.mahak.model.school

import android.content.Context
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Teacher(
    val id: Long,
    val name: String? = null,
    val avatar: String? = null,
    @SerialName("last_visit") val lastVisit: Long = 0L,
    @SerialName("is_online") val isOnline: Boolean = false,
) {
    /**
     * Not serialized, so a decoded Teacher starts with no cached text.
     */
    @Transient
    var formattedDate: String? = null

    fun lastVisitFormatted(context: Context): String? {
        // A zero lastVisit means no time to show, so null comes back; otherwise the text is
        // formatted once and then reused.
        if (formattedDate == null && lastVisit != 0L)
            formattedDate = School.LastVisit.format(context, lastVisit)
        return formattedDate
    }
}
