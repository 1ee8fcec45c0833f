/*
 * Models a product for the payment module that kotlinx.serialization can encode, with nested
 * title/value metadata, a payment type string and fixed SIMPLE sample values.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Product(

	@SerialName("order_id") val orderId: Long,

	val code: String,
	val title: String,
	val description: String? = null,
	val pic: String? = null,
	val meta: List<Meta>? = null,
	val payment: Payment,
	val price: Price? = null
) {

	@Serializable
	data class Meta(
		val title: String,
		val value: String
	)

	@Serializable
	data class Payment(
		val type: String
	) {

		companion object {
			/**
			 * Uses the same string as Type.DIRECT.
			 */
			val SIMPLE = Payment("direct")
		}

		/**
		 * Kept only in source, so nothing checks at runtime that a type value is DIRECT or MARKET.
		 */
		@Retention(AnnotationRetention.SOURCE)
		@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
		annotation class Type {
			companion object {
				const val DIRECT = "direct"
				const val MARKET = "market"
			}
		}
	}

	companion object {
		/**
		 * The sample leaves pic and meta null and takes its price from Price.SIMPLE.
		 */
		val SIMPLE = Product(
			5,
			"PM-72-10",
			"Product Title",
			"Description for product",
			payment = Payment.SIMPLE,
			price = Price.SIMPLE
		)
	}

}
