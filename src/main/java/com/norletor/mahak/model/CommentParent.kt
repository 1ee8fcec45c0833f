/*
 * Holds a parent comment's id with optional text and author, passable through both
 * kotlinx.serialization and Android Parcel.
 */
package com.norletor.mahak.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class CommentParent(
    var id: Long,
    var text: String? = null,
    var user: UserData? = null
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match is needed, not just an instance check.
        if (javaClass != other?.javaClass) return false

        other as CommentParent

        if (id != other.id) return false
        if (text != other.text) return false
        if (user != other.user) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // Null fields hash as 0 and each step multiplies by 31, so id 5 with null text and user
        // gives 5, then 155, then 4805.
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (user?.hashCode() ?: 0)
        return result
    }
}
