package com.norletor.mahak.model.school

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized with kotlinx.serialization; createdAt uses the key created_at, and fields with
 * defaults may be missing from input.
 */
@Serializable
data class EvaluationField (
    val id: Long = 0,
    val title: String,
    val choices: List<Choice>? = null,
    val type: Int = Type.NUMBER,
    val config: Config? = null,
    @SerialName("created_at")
    val createdAt: Long
) {
    /**
     * Int codes for type, which defaults to NUMBER (0); nothing here limits type to these four
     * values.
     */
    object Type {
        val NUMBER = 0
        val DESCRIPTIVE = 1
        val PROGRESS = 2
        val SCORE = 3
    }

    @Serializable
    data class Choice(
        val title: String,
        val level: Int
    )

    /**
     * Each bound defaults to 0 when absent.
     */
    @Serializable
    data class Config(
        val min: Long = 0,
        val max: Long = 0,
        val minLength: Int = 0,
        val maxLength: Int = 0
    )
}
