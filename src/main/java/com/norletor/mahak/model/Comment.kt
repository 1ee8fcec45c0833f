/*
 * Models a comment decoded from JSON, with optional voice clip, rating, like data and a parent
 * comment, and lets it pass between Android components as a Parcel. JSON keys map onto fields
 * through SerialName, while the Parcel form is written and read by hand. writeToParcel emits
 * fields in a fixed order and each Creator reads them back in that same order, so the two must
 * change together. The author User and the parent comment are both written inline into the same
 * parcel.
 */
package com.norletor.mahak.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Parameters without a default, id and parent, must be present in the JSON, though parent may be
 * null there; publishState has no SerialName, so its key is its Kotlin name.
 */
@Serializable
data class Comment(
    var id: Long,
    var user: User? = null,
    var text: String? = null,
    var voice: String? = null,
    @SerialName("voice_length")
    var voiceLength: Long? = null,
    var rate: Int? = null,
    @SerialName("like_count")
    var likeCount: Int? = null,
    @SerialName("i_liked")
    var iLiked: Int? = null,
    @SerialName("created_at")
    var createdAt: Long = 0,
    @SerialName("updated_at")
    var updatedAt: Long = 0,
    var parent: Comment?,
    val publishState: Int = PublishState.IDLE
) : Parcelable {
    // Serialized, but not written to parcels
    var isLiking: Boolean = false

    /** isLiking, under the name the screens set it by. */
    var liking: Boolean
        get() = isLiking
        /**
         * On the JVM the setter of isLiking is already named setLiking, the same name liking's
         * setter would get, so this rename keeps the two from clashing.
         */
        @JvmName("setLikingAlias")
        set(value) { isLiking = value }

    @Serializable
    data class User(
        @SerialName("user_id")
        val userId: Long,
        @SerialName("first_name")
        var firstName: String? = null,
        @SerialName("last_name")
        var lastName: String? = null,
        @SerialName("age_group")
        val ageGroup: String? = null,
        var gender: Int = 0,
        var avatar: String? = null,
        val country: String? = null,
    ) : Parcelable {
        /**
         * Joins both names with one space when both are set, else returns whichever is non-null,
         * or null if neither; first "A" with last null gives "A".
         */
        val fullName: String?
            get() = if (firstName != null && lastName != null)
                "$firstName $lastName"
            else firstName ?: lastName

        /**
         * Strings go straight to writeString, which accepts null, so only the order matters;
         * createFromParcel below reads the values back positionally in this same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(userId)
            parcel.writeString(firstName)
            parcel.writeString(lastName)
            parcel.writeString(ageGroup)
            parcel.writeInt(gender)
            parcel.writeString(avatar)
            parcel.writeString(country)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds the rebuilder through a static CREATOR field, which JvmField exposes.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<User> = Creator()
        }

        class Creator : Parcelable.Creator<User> {
            override fun createFromParcel(parcel: Parcel): User {
                return User(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }

    }

    // publishState is left out of equality and hashing, isLiking is included
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Comment
        if (id != other.id) return false
        if (user != other.user) return false
        if (text != other.text) return false
        if (voice != other.voice) return false
        if (voiceLength != other.voiceLength) return false
        if (rate != other.rate) return false
        if (likeCount != other.likeCount) return false
        if (iLiked != other.iLiked) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (parent != other.parent) return false
        return isLiking == other.isLiking
    }

    /**
     * Nullable Ints add their own value or 0, so a null rate and a rate of 0 hash alike, while
     * equals still tells them apart.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (voice?.hashCode() ?: 0)
        result = 31 * result + (voiceLength?.hashCode() ?: 0)
        result = 31 * result + (rate ?: 0)
        result = 31 * result + (likeCount ?: 0)
        result = 31 * result + (iLiked ?: 0)
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + (parent?.hashCode() ?: 0)
        result = 31 * result + isLiking.hashCode()
        return result
    }

    /**
     * Each nullable non-string field is preceded by a flag Int, 0 for null and 1 for present, and
     * the value follows only when present; a null voiceLength writes just 0, and 42 writes 1 then
     * the long 42.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        if (user == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The user is written inline without a class name, so the reader calls User.CREATOR
            // directly instead of a generic readParcelable.
            user!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(text)
        parcel.writeString(voice)
        if (voiceLength == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(voiceLength!!)
        }
        if (rate == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(rate!!)
        }
        if (likeCount == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(likeCount!!)
        }
        if (iLiked == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(iLiked!!)
        }
        parcel.writeLong(createdAt)
        parcel.writeLong(updatedAt)
        if (parent == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The parent goes through this same method, so ancestors are written depth-first, each
            // nested inside its child's bytes.
            parent!!.writeToParcel(parcel, flags)
        }
        // isLiking is never written, so a comment rebuilt from a parcel starts with it false.
        parcel.writeInt(publishState)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * publishState is a plain Int, so any integer from JSON or a parcel is accepted, not only
     * these four.
     */
    object PublishState {
        const val IDLE = 0
        const val IN_REVIEW = 1
        const val PUBLISHED = 2
        const val NOT_ACCEPTED = 3
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = Creator()
    }

    class Creator : Parcelable.Creator<Comment> {
        /**
         * Kotlin evaluates arguments left to right, which lets each flag read decide whether the
         * next read happens; any nonzero flag counts as present.
         */
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(
                parcel.readLong(),
                if (parcel.readInt() != 0) User.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readLong(),
                parcel.readLong(),
                if (parcel.readInt() != 0) CREATOR.createFromParcel(parcel) else null,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }
}
