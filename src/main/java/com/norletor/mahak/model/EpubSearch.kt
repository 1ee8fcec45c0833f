/*
 * Holds one search hit: page, query, matched text and position.
 */
package com.norletor.mahak.model

data class EpubSearch(
    val page: Int,
    val query: String,
    val text: CharSequence,
    val position: Int
)
