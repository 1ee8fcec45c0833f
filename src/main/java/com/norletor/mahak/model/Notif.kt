/*
 * Models a notification that converts to and from JSON through kotlinx.serialization and travels
 * between Android components as a Parcelable. In JSON, clientId, serverId and createdAt use the
 * keys client_id, id and created_at, and userId is left out. A parcel carries every field, userId
 * included. writeToParcel and Creator must keep the same field order.
 */
package com.norletor.mahak.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.toColorInt
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Notif(
    @SerialName("client_id") var clientId: Long,
    @SerialName("id") val serverId: Long,
    @Transient var userId: Long? = null,
    val title: String?,
    val desc: String?,
    val action: String?,
    val icon: String?,
    val pic: String?,
    val audio: String?,
    val color: String?,
    @SerialName("created_at") val createdAt: Long,
    var lang: String,
) : Parcelable {
    /**
     * Compares only the text after the last colon, so "update:force" and plain "force" give true,
     * and a null action gives false.
     */
    val isForceUpdate: Boolean
        get() = action?.split(":")?.last() == "force"

    val colorInt: Int
        /**
         * A null or unparseable color throws inside runCatching and falls back to transparent.
         */
        @ColorInt get() = runCatching { color!!.toColorInt() }.getOrDefault(Color.TRANSPARENT)

    fun toPerson() = Person.Builder().apply {
        // A null title or desc shows as the text "null" in the name.
        setName("$title: $desc")
        icon?.let {
            setIcon(IconCompat.createWithContentUri(it))
        }
    }.build()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(clientId)
        dest.writeLong(serverId)
        // A presence flag of 1 or 0 goes first, so the reader knows whether a long follows.
        userId?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
        dest.writeString(title)
        dest.writeString(desc)
        dest.writeString(action)
        dest.writeString(icon)
        dest.writeString(pic)
        dest.writeString(audio)
        dest.writeString(color)
        dest.writeLong(createdAt)
        dest.writeString(lang)
    }

    class Creator : Parcelable.Creator<Notif> {
        /**
         * Reads fields in exactly the order writeToParcel writes them; a mismatch shifts every
         * later value.
         */
        override fun createFromParcel(dest: Parcel): Notif = Notif(
            dest.readLong(),
            dest.readLong(),
            if (dest.readInt() == 0) null else dest.readLong(),
            title = dest.readString(),
            desc = dest.readString(),
            action = dest.readString(),
            icon = dest.readString(),
            pic = dest.readString(),
            audio = dest.readString(),
            color = dest.readString(),
            createdAt = dest.readLong(),
            lang = dest.readString()!!,
        )

        override fun newArray(size: Int): Array<Notif?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, where Android's Parcelable machinery looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Notif> = Creator()
    }
}
