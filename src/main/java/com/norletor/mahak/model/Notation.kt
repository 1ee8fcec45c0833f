/*
 * Holds a quote or review that a user posted about a content item, read from snake_case serialized
 * keys, with the poster's profile nested as User. Like state sits in the mutable likeCount and
 * iLiked fields plus an in-progress flag that is never serialized, and typeTitle turns the numeric
 * type into a display label.
 */
package com.norletor.mahak.model

import app.data.NetworkMonitor
import app.data.ResourceIds
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Notation(
    val id: Long,
    val type: Int, //1 quote / 2 review / 0 all
    @SerialName("user_id") var userId: Long = 0L,
    val user: User,
    @SerialName("content_id") val contentId: Long,
    @SerialName("content_title") val contentTitle: String? = null,
    @SerialName("content_author") val contentAuthor: String? = null,
    @SerialName("content_pic") val contentPic: String? = null,
    val quote: String? = null,
    val text: String? = null,
    @SerialName("comment_count") val commentCount: Int = 0,
    @SerialName("like_count") var likeCount: Int? = null,
    @SerialName("i_liked") var iLiked: Int? = null,
    @SerialName("created_at") val createdAt: Long = System.currentTimeMillis() / 1000
) {
    /**
     * A transient property needs an initializer, so every decoded Notation starts with isLiking
     * false.
     */
    @Transient // This field will not be serialized
    var isLiking: Boolean = false

    /** isLiking, under the name the screens set it by. */
    var liking: Boolean
        get() = isLiking
        /**
         * Kotlin already gives isLiking a JVM setter named setLiking, so this setter is renamed to
         * avoid a clashing signature.
         */
        @JvmName("setLikingAlias")
        set(value) { isLiking = value }

    /**
     * These are the values the type field takes.
     */
    object Type {
        const val ALL = 0
        const val QUOTE = 1
        const val REVIEW = 2
    }

    /**
     * ALL and any unknown type yield an empty title.
     */
    val typeTitle get() = when (type) {
        Type.QUOTE -> NetworkMonitor.instance.getString(ResourceIds.quoteTitle)
        Type.REVIEW -> NetworkMonitor.instance.getString(ResourceIds.reviewTitle)
        else -> ""
    }

    @Serializable
    data class User(
        @SerialName("user_id") val userId: Long,
        @SerialName("first_name") var firstName: String? = null,
        @SerialName("last_name") var lastName: String? = null,
        @SerialName("age_group") val ageGroup: String? = null,
        var gender: Int = 0,
        var avatar: String? = null,
        val country: String? = null,
    ) {
        /**
         * With only firstName "Ana" the result is "Ana", and with neither name set it is null.
         */
        val fullName: String? get() = if (firstName != null && lastName != null) {
            "$firstName $lastName"
        } else {
            lastName ?: firstName
        }
    }
}
