/*
 * Holds a competition record decoded from JSON with kotlinx.serialization, with snake_case keys
 * mapped to camelCase properties, plus nested types for answers.
 */
package com.norletor.mahak.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding throws if id, commenting_state, created_at, expire_date or result_date is missing,
 * since they have no defaults; other absent keys take their defaults.
 */
@Serializable
data class Competition(
    val id: Long,
    var userId: Long = 0,
    val title: String? = null,
    val description: String? = null,
    val markdown: String? = null,
    val pic: String? = null,
    val video: String? = null,
    @SerialName("extra_pic")
    val extraPic:List<String>?=null,
    @SerialName("winner_pic")
    var winnerPic: String?=null,
    val sources:List<Content>?=null,
    @SerialName("commenting_state")
    val commentingState: Int,
    @SerialName("comment_count")
    val commentCount: Int = 0,
    @SerialName("created_at")
    val createdAt: Long,
    @SerialName("expire_date")
    val expireDate: Long,
    @SerialName("result_date")
    val resultDate:Long
) {

    /**
     * Both fields are required when decoding.
     */
    @Serializable
    data class Answers(
        val id:Long,
        val answers:List<Answer>
    )

    /**
     * Parcelable as well as serializable, so an answer can be put in an Android Bundle or Intent.
     */
    @Serializable
    @Parcelize
    data class Answer(
        val id:Long,
        val value:String
    ):Parcelable
}
