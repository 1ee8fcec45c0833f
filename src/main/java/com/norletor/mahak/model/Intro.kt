/*
 * Serializable intro media item whose type defaults to 1 (Type.IMAGE) and whose url defaults to
 * null.
 */
package com.norletor.mahak.model

import kotlinx.serialization.Serializable

@Serializable
data class Intro(
    val type: Int = 1,
    val url: String? = null
){
    // Values for [type]
    object Type{
        const val IMAGE = 1
        const val VIDEO = 2
    }
}
