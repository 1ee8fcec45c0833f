/*
 * Maps the JSON key class to a nullable classrooms list.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserNotif(
    @SerialName("class")
    val classrooms: List<NotifClassroom>?
)
