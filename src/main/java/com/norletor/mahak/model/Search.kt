package com.norletor.mahak.model

import kotlinx.serialization.Serializable

/**
 * One search hit: a content (type 1) or a tag, category, author, illustrator, narrator or
 * publisher, as the search screen opens it. Read from the server's search and from the local
 * full-text query (ContentDaoImpl.fetchPage).
 */
@Serializable
data class Search(
    val id: Long,
    val title: String,
    val description: String? = null,
    val type: Int,
    val pic: String? = null,
)
