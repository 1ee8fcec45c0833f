/*
 * Serializable title, description and picture, each optional and null by default.
 */
package com.norletor.mahak.model

import kotlinx.serialization.Serializable

@Serializable
data class Source(
    var title: String? = null,
    var desc: String? = null,
    var pic: String? = null
)
