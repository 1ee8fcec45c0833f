/*
 * Holds one donation item read by kotlinx.serialization; any field but id may be null, and the
 * JSON key extra_pic fills extraPic.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Donate(
    val id: Long,
    val title: String?,
    val description: String?,
    val pic : String?,
    val video: String?,
    @SerialName("extra_pic") val extraPic: List<String>?,
    val amounts: List<Amount>?
) {
    @Serializable
    data class Amount(
        val title: String,
        val value: Int
    )
}
