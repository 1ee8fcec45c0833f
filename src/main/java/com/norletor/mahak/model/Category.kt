/*
 * Serializable category record; lang is @Transient, so it is skipped by serialization and keeps
 * its default.
 */
package com.norletor.mahak.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Category(
    val id: Long,
    var title: String,
    var description: String?,
    var pic: String?,
    var priority: Int,
    @Transient
    var lang: String = ""
)
