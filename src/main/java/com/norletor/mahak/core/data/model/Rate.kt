/*
 * Holds a rating summary decoded with kotlinx.serialization; every field has a default, so missing
 * JSON keys decode cleanly, and value_count and my_rate map to snake_case keys.
 */
package com.norletor.mahak.core.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Rate(
    var average: Float = 0F,
    var count: Int = 0,
    var score: Int = 0,
    @SerialName("value_count")
    var valueCount: IntArray? = null,

    @SerialName("my_rate")
    var myRate: Int? = null,
) {
    // Arrays are compared and hashed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Rate

        if (average != other.average) return false
        if (count != other.count) return false
        if (score != other.score) return false
        val valueCount = this.valueCount
        if (valueCount != null) {
            // A null array on only one side makes the two unequal, while both null counts as
            // equal.
            val otherValueCount = other.valueCount ?: return false
            if (!valueCount.contentEquals(otherValueCount)) return false
        } else if (other.valueCount != null) return false
        if (myRate != other.myRate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = average.hashCode()
        result = 31 * result + count
        result = 31 * result + score
        result = 31 * result + (valueCount?.contentHashCode() ?: 0)
        // A null myRate hashes the same as 0, so null and 0 collide only in the hash; equals still
        // tells them apart.
        result = 31 * result + (myRate ?: 0)
        return result
    }
}
