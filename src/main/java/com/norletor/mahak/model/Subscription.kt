/*
 * Holds one subscription plan decoded from JSON, with SerialName mapping snake_case keys onto the
 * properties. The offCode and offPricing fields are mutable and default to null, so a decoded plan
 * can later be given a discount code and its price. The equals and hashCode overrides cover the
 * same ten constructor properties, keeping the two consistent.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Subscription(
    val id: Long,
    val title: String?,
    val desc: String?,
    val days: Int,
    val pic: String?,
    @SerialName("direct_payment")
    val directPayment: Int = 0,
    val pricing: Pricing,
    @SerialName("created_at")
    val createdAt: Long,
    @SerialName("off_code") var offCode: String? = null,
    @SerialName("off_pricing") var offPricing: Pricing? = null
) {
    /**
     * directPayment is an integer flag: only 1 gives true, so the default 0 (used when the key is
     * absent) and any other number give false.
     */
    fun isDirectPayment(): Boolean {
        return directPayment == 1
    }

    /**
     * The getter is renamed on the JVM because its default name would have the same signature as
     * the isDirectPayment() function it calls.
     */
    @get:JvmName("isDirectPaymentOf")
    val isDirectPayment: Boolean get() = isDirectPayment()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Subscription

        if (id != other.id) return false
        if (title != other.title) return false
        if (desc != other.desc) return false
        if (days != other.days) return false
        if (pic != other.pic) return false
        if (directPayment != other.directPayment) return false
        if (pricing != other.pricing) return false
        if (createdAt != other.createdAt) return false
        if (offCode != other.offCode) return false
        if (offPricing != other.offPricing) return false

        return true
    }

    /**
     * Each field is folded in with multiplier 31 and nulls add 0; since offCode and offPricing are
     * included, changing them changes the hash of a plan already stored in a hash-based
     * collection.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + days
        result = 31 * result + (pic?.hashCode() ?: 0)
        result = 31 * result + directPayment
        result = 31 * result + pricing.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + (offCode?.hashCode() ?: 0)
        result = 31 * result + (offPricing?.hashCode() ?: 0)
        return result
    }
}
