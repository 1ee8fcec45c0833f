package com.norletor.mahak.model.school

import kotlinx.serialization.Serializable

/** A student of a classroom (table Student; RelPage type 2 links it by userId). */
@Serializable
data class Student(
    val id: Long = 0,
    val userId: Long = 0,
    val firstName: String? = null,
    val lastName: String? = null,
    val username: String? = null,
    val gender: Int = 0,
    val email: String? = null,
    val mobile: String? = null,
    val avatar: String? = null,
    val birthDate: Long? = null,
    val priority: Int = 0,
    val createdAt: Long = 0,
) {
    /** First and last name joined by a space; either alone when the other is missing. */
    val fullName: String?
        get() = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ").ifEmpty { null }
}
