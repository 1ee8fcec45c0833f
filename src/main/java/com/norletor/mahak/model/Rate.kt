/*
 * Holds a serializable rating summary, mapping valueCount and myRate to the JSON keys value_count
 * and my_rate. The data class's default equality would compare the IntArray by reference, so
 * equals and hashCode are overridden to use its contents, keeping equal ratings hashing alike.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Rate(
    var average: Float=0f,
    var count: Int = 0,
    var score: Int = 0,
    @SerialName("value_count")
    var valueCount: IntArray? = null,
    @SerialName("my_rate")
    var myRate: Int? = null
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Rate

        if (average != other.average) return false
        if (count != other.count) return false
        if (score != other.score) return false
        // Two null arrays match, but a null array never matches a non-null one.
        if (valueCount != null) {
            if (other.valueCount == null) return false
            if (!valueCount.contentEquals(other.valueCount)) return false
        } else if (other.valueCount != null) return false
        if (myRate != other.myRate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = average.hashCode()
        result = 31 * result + count
        result = 31 * result + score
        result = 31 * result + (valueCount?.contentHashCode() ?: 0)
        // A null myRate adds the same as 0, so null and 0 hash alike while equals still tells them
        // apart.
        result = 31 * result + (myRate ?: 0)
        return result
    }
}
