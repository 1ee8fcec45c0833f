package com.norletor.mahak.model

/**
 * What the search screen asks for: the query text, the kind of result (type) and, when a
 * suggestion was picked, its id. The view model changes it in place and emits it again.
 */
data class SearchRequest(
    var query: String,
    var type: Int = 0,
    var id: Long? = null,
)
