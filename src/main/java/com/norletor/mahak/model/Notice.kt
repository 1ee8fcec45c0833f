package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A notice (announcement) the server lists for the user. It is stored locally per user and
 * language; isRead is kept locally only.
 */
@Serializable
data class Notice(
    @SerialName("id")
    @get:JvmName("serverIdValue")
    val serverId: Long,
    val title: String? = null,
    val description: String? = null,
    val icon: String? = null,
    val pic: String? = null,
    @SerialName("created_at")
    val createdAt: Long = 0,
) {
    @Transient
    var userId: Long = 0

    @Transient
    var lang: String = ""

    @Transient
    var isRead: Boolean = false

    fun getServerId(): Long = serverId
}
