/*
 * Serializable pair of a numeric id and an area title.
 */
package com.norletor.mahak.model.location

import kotlinx.serialization.Serializable

@Serializable
data class Area(
    val id : Long,
    val title: String
)
