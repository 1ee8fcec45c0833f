/*
 * Identifies a relation collection by id, type code, owner user id and total count. Equality and
 * hash both use all four fields.
 */
package com.norletor.mahak.model

data class RelCollection(
    val id: Long,
    val type: Int,
    val userId: Long,
    val totalCount: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RelCollection

        if (id != other.id) return false
        if (type != other.type) return false
        if (userId != other.userId) return false
        return totalCount == other.totalCount
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // Each field is folded in as 31 * result + field, so changing any field usually changes
        // the hash.
        result = 31 * result + type
        result = 31 * result + userId.hashCode()
        result = 31 * result + totalCount
        return result
    }

    /**
     * These are the integer codes stored in type.
     */
    object Type {
        const val PAGE = 0
        const val SHELF = 1
        const val CONTENT = 2
        const val NIGHT_STORY = 3
        const val ALBUM = 4
    }
}
