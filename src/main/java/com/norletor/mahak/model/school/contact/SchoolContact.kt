/*
 * Models one chat contact decoded from JSON with kotlinx.serialization, mapping snake_case keys to
 * properties and filling defaults for absent optional ones. The nested LastMessage holds the
 * preview's sender and text, and the contact builds its localized student-count label once, then
 * reuses it.
 */
package com.norletor.mahak.model.school.contact

import android.content.Context
import com.norletor.mahak.model.school.Teacher
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import app.data.ResourceIds

/**
 * classId, groupId, name, picture, type and priority have no defaults, so decoding fails when any
 * of these keys is missing.
 */
@Serializable
data class SchoolContact(
    @SerialName("contact_id")
    val contactId: Long = 0,
    @SerialName("class_id")
    val classId: Long,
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
    val lastVisit: Long = 0,
    val priority: Int
) {
    // Known values of the type field
    @Retention(AnnotationRetention.SOURCE)
    @Target()
    annotation class Type {
        /**
         * type is a plain String, so values other than these are still accepted.
         */
        companion object {
            const val STUDENT = "student"
            const val GROUP = "group"
            const val SUPPORT = "support"
            const val TEACHER = "teacher"
            const val CHANNEL = "channel"
        }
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
         * A sender named "A" with text "hi" yields "A: hi".
         */
        fun getFormattedMessage(): String = "${user.name}: $text"
    }

    // Cached after the first call
    @Transient
    private var studentCountFormatted: String? = null

    /**
     * The label is built from the first Context passed in, and later calls return that same
     * string.
     */
    fun studentCountFormatted(context: Context): String {
        if (studentCountFormatted != null) return studentCountFormatted!!

        // With studentCount 12 this produces "12 " followed by the localized label.
        studentCountFormatted = buildString {
            append(studentCount)
            append(" ")
            append(context.getString(ResourceIds.studentsLabel))
        }

        return studentCountFormatted!!
    }
}
