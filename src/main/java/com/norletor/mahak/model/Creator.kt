/*
 * Serializable record with an id, a title, and nullable desc and pic.
 */
package com.norletor.mahak.model

import kotlinx.serialization.Serializable

@Serializable
data class Creator(
    val id: Long,
    val title: String,
    val desc: String?,
    val pic: String?,
)
