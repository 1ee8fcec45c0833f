/*
 * Serializable price with an optional sale price and a currency-unit string, plus helpers that
 * choose between the two amounts.
 */
package com.norletor.mahak.module.payment.model

import app.ui.extensions.formatThousands
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Price(
	val price: Int,
	@SerialName("sale_price")
	val salePrice: Int? = null,
	@SerialName("currency_unit")
	val currencyUnit: String
){
	/**
	 * Source-retained only, so it marks parameters for readers and tools but has no runtime
	 * effect.
	 */
	@MustBeDocumented
	@Retention(AnnotationRetention.SOURCE)
	@Target(AnnotationTarget.VALUE_PARAMETER)
	annotation class CurrencyUnit {
		companion object {
			const val RIAL = "rial"
			const val TOMAN = "toman"
			const val DOLLAR = "dollar"
		}
	}

	/**
	 * Any non-null salePrice wins, even zero; SIMPLE yields 2000.
	 */
	val finalPrice: Int
		get() = salePrice ?: price

	/**
	 * Unlike finalPrice, a sale price of zero or below falls back to price, so salePrice 0 with
	 * price 2500 formats 2500.
	 */
	fun getSaleOrPriceFormatted(): String? = salePrice?.takeIf { it > 0 }?.let { formatThousands(it) } ?: formatThousands(price)

	companion object {
		val SIMPLE = Price(
			price = 2500,
			salePrice = 2000,
			currencyUnit = CurrencyUnit.RIAL
		)

	}
}
