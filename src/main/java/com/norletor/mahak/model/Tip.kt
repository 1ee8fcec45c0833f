package com.norletor.mahak.model

import android.os.Parcel
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A tip (a question with its answer, in markdown) from the tips list. Stored locally with the
 * language and the type of list it came in (0 for the app's own tips).
 */
@Serializable
data class Tip(
    val id: Long = 0,
    val title: String? = null,
    val icon: String? = null,
    val question: String? = null,
    val answer: String? = null,
) {
    @Transient
    var type: Int = 0

    @Transient
    var lang: String = ""

    /** Written inside a Classroom's parcel; read back by [createFromParcel] in the same order. */
    fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(icon)
        parcel.writeString(question)
        parcel.writeString(answer)
        parcel.writeInt(type)
        parcel.writeString(lang)
    }

    companion object {
        fun createFromParcel(parcel: Parcel): Tip =
            Tip(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()).apply {
                type = parcel.readInt()
                lang = parcel.readString() ?: ""
            }
    }
}
