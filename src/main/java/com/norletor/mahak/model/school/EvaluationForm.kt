/*
 * Serializable evaluation form: fields tagged by Type constants, plus optional descriptive items
 * that default to null.
 */
package com.norletor.mahak.model.school

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EvaluationForm(
    @SerialName("evaluations")
    val fields: List<Field>,
    @SerialName("descriptive_selection_items")
    val descriptiveItems: List<DesciptiveItem>? = null,
) {
    /**
     * Only title and createdAt lack defaults, so decoding fails if either key is missing.
     */
    @Serializable
    data class Field(
        val id: Long = 0,
        val title: String,
        val type: Int = Type.NUMBER,
        val min: Long = 0,
        val max: Long = 0,
        @SerialName("created_at")
        val createdAt: Long,
    )

    @Serializable
    data class DesciptiveItem(
        val id: Long,
        val title: String,
    )

    /**
     * Plain Int values; Field.type accepts any number, not just these four.
     */
    object Type {
        val NUMBER = 0
        val DESCRIPTIVE = 1
        val PROGRESS = 2
        val SCORE = 3
    }
}
