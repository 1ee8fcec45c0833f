/*
 * Serializable payment-order model: an order with its address, order-level price and line items,
 * plus a partial update that carries new order totals. SerialName maps fields to snake_case JSON
 * keys, and fields with defaults may be absent from the input. Order.Price.updateFromOrderUpdate
 * applies an Update.Price by copying totals into a new Price. Each class has a SIMPLE sample
 * instance, and Order.SIMPLE builds its items from Item.SIMPLE.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The status is a raw Int matched against the Status constants. Address, discountCode and items
 * default to null, so they may be missing from the JSON, while id, price and createdAt are
 * required.
 */
@Serializable
data class Order(

    val id: Long,

    /**
     * Use [Status] to compare the value
     */
    val status: Int,

    val address: Address? = null,

    @SerialName("discount_code")
    val discountCode: String? = null,

    val price: Price,

    @SerialName("created_at")
    val createdAt: Long,

    val items: List<Item>? = null,

) {

    /**
     * With SOURCE retention the annotation is dropped at compile time, so it only groups constants
     * and enforces nothing at runtime.
     */
    @MustBeDocumented
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class Status {

        companion object {
            /**
             * The codes run from 0 to 8 in this order, and SIMPLE uses 0, which is OPEN.
             */
            const val OPEN = 0
            const val WAITING_TO_PAY = 1
            const val PAIED = 2
            const val PREPARING = 3
            const val SENT = 4
            const val DELIVERED = 5
            const val CANCELLED = 6
            const val RETURNED = 7
            const val COMPLETED = 8
        }

    }

    @Serializable
    data class Address(

        val id: Long,

        val address: String

    ) {
        companion object {
            val SIMPLE = Address(
                id = 2,
                address = "Sample City, Main Street"
            )
        }
    }

    /**
     * Don't add default values on price or [id] fields,
     * Edit price values themselves when using this object
     */
    @Serializable
    data class Item(
        val id : Long,
        @SerialName("product_id")
        val productId: Long,
        val title: String,
        val picture: String,

        /** The number of this item on order */
        val number: Int,

        val price: Price,

        val order : Update? = null,
    ) {
        /**
         * Unlike Order.Price, this has no postal or payment total, and price, totalPrice and
         * currencyUnit have no defaults, so JSON must supply them.
         */
        @Serializable
        data class Price(
            val price: Int,
            @SerialName("sale_price")
            val salePrice: Int? = null,
            @SerialName("total_price")
            val totalPrice: Int,
            @SerialName("total_sale_price")
            val totalSalePrice: Int? = null,
            @SerialName("currency_unit")
            val currencyUnit: String
        ){
            companion object {
                /**
                 * The totals equal the unit values because the sample item's number is 1.
                 */
                val SIMPLE : Price = Price(
                    price = 5000,
                    salePrice = 4500,
                    totalPrice = 5000,
                    totalSalePrice = 4500,
                    currencyUnit = "toman"
                )
            }
        }

        companion object {
            val SIMPLE = Item(
                id = 1,
                productId = 56,
                title = "Product 1",
                picture = "",
                number = 1,
                price = Price.SIMPLE,
            )
        }
    }

    /**
     * Only currencyUnit is required here; the missing Int totals fall back to 0.
     */
    @Serializable
    data class Price (
        val price: Int = 0,
        @SerialName("sale_price")
        val salePrice: Int? = null,
        @SerialName("total_price")
        val totalPrice: Int = 0,
        @SerialName("total_sale_price")
        val totalSalePrice: Int? = null,
        @SerialName("postal_price")
        val postalPrice: Int? = null,
        @SerialName("total_payment")
        val totalPayment: Int = 0,
        @SerialName("currency_unit")
        val currencyUnit: String
    ) {

        /**
         * Takes totalPrice, totalSalePrice and totalPayment from the update and keeps price,
         * salePrice, postalPrice and currencyUnit, so a null totalSalePrice replaces an existing
         * one. For example, SIMPLE with an update of 15000, null and 17000 keeps postalPrice 2000.
         */
        fun updateFromOrderUpdate(price: Update.Price) =
            copy(
                totalPrice = price.totalPrice,
                totalSalePrice = price.totalSalePrice,
                totalPayment = price.totalPayment,
            )

        companion object {
            // totalPayment 11000 is totalSalePrice 9000 plus postalPrice 2000.
            val SIMPLE = Price(
                price = 5000,
                salePrice = 4500,
                totalPrice = 10000,
                totalSalePrice = 9000,
                totalPayment = 11000,
                postalPrice = 2000,
                currencyUnit = "toman"
            )
        }
    }

    @Serializable
    data class Update(
        val id: Long,
        val price: Price
    ) {
        /**
         * All fields here use snake_case JSON keys.
         */
        @Serializable
        data class Price(
            @SerialName("total_price")
            val totalPrice: Int = 0,
            @SerialName("total_sale_price")
            val totalSalePrice: Int? = null,
            @SerialName("postal_price")
            val postalPrice: Int? = null,
            @SerialName("total_payment")
            val totalPayment: Int = 0
        )
    }

    companion object {
        val SIMPLE: Order = Order(
            id = 1,
            status = 0,
            address = Address.SIMPLE,
            price = Price.SIMPLE,
            createdAt = 1762362500L,
            items = buildList {
                // The index it is 0 and then 1, which gives items with ids 1 and 2 titled Product
                // 1 and Product 2.
                repeat(2) {
                    add(
                        Item.SIMPLE.copy(
                            id = (it + 1).toLong(),
                            title = "Product ${it + 1}"
                        )
                    )
                }
            }
        )
    }

}
