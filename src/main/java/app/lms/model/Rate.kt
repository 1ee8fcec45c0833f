package app.lms.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * value_count and my_rate default to null, so payloads lacking those keys still decode.
 */
@Serializable
@SerialName("com.norletor.mahak.module.lms.model.Rate")
data class Rate(
    val average: Float,
    val count: Int,
    val score: Int,
    @SerialName("value_count")  val valueCount: IntArray?=null,
    @SerialName("my_rate")  val myRate: Int? = null,
) {
    companion object {
        val Default = Rate(
            4.5f, 15, 4, null, null
        )
    }
}
