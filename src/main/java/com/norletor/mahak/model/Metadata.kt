/*
 * Holds one content item's metadata for JSON encoding and decoding with kotlinx.serialization,
 * with @SerialName mapping snake_case keys to Kotlin properties. Constructor values describe the
 * item, its author and its attachments, while body properties hold the rating and like counters.
 * Those counter setters notify the single OnPropertyChangedListener only when the stored value
 * really changes, so a bound view redraws only on real updates. Transient members are never
 * written and take their defaults after decoding. equals and hashCode compare most fields one by
 * one.
 */
package com.norletor.mahak.model

import app.helpers.AppUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * contentId and user have no defaults, so decoding fails unless the JSON has "content_id" and
 * "user". createdAt defaults to whole seconds, so 5,500 ms becomes 5.
 */
@Serializable
class Metadata(
    @Transient
    var clientId: Long = 0,
    @SerialName("content_id")
    val contentId: Long,
    @SerialName("userid")
    var userId: Long? = null,
    val owner: Int = OwnerType.USER,
    @SerialName("content_title")
    val contentTitle: String? = null,
    @SerialName("content_pic")
    val contentPic: String? = null,
    var title: String? = null,
    var desc: String? = null,
    var type: Int = Type.NON,
    var priority: Int = 0,
    val user: User,
    var state: Int = State.IDLE,
    val attachments: List<Attachment>? = null,
    @SerialName("created_at")
    val createdAt: Long = System.currentTimeMillis()/1000) {

    /**
     * Each callback receives the value just stored. onChangedRating fires on every isRating
     * assignment, and the other callbacks fire only on a change.
     */
    interface OnPropertyChangedListener {
        fun onChangedRating(isRating: Boolean)
        fun onChangedRate(rate: Float?)
        fun onChangedRateCount(rateCount: Int)
        fun onChangedMyRate(myRate: Int?)
        fun onChangedLike(iLiked: Int?)
        fun onChangedLikeCount(likeCount: Int)
    }

    /**
     * owner, type and state are plain Ints, so any number is accepted. These objects only name the
     * known values.
     */
    object OwnerType {
        const val USER = 0
        const val SERVER = 1
        const val OTHER = 2
    }

    object Type {
        const val NON = 0
        const val PAINTING = 1
        const val VOICE = 2
    }

    object State {
        const val TEMP = -1
        const val IDLE = 0
        const val WAITING = 1
        const val ACCEPTED = 2
        const val REJECTED = 3
        const val REVIEW = 4
    }

    /**
     * Declared in the body rather than the constructor, yet still serialized under "id". It stays
     * 0 when the key is absent.
     */
    @SerialName("id")
    var serverId: Long = 0

    /** True while this voice's rating is being sent (set by the voice selector). */
    @Transient
    @set:JvmName("setRatingAlias")
    var rating: Boolean = false
    /**
     * The != check means assigning the current value, including null over null, triggers no
     * callback. The same pattern repeats for the counters below.
     */
    var rate: Float? = null
        set(value) {
            if(field != value) {
                field = value
                propertyChangedListener?.onChangedRate(field)
            }
        }
    @SerialName("rate_count")
    var rateCount: Int = 0
        set(value) {
            if(field != value) {
                field = value
                propertyChangedListener?.onChangedRateCount(field)
            }
        }
    @SerialName("my_rate")
    var myRate: Int? = null
        set(value) {
            if(field != value) {
                field = value
                propertyChangedListener?.onChangedMyRate(field)
            }
        }
    @SerialName("like_count")
    var likeCount: Int = 0
        set(value) {
            if(field != value) {
                field = value
                propertyChangedListener?.onChangedLikeCount(field)
            }
        }
    @SerialName("i_liked")
    var iLiked: Int? = null
        set(value) {
            if (field != value) {
                field = value
                propertyChangedListener?.onChangedLike(field)
            }
        }
    /**
     * Unlike the counters, there is no equality check here, so the listener fires even when the
     * flag is set to its current value.
     */
    @Transient
    var isRating = false
        set(value) {
            field = value
            propertyChangedListener?.onChangedRating(field)
        }
    /**
     * Holds one listener at a time. A new assignment replaces the previous one, and null stops all
     * notifications.
     */
    @Transient
    var propertyChangedListener: OnPropertyChangedListener? = null

    /**
     * Every field has a default, so an attachment object with missing keys still decodes.
     */
    @Serializable
    data class Attachment(
        var index: Int = 0,
        var ext: String? = null,
        var size: Int = 0,
        var length: Int = 0,
        var width: Int = 0,
        var height: Int = 0,
        var uri: String? = null
    )

    @Serializable
    data class User(
        @SerialName("user_id")
        val userId: Long,
        @SerialName("first_name")
        var firstName: String? = null,
        @SerialName("last_name")
        var lastName: String? = null,
        @SerialName("age_group")
        val ageGroup: String? = null,
        var gender: Int = 0,
        var avatar: String? = null,
        var country: String? = null
    ) {

        /**
         * Joins both names with a space when both exist, otherwise returns whichever is present.
         * For example, "Ana" and null gives "Ana", and two nulls give null.
         */
        fun getFullName(): String? {
            return if(firstName != null && lastName != null)
                "$firstName $lastName"
            else firstName ?: lastName
        }

    }


    /**
     * Requires the exact same runtime class. owner, createdAt, isRating, rating and the listener
     * do not take part in the comparison. Attachments are compared through AppUtils.listsEqual
     * rather than with ==.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Metadata

        if (clientId != other.clientId) return false
        if (serverId != other.serverId) return false
        if (contentId != other.contentId) return false
        if (contentTitle != other.contentTitle) return false
        if (contentPic != other.contentPic) return false
        if (userId != other.userId) return false
        if (title != other.title) return false
        if (desc != other.desc) return false
        if (type != other.type) return false
        if (priority != other.priority) return false
        if (rate != other.rate) return false
        if (rateCount != other.rateCount) return false
        if (myRate != other.myRate) return false
        if (likeCount != other.likeCount) return false
        if (iLiked != other.iLiked) return false
        if (state != other.state) return false
        if (user != other.user) return false
        if(!AppUtils.INSTANCE.listsEqual(attachments, other.attachments, null)) return false

        return true
    }

    /**
     * Folds the fields with a multiplier of 31 in the same order as equals. Null values contribute
     * 0, and Int fields are added as they are. For example, a clientId of 0 gives 0, and then 31 *
     * 0 + serverId.hashCode() follows.
     */
    override fun hashCode(): Int {
        var result = clientId.hashCode()
        result = 31 * result + serverId.hashCode()
        result = 31 * result + contentId.hashCode()
        result = 31 * result + (contentTitle?.hashCode() ?: 0)
        result = 31 * result + (contentPic?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + type
        result = 31 * result + priority
        result = 31 * result + (rate?.hashCode() ?: 0)
        result = 31 * result + rateCount
        result = 31 * result + (myRate ?: 0)
        result = 31 * result + likeCount
        result = 31 * result + (iLiked ?: 0)
        result = 31 * result + state
        result = 31 * result + user.hashCode()
        result = 31 * result + (attachments?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists the constructor values and the counters, but leaves out isRating, rating and the
     * listener.
     */
    override fun toString(): String {
        return "Metadata(clientId=$clientId, contentId=$contentId, userId=$userId, owner=$owner, contentTitle=$contentTitle, contentPic=$contentPic, title=$title, desc=$desc, type=$type, priority=$priority, user=$user, state=$state, attachments=$attachments, createdAt=$createdAt, serverId=$serverId, rate=$rate, rateCount=$rateCount, myRate=$myRate, likeCount=$likeCount, iLiked=$iLiked)"
    }


}
