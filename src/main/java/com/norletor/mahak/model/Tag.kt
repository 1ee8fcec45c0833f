/*
 * Serializable tag record with an id, optional title, picture and language, and priority
 * defaulting to 0.
 */
package com.norletor.mahak.model

import kotlinx.serialization.Serializable

@Serializable
data class Tag(
    var id:Long,
    var title:String?=null,
    var pic:String?=null,
    var priority:Int=0,
    var lang:String?=null,
)
