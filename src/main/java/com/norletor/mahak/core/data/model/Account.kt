/*
 * Holds one account's tokens, access level and expiry, with helpers that classify it as guest or
 * parent and check whether its token has expired. Equality and hashing are written by hand over
 * the same set of fields.
 */
package com.norletor.mahak.core.data.model

data class Account(
    val id: Long = 0,
    val userId: Long,
    val parentId: Long? = null,
    val username: String? = null,
    val token: String,
    val refreshToken: String,
    var level: Int,
    var expire: Long,
    val isSelected: Boolean = false
) {
    val isGuest: Boolean get() = level == Level.GUEST
    /**
     * An account whose parentId is either null or 0 counts as a parent.
     */
    val isParent: Boolean get() = parentId == null || parentId == 0L

    /**
     * expire is in seconds and is scaled to milliseconds before the clock comparison, so expire =
     * 1700 becomes 1,700,000 ms; a token expiring at exactly the current millisecond already
     * counts as expired.
     */
    fun isExpiredToken(): Boolean = expire * 1000 <= System.currentTimeMillis()

    // Equality ignores the row id and the refresh token.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Account

        if (userId != other.userId) return false
        if (parentId != other.parentId) return false
        if (username != other.username) return false
        if (token != other.token) return false
        if (level != other.level) return false
        if (expire != other.expire) return false
        return isSelected == other.isSelected
    }

    /**
     * Mixes exactly the fields that equals compares, so accounts that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + (parentId?.hashCode() ?: 0)
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + token.hashCode()
        result = 31 * result + level
        result = 31 * result + expire.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    object Level {
        const val GUEST = 0
        const val REGULAR = 0b001
        const val ADMIN = 0b11_1110_1000
    }

}
