/*
 * Models a physical product decoded by kotlinx.serialization, with nested category, attributes,
 * colour choices, price and user comments. SerialName maps the JSON's snake_case keys to camelCase
 * properties. Optional fields default to null or zero, so payloads that omit them still decode.
 * The similar list holds more PhysicalProduct values of the same shape.
 */
package com.norletor.mahak.module.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PhysicalProduct(
    val id: Long,
    val category: Category,
    val stock: Boolean,
    @SerialName("stock_label") val stockLabel: String,
    val title: String,
    val description: String? = null,
    val body: String? = null,
    val picture: String? = null,
    val gallery: List<String>? = null,
    val attributes: List<Attribute>? = null,
    @SerialName("selectable_attributes") val selectableAttributes: SelectableAttribute? = null,
    val price: Price? = null,
    @SerialName("comment_count") val commentCount: Int = 0,
    @SerialName("recommendation_percentage") val recommendationPercentage: Int = 0,
    val comments: List<Comment>? = null,
    val similar: List<PhysicalProduct>? = null
) {
    @Serializable
    data class Category(
        val id: Long,
        val name: String
    )

    @Serializable
    data class Attribute(
        val id: Long,
        val title: String,
        val value: String
    )

    @Serializable
    data class Comment(
        val id: Long,
        val title: String? = null,
        val comment: String,
        @SerialName("commented_at") val commentedAt: Long,
        val recommended: Boolean? = null,
        val purchased: Boolean,
        val status: Int,
        val user: User
    ) {
        /**
         * Values the Comment status field is meant to hold; the field is a plain Int, so other
         * numbers still decode.
         */
        object Status {
            const val IN_REVIEW = 0
            const val ACCEPTED = 1
        }

        @Serializable
        data class User(
            val id: Long,
            val name: String? = null,
            val avatar: String? = null
        )

        /**
         * Declared outside the constructor, so it is left out of equals, hashCode, copy and
         * toString, and starts null after decoding.
         */
        var commentTimeFormatted: String? = null
    }

    @Serializable
    data class SelectableAttribute(
        val colors: List<Color>? = null
    ) {
        @Serializable
        data class Color(
            val id: Long,
            val title: String,
            val color: String
        )
    }
}
