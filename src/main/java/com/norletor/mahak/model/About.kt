/*
 * Serializable record whose fields all have defaults, so keys absent from the input decode to
 * those defaults; only lang is mutable.
 */
package com.norletor.mahak.model

import kotlinx.serialization.Serializable

@Serializable
data class About(
    val id: Long = 0,
    val description: String? = null,
    val pic: String? = null,
    val sicon1: String? = null,
    val sicon2: String? = null,
    val sicon3: String? = null,
    val slink1: String? = null,
    val slink2: String? = null,
    val slink3: String? = null,
    var lang: String = ""
)
