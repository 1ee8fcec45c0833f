/*
 * Holds an optional page footer title and description. The class is serializable with
 * kotlinx.serialization. Two footers compare equal by value through hand-written equals and
 * hashCode, which treat null fields as equal to null and hash them as 0.
 */
package com.norletor.mahak.model

import kotlinx.serialization.Serializable

@Serializable
class PageFooter(
    var title: String? = null,
    var description: String? = null
){

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (PageFooter::class.java != other?.javaClass) return false

        other as PageFooter

        if (title != other.title) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }
}
