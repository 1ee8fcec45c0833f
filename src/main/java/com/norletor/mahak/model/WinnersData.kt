/*
 * Holds the winners and pictures attached to a campaign or competition, decoded with
 * kotlinx.serialization, which maps snake_case JSON keys onto these properties.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WinnersData(
    var id: Long = 0L,
    @SerialName("parent_id") var parentId: Long = 0L,
    @SerialName("parent_type") var parentType: Int = ParentType.CAMPAIGN,
    var pics: List<String>? = null,
    @SerialName("winner_title") var winnerTitle: String? = null,
    var winners: List<Winner>? = null
) {
    /**
     * Int codes stored in parentType; a missing parent_type decodes as CAMPAIGN (0).
     */
    object ParentType {
        const val CAMPAIGN    = 0
        const val COMPETITION = 1
    }
}
