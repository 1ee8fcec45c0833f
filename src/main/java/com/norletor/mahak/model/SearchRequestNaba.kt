/*
 * Serializable search request whose properties map to snake_case wire keys; matching defaults to
 * exact, over the name item only.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SearchRequestNaba(
    @SerialName("filter_by")
    var filter: String?,
    @SerialName("q")
    var query: String,
    @SerialName("filter_year_from")
    var filterYearFrom: Int?,
    @SerialName("filter_year_to")
    var filterYearTo: Int?,
    @SerialName("is_exact")
    var isExact: Boolean = true,
    @SerialName("filter_item")
    var filterItem: List<String> = listOf("name")
) {
    /**
     * String constants naming the entity kinds a search can be filtered by.
     */
    object Filter {
        const val AUTHOR = "author"
        const val PUBLISHER = "publisher"
        const val BOOK = "book"
    }
}
