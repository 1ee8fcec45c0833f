/*
 * Serializable product search result; a missing stock decodes as false and a missing stockLabel as
 * null.
 */
package com.norletor.mahak.module.payment.model.search

import com.norletor.mahak.module.payment.model.Price
import kotlinx.serialization.Serializable

@Serializable
data class SearchProduct(
    val id: Long,
    val title: String,
    val stock: Boolean? = false,
    val stockLabel: String? = null,
    val picture: String?,
    val price: Price
) {

    companion object {
        /**
         * Fixed sample instance built on Price.SIMPLE.
         */
        val SIMPLE = SearchProduct(10, "Search Product", true, "13 reminded", "", Price.SIMPLE)
    }
}
