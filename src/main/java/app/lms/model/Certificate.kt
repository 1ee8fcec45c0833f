/*
 * A serializable certificate record whose price and status code drive derived flags, plus a fixed
 * sample instance.
 */
package app.lms.model

import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.module.payment.model.Price
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is pinned to the given string, fileName maps to the key "filename", and price
 * defaults to zero toman, making hasPrice false.
 */
@Serializable
@SerialName("com.norletor.mahak.module.lms.model.Certificate")
data class Certificate(
    val id: Long,
    val type: String,
    val status: Int,
    val discountCode: String? = null,
    val price: Price = Price(price = 0, currencyUnit = "toman"),
    @SerialName(value = "filename") val fileName: String?,
    val purchasedAt: Long? = null,
    val descriptions: List<String>? = null,
    var address: Order.Address? = null
) {
    val hasPrice
        get() = price.price > 0

    val isPending
        get() = status == 0 || status == 1

    /**
     * Statuses 6, 7 and 8 are final and 0 and 1 are pending; any other status is neither.
     */
    val isFinal
        get() = status == 8 || status == 6 || status == 7

    companion object {
        /**
         * Uses status 8, so isFinal is true and isPending is false.
         */
        val SAMPLE = Certificate(
            id = 1,
            type = "virtual",
            status = 8,
            price = Price.SIMPLE,
            fileName = null,
            purchasedAt = null,
            descriptions = listOf("certificate description"),
            address = Order.Address.SIMPLE
        )
    }
}
