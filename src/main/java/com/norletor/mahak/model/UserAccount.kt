/*
 * Holds a user's profile and derives a display name, guest status and parent status from it.
 * Instances come from MAPPER, which takes Long-typed columns, or from fromUserData, which combines
 * an Account's parent id with UserData fields. The explicit equals compares every constructor
 * property, while hashCode stays the data-class default.
 */
package com.norletor.mahak.model

import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.UserData

data class UserAccount(
    val userId: Long,
    val level: Int,
    var parentId: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var username: String? = null,
    var gender: Int = 0,
    var ageGroup: String,
    var email: String? = null,
    var mobile: String? = null,
    var avatar: String? = null,
    var country: String? = null,
    var birthDate: Long? = null
) {
    /**
     * Picks "first last", then first alone, then last, then username; for example a null firstName
     * and a lastName of "Ng" gives "Ng". The result is null only when all four are null.
     */
    val fullName: String?
        get() = if (firstName != null) {
            if (lastName != null) "$firstName $lastName" else firstName
        } else lastName ?: username
    /**
     * A level of 0 marks a guest account; any other level does not.
     */
    val isGuest: Boolean
        get() = level == 0

    /**
     * Counts as a parent when there is no parent id, meaning null, empty or the text "0".
     */
    val isParent: Boolean
        get() = parentId.isNullOrEmpty() || parentId == "0"

    /**
     * Returns false for null or any other class, then compares all thirteen properties one by one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserAccount

        if (userId != other.userId) return false
        if (level != other.level) return false
        if (parentId != other.parentId) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (username != other.username) return false
        if (gender != other.gender) return false
        if (ageGroup != other.ageGroup) return false
        if (email != other.email) return false
        if (mobile != other.mobile) return false
        if (avatar != other.avatar) return false
        if (country != other.country) return false
        if (birthDate != other.birthDate) return false

        return true
    }

    companion object {
        /**
         * Narrows level and gender from Long to Int and turns a numeric parentId into decimal
         * text, keeping null as null. A parentId of 0 becomes "0", so isParent is true.
         */
        val MAPPER =
            { userId: Long, level: Long, parentId: Long?, firstName: String?, lastName: String?, username: String?, gender: Long, ageGroup: String, email: String?, mobile: String?, avatar: String?, country: String?, birthDate: Long? ->
                UserAccount(
                    userId,
                    level.toInt(),
                    parentId?.toString(),
                    firstName,
                    lastName,
                    username,
                    gender.toInt(),
                    ageGroup,
                    email,
                    mobile,
                    avatar,
                    country,
                    birthDate
                )
            }

        /**
         * Takes the parent id from the Account and every other field from UserData, storing the
         * parent id as its toString text.
         */
        fun fromUserData(account: Account, userData: UserData): UserAccount {
            return UserAccount(
                userData.userId,
                userData.userLevel,
                account.parentId.toString(),
                userData.firstName,
                userData.lastName,
                userData.username,
                userData.gender,
                userData.ageGroup,
                userData.email,
                userData.mobile,
                userData.avatar,
                userData.country,
                userData.birthDate
            )
        }
    }
}
