/*
 * Serializable product record whose type falls back to Type.CONTENT, the only code defined, when
 * the input omits it.
 */
package com.norletor.mahak.model

import kotlinx.serialization.Serializable

@Serializable
data class Product (
    val id: Long,
    val title: String,
    val desc: String?,
    val pic: String,
    val price: Int,
    val count: Int,
    val type: Int = Type.CONTENT
) {
    object Type {
        const val CONTENT = 0
    }
}
