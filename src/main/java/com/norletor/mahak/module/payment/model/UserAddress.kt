/*
 * Holds a user's delivery address decoded from JSON, with the keys postal_code and
 * is_user_recipient mapped to camelCase properties. Only id and isUserRecipient are required, and
 * the other fields become null when their keys are absent. toPostableUserAddress turns it into a
 * PostableUserAddress, and the companion object holds a fixed sample.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserAddress(
    val id: Long,
    val name: String? = null,
    val mobile: String? = null,
    val state: String? = null,
    val city: String? = null,
    val address: String? = null,
    @SerialName("postal_code")
    val postalCode: Long? = null,
    val building: String? = null,
    val unit: String? = null,
    @SerialName("is_user_recipient")
    val isUserRecipient: Boolean
) {
    /**
     * Copies every property across unchanged, so a newly added field must also be passed here.
     */
    fun toPostableUserAddress(): PostableUserAddress {
        return PostableUserAddress(
            id = id,
            name = name,
            mobile = mobile,
            state = state,
            city = city,
            address = address,
            postalCode = postalCode,
            building = building,
            unit = unit,
            isUserRecipient = isUserRecipient
        )
    }

    companion object {
        /**
         * Fixed sample address with hard-coded values and a null unit.
         */
        val SIMPLE = UserAddress(
            id = 1,
            name = "Home",
            mobile = "9000000000",
            state = "Qome",
            city = "Qome",
            address = "Moallem Street",
            postalCode = 1525895455L,
            building = "1",
            unit = null,
            isUserRecipient = true
        )
    }
}
