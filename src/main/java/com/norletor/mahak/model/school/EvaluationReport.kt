/*
 * Decodes one evaluation report with kotlinx.serialization; @SerialName maps snake_case JSON keys,
 * and every User field defaults to null when absent.
 */
package com.norletor.mahak.model.school

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EvaluationReport(
    val user: User,
    val evaluations: List<Evaluation>,
    val activities: List<EvaluationActivity>,
    @SerialName("total_value")
    val totalValue: String
) {
    @Serializable
    data class User(
        @SerialName("first_name") val firstName: String? = null,
        @SerialName("last_name") val lastName: String? = null,
        val avatar: String? = null,
        val mobile: String? = null
    ) {
        /**
         * Gives "first last" when both names exist, otherwise whichever one is present, or null
         * when both are missing.
         */
        val fullName: String? get() = if (firstName != null && lastName != null) "$firstName $lastName" else firstName ?: lastName
    }

}
