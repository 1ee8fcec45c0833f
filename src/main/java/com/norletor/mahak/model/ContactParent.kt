/*
 * Holds an id, body text and a Contact.User, serializable as one record.
 */
package com.norletor.mahak.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the encoder and decoder for these mutable fields.
 */
@Serializable
data class ContactParent(
    var id: Long,
    var body: String,
    var user: Contact.User
)
