/*
 * Holds one account's identity, tokens and access level, with checks derived for token expiry,
 * guest level and parent status; equality and hashing leave out id and refreshToken.
 */
package com.norletor.mahak.model

data class Account(
    val id: Long = 0L,
    val userId: Long,
    val parentId: Long? = null,
    val username: String? = null,
    val token: String,
    val refreshToken: String,
    var level: Int,
    var expire: Long,
    val isSelected: Int = 0
) {

    object Level {
        const val ADMIN = 1000
        const val REGULAR = 1
        const val GUEST = 0
    }

    // expire is in seconds
    val isExpiredToken get() = expire * 1000L <= System.currentTimeMillis()

    val isGuest get() = level == Level.GUEST

    /**
     * True when parentId is null or 0, so both values stand for an account with no parent.
     */
    val isParent get() = parentId == null || (parentId != null && parentId == 0L)

    /**
     * Compares every constructor field except id and refreshToken, so copies differing only in
     * those two are equal.
     */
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
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Mixes the same fields equals compares, so equal accounts get equal hashes; level and expire
     * are var, so changing them changes the hash.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + (parentId?.hashCode() ?: 0)
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + token.hashCode()
        result = 31 * result + level
        result = 31 * result + expire.hashCode()
        result = 31 * result + isSelected
        return result
    }
}
