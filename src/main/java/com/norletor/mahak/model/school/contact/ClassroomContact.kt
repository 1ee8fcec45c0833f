/*
 * Describes one contact entry tied to a school class and group, read from and written to JSON
 * through kotlinx serialization with snake_case keys. It nests a last-message preview with its
 * sender and offers string constants for the type field. Formatting the last visit goes through
 * School.LastVisit and is cached in a transient field. Equality and hashing cover the constructor
 * properties and ignore that cache.
 */
package com.norletor.mahak.model.school.contact

import android.content.Context
import com.norletor.mahak.model.school.School
import com.norletor.mahak.model.school.Teacher
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ClassroomContact(
    @SerialName("contact_id")
    val contactId: Long = 0,
    @SerialName("class_id")
    var classId: Long,
    @SerialName("group_id")
    val groupId: Long,
    val name: String,
    val picture: String?,
    val type: String,
    @SerialName("student_count")
    val studentCount: Int = 0,
    val teacher: Teacher? = null,
    @SerialName("last_message")
    val lastMessage: LastMessage? = null,
    @SerialName("message_count")
    val unreadMessageCount: Int? = null,
    @SerialName("is_online")
    val isOnline: Boolean = false,
    @SerialName("last_visit")
    val lastVisit: Long = 0L,
    val priority: Int
) {
    /**
     * These are plain values that type may hold, but nothing here forces type to be one of them.
     */
    object Type {
        const val CLASSROOM = "classroom"
        const val TEACHER = "teacher"
        const val STUDENT = "student"
        const val GROUP = "group"
        const val CHANNEL = "channel"
        const val SUPPORT = "support"
    }

    @Serializable
    data class LastMessage(
        val user: User,
        val text: String
    ) {
        @Serializable
        data class User(
            val id: Long,
            val avatar: String? = null,
            val name: String
        )

        /**
         * This has no backing field, so serialization skips it. For example, user.name "A" and
         * text "hello" give "A: hello".
         */
        val formattedMessage
            get() = "${user.name}: $text"
    }

    // Cached result of lastVisitFormatted; not serialized
    @Transient
    var formattedDate: String? = null
    /**
     * Returns the cached string when there is one. Otherwise a nonzero lastVisit is formatted and
     * stored. A lastVisit of 0 yields null and stores nothing, so each later call checks again.
     * The cache is never cleared.
     */
    fun lastVisitFormatted(context: Context): String? = formattedDate
        ?: (if (lastVisit != 0L) School.LastVisit.format(context, lastVisit)
            .also { formattedDate = it } else null)

    /**
     * Compares every constructor property but not formattedDate, so a copy with a filled cache
     * still equals one without. Because classId is var, changing it alters both equality and hash,
     * so avoid that while the object sits in a hashed collection.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClassroomContact

        if (contactId != other.contactId) return false
        if (classId != other.classId) return false
        if (groupId != other.groupId) return false
        if (name != other.name) return false
        if (picture != other.picture) return false
        if (type != other.type) return false
        if (studentCount != other.studentCount) return false
        if (teacher != other.teacher) return false
        if (lastMessage != other.lastMessage) return false
        if (unreadMessageCount != other.unreadMessageCount) return false
        if (isOnline != other.isOnline) return false
        if (lastVisit != other.lastVisit) return false
        return priority == other.priority
    }

    /**
     * Combines the same fields as equals with factor 31, using 0 for null values. So
     * unreadMessageCount null and 0 hash alike, but equals still tells them apart.
     */
    override fun hashCode(): Int {
        var result = contactId.hashCode()
        result = 31 * result + classId.hashCode()
        result = 31 * result + groupId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (picture?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + studentCount
        result = 31 * result + (teacher?.hashCode() ?: 0)
        result = 31 * result + (lastMessage?.hashCode() ?: 0)
        result = 31 * result + (unreadMessageCount ?: 0)
        result = 31 * result + isOnline.hashCode()
        result = 31 * result + lastVisit.hashCode()
        result = 31 * result + priority
        return result
    }
}
