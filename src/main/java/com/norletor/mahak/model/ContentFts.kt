/*
 * Plain holder for an item's searchable text fields, keyed by rowId.
 */
package com.norletor.mahak.model

open class ContentFts {
    var rowId: Long = 0
    var title: String? = null
    var desc: String? = null
    var text: String? = null
    var authors: List<Author>? = null
    var tags: List<Tag>? = null
}
