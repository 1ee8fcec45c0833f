/*
 * Serializable base for work items whose subclasses supply the user. The setters for rate, like
 * count and liked flag call an optional listener only when the new value differs, and transient
 * fields stay out of serialized form.
 */
package com.norletor.mahak.model

import com.norletor.mahak.core.data.model.Rate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
sealed class WorkBase {
    var id: Long = 0
    abstract var user: User

    /**
     * Transient fields are never read from or written to serialized data, so they stay 0 unless
     * code sets them.
     */
    @Transient
    var userId: Long = 0

    @Transient
    var parentId: Long = 0

    @Transient
    var pageId: Long = 0
    var title: String? = null
    var description: String? = null
    var type: Int = 0
    var url: String? = null
    var pic: String? = null
    var publishState: Int = 0
    var createdAt: Long = 0
    var score: Int = 0

    var rate: Rate? = null
        set(value) {
            // The equality check stops repeated assignments of the same value from firing the
            // listener; with no listener set, only the field changes.
            if (field != value) {
                field = value
                propertyChangedListener?.onChangedRate(value)
            }
        }

    var likeCount: Int? = null
        set(value) {
            if (field != value) {
                field = value
                propertyChangedListener?.onChangedLikeCount(value)
            }
        }

    var iLiked: Int? = null
        set(value) {
            if (field != value) {
                field = value
                propertyChangedListener?.onChangedLike(value)
            }
        }

    @Transient
    var propertyChangedListener: Work.OnPropertyChangedListener? = null

    @Serializable
    data class User(
        @SerialName("user_id")
        val userId: Long,
        @SerialName("first_name")
        var firstName: String? = null,
        @SerialName("last_name")
        var lastName: String? = null,
        var gender: Int = 0,
        var avatar: String? = null,
        val country: String? = null,
    ) {
        /**
         * Joins both names with a space, or else returns whichever one is non-null: first "Ann"
         * with last null gives "Ann", and both null gives null.
         */
        val fullName: String?
            get() {
                return if (firstName != null && lastName != null) "$firstName $lastName"
                else firstName ?: lastName
            }
    }
}
