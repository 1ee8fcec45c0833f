/*
 * Models a search suggestion response whose serialized form holds only keyword items, plus a
 * sealed item hierarchy with keyword, category and product variants. Each variant exposes a shared
 * id, display keyword and type tag, and category and product reuse their title as the keyword.
 * Companion SIMPLE values supply fixed sample instances.
 */
package com.norletor.mahak.module.payment.model.search

import com.norletor.mahak.module.payment.model.Price
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Suggestion(
    @SerialName("keywords") val keywords: List<Item.Keyword>?,
) {

    /**
     * Subclasses compute type, and category and product also compute keyword, through getters with
     * no backing field, so these values are derived on access and not read from or written to
     * JSON.
     */
    sealed class Item {

        abstract val id: Long
        abstract val keyword: String
        abstract val type: String

        object Type {

            const val KEYWORD = "keyword"
            const val CATEGORY = "category"
            const val PRODUCT = "product"
            const val QUERY = "query"
        }

        @Serializable
        data class Keyword(
            @SerialName("id") override val id: Long,
            @SerialName("keyword") override val keyword: String
        ) : Item() {

            companion object {
                val SIMPLE = Keyword(id = 40, keyword = "Pencil")
            }

            override val type: String
                get() = Type.KEYWORD
        }

        @Serializable
        data class Category(
            @SerialName("id") override val id: Long,
            @SerialName("title") val title: String,
        ) : Item() {

            companion object {
                val SIMPLE = Category(
                    id = 10,
                    title = "Painting Books"
                )
            }

            /**
             * Mirrors title, so renaming a category changes its suggestion keyword.
             */
            override val keyword: String
                get() = title

            override val type: String
                get() = Type.CATEGORY
        }

        @Serializable
        data class Product(
            @SerialName("id") override val id: Long,
            @SerialName("title") val title: String,
            @SerialName("category") val category: String,
            @SerialName("stock_label") val stockLabel: String,
            @SerialName("price_object") val price: Price
        ) : Item() {

            companion object {
                val SIMPLE = Product(
                    id = 50,
                    title = "Pincil",
                    category = "Books",
                    stockLabel = "2 reminded",
                    Price.SIMPLE
                )
            }

            override val keyword: String
                get() = title

            override val type: String
                get() = Type.PRODUCT
        }
    }

    companion object {
        /**
         * Produces three keyword items with ids 0, 1 and 2, each keeping the sample keyword
         * "Pencil".
         */
        val SIMPLE = Suggestion(buildList {
            repeat(3) { i ->
                add(Item.Keyword.SIMPLE.copy(id = i.toLong()))
            }
        })
    }
}
