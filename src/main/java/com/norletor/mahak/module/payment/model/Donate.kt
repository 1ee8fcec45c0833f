/*
 * Serializable donation record with a required id, nullable title, description, pic and video
 * strings, an extra_pic string list, and an optional list of amounts, each a title paired with an
 * Int value.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Donate(
    val id : Long,
    val title : String?,
    val description : String?,
    val pic : String?,
    val video : String?,
    @SerialName("extra_pic") val extraPic : List<String>?,
    val amounts : List<Amount>?
){
    @Serializable
    data class Amount(val title : String, val value : Int)
}
