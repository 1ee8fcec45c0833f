package com.norletor.mahak.core.data.model

import kotlinx.serialization.Serializable

/**
 * Another open sign-in of the account (JWT.sessions): the device and address it was made from
 * and when, as the server formats it. Its id is what auth/sessions/{id} ends.
 */
@Serializable
data class Session(
    val id: Long,
    val device: String? = null,
    val ip: String? = null,
    val createdAtFormat: String? = null,
)
