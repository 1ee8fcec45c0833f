/*
 * Holds a serializable rating summary with an optional per-value count array and an optional
 * my_rate. Equality and hashing are overridden so that the IntArray is compared by its contents.
 */
package app.lms.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.norletor.mahak.module.lms.model.Rate")
data class Rate(
    val average: Float,
    val count: Int,
    val score: Int,
    @SerialName("value_count")  val valueCount: IntArray?=null,
    @SerialName("my_rate")  val myRate: Int? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Rate) return false
        // Float compareTo treats NaN as equal to NaN and 0.0f as unequal to -0.0f, which keeps
        // equals consistent with average.hashCode().
        return average.compareTo(other.average) == 0 && count == other.count && score == other.score &&
            valueCount.contentEquals(other.valueCount) && myRate == other.myRate
    }

    override fun hashCode(): Int {
        var result = average.hashCode()
        result = 31 * result + count
        result = 31 * result + score
        // contentHashCode gives 0 for a null array, and contentEquals treats two null arrays as
        // equal.
        result = 31 * result + valueCount.contentHashCode()
        result = 31 * result + (myRate ?: 0)
        return result
    }

    companion object {
        val Default = Rate(
            4.5f, 15, 4, null, null
        )
    }
}
