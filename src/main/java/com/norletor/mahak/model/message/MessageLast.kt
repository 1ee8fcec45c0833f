/*
 * Models one chat-list row read from JSON, with SerialName mapping the snake_case keys onto these
 * properties. formattedDate starts null and is filled only by prepareDate, so that call must come
 * before the field is read. equals and hashCode use the same eleven fields, which keeps them
 * consistent for hashed collections. sameAs is a looser check on four fields.
 */
package com.norletor.mahak.model.message

import app.data.ResourceIds
import date.JalaliDate
import extensions.formatHms
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

// آخرین پیام هر چت: مدل لیست چت‌ها (یک ردیف برای هر حساب/Group/Channel)
@Serializable
data class MessageLast(
    @SerialName("from_id") val fromId: Long,

    var classId: Long = 0L,

    val type: Int, // ALL / PRIVATE / GROUP / CHANNEL

    val title: String?,
    val pic: String?,

    var text: String? = null,  // پیش‌نمایش آخرین پیام/توضیح
    var hint: String? = null,
    var act: String? = null,

    // role: 0=NONE, 1=STUDENT/PARENT, 2=MORABBI
    @SerialName("user_role") val userRole: Int = 0,

    // وضعیت گروه/کانال: 0=OPEN, 1=CLOSE
    @SerialName("group_state") val groupState: Int = 0,

    @SerialName("umc") val unreadMessageCount: Int = 0,

    // پیش‌نمایش «آخرین فایل» در همین مدل
    @SerialName("file_type") var fileType: Int = 0,
    @SerialName("file_url") val fileUrl: String? = null,
    @SerialName("is_online") val isOnline: Int,
    @SerialName("created_at") var createdAt: Long = 0L,
    @SerialName("updated_at") var updatedAt: Long = 0L,
) {
    object Type {
        const val ALL = 0
        const val PRIVATE = 1
        const val GROUP = 2
        const val CHANNEL = 3
        /**
         * Only PRIVATE and GROUP have labels here, so a lookup for ALL or CHANNEL returns null.
         */
        val list = hashMapOf(
            PRIVATE to ResourceIds.privateLabel,
            GROUP to ResourceIds.groupLabel,
        )
    }

    object Role {
        const val NONE = 0
        const val STUDENT = 1

        /**
         * PARENT shares the value 1 with STUDENT, so the stored role cannot tell the two apart.
         */
        const val PARENT = STUDENT
        const val MORABBI = 2
    }

    object GroupState {
        const val OPEN = 0
        const val CLOSE = 1
    }

    /**
     * Skipped by serialization and left out of equals and hashCode, so rows that differ only here
     * still compare equal.
     */
    @Transient
    var formattedDate: String? = null
    fun prepareDate() {
        // اگر هیچ زمانی ثبت نشده، هیچ تاریخی نشان نده
        if (createdAt == 0L && updatedAt == 0L) {
            formattedDate = null
            return
        }
        // Timestamps are in seconds: a positive updatedAt wins over createdAt, and the value is
        // scaled to milliseconds for the conversions.
        val ts = if (updatedAt > 0L) updatedAt else createdAt
        val date = JalaliDate.fromMillis(ts * 1000L)
        val now = JalaliDate()
        // Fields are compared one by one, not as elapsed time: 1402/12/29 seen on 1403/01/01 shows
        // "1402", the 5th seen on the 7th of the same month shows the weekday, and the same day
        // shows the time.
        this.formattedDate = if (now.year - date.year > 0)
            date.year.toString()
        else if (now.month - date.month > 0)
            date.monthName
        else if (now.day - date.day > 0)
            date.weekDayAbbreviation
        else
            (ts * 1000L).formatHms()
    }

    /**
     * Title, picture, file fields, online flag and timestamps are ignored, so a row whose only
     * change is a newer timestamp still matches.
     */
    fun sameAs(other: MessageLast): Boolean {
        return this.fromId == other.fromId &&
                this.classId == other.classId &&
                this.type == other.type &&
                this.text == other.text

    }

    // hint، act، userRole، groupState و unreadMessageCount در مقایسه شرکت ندارند
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MessageLast

        if (fromId != other.fromId) return false
        if (classId != other.classId) return false
        if (type != other.type) return false
        if (title != other.title) return false
        if (pic != other.pic) return false
        if (text != other.text) return false
        if (fileType != other.fileType) return false
        if (fileUrl != other.fileUrl) return false
        if (isOnline != other.isOnline) return false
        if (createdAt != other.createdAt) return false
        return updatedAt == other.updatedAt
    }

    override fun hashCode(): Int {
        var result = fromId.hashCode()
        result = 31 * result + classId.hashCode()
        // Int fields are mixed in directly and null strings count as 0, using the same fields as
        // equals.
        result = 31 * result + type
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (pic?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + fileType
        result = 31 * result + (fileUrl?.hashCode() ?: 0)
        result = 31 * result + isOnline
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        return result
    }

    /**
     * Prints only six fields.
     */
    override fun toString() = """
            {
              fromId: $fromId
              classId: $classId
              type: $type
              text: $text
              createdAt: $createdAt
              updatedAt: $updatedAt
            }
        """.trimIndent()
}
