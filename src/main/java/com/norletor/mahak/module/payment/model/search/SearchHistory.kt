/*
 * Past search entry that converts to a suggestion according to its type string.
 */
package com.norletor.mahak.module.payment.model.search

data class SearchHistory(
    val id: Long,
    val keyword: String,
    val keywordId: Long,
    val type: String?,
    val createdAt: Long
) {

    /**
     * Matching is exact and case-sensitive; a null or unknown type returns null rather than an
     * item.
     */
    fun toSuggestionItem(): Suggestion.Item? {
        return if (type == "keyword")
            Suggestion.Item.Keyword(keywordId, keyword)
        else if (type == "category")
            Suggestion.Item.Category(keywordId, keyword)
        else null
    }

    companion object {
        val SIMPLE = SearchHistory(10, "Pencil", 5, "keyword", 1723659800)
    }
}
