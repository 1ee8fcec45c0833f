package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A contact-us message (contact/get, contact/add): its writer, text and times, and the post it
 * answers, if any. Times are epoch seconds.
 */
@Serializable
data class Contact(
    val id: Long = 0,
    var userId: Long = 0,
    val user: User = User(),
    val body: String? = null,
    val createdAt: Long = 0,
    val updatedAt: Long = 0,
    val parent: ContactParent? = null,
) {
    @Serializable
    data class User(
        @SerialName("user_id") val userId: Long = 0,
        @SerialName("first_name") val firstName: String? = null,
        @SerialName("last_name") val lastName: String? = null,
        val avatar: String? = null,
    ) {
        val fullName: String?
            get() = listOfNotNull(firstName, lastName).joinToString(" ").ifEmpty { null }
    }
}
