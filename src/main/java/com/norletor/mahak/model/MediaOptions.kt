/*
 * Holds limits for picked media (byte size, width, height, duration, aspect ratio, a title flag)
 * plus an optional Uri, and moves them two ways: kotlinx.serialization under snake_case keys and
 * Android Parcelable through a hand-written Creator. writeToParcel and Creator.createFromParcel
 * must keep one field order, with booleans carried as ints. Each limit defaults to 0.
 */
package com.norletor.mahak.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MediaOptions(
    @Contextual
    var uri: Uri? = null,
    @SerialName("min_size")
    val minSize: Int = 0,
    @SerialName("max_size")
    val maxSize: Int = 0,
    @SerialName("min_widt")
    val minWidth: Int = 0,
    @SerialName("max_width")
    val maxWidth: Int = 0,
    @SerialName("min_height")
    val minHeight: Int = 0,
    @SerialName("max_height")
    val maxHeight: Int = 0,
    @SerialName("min_duration")
    val minDuration: Int = 0,
    @SerialName("max_duration")
    val maxDuration: Int = 0,
    @SerialName("aspect_ratio_x")
    val aspectRatioX: Int = 0,
    @SerialName("aspect_ratio_y")
    val aspectRatioY: Int = 0,
    @SerialName("default_aspect_ratio")
    var useDefaultAspectRatio: Boolean = false,
    @SerialName("has_title")
    var hasTitle: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaOptions> = Creator()

        /**
         * Preset capping width and height at 800 while every other limit stays 0.
         */
        val AVATAR = MediaOptions(
            maxWidth = 800,
            maxHeight = 800
        )
    }

    class Creator : Parcelable.Creator<MediaOptions> {
        override fun createFromParcel(parcel: Parcel): MediaOptions {
            // Arguments map by position to the constructor: uri, then ten ints from minSize
            // through aspectRatioY, then two booleans, matching writeToParcel exactly; any nonzero
            // int reads as true.
            return MediaOptions(
                parcel.readParcelable(MediaOptions::class.java.classLoader),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<MediaOptions?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return """
            uri: $uri
            minSize: $minSize
            maxSize: $maxSize
            minWidth: $minWidth
            maxWidth: $maxWidth
            minHeight: $minHeight
            maxHeight: $maxHeight
            minDuration: $minDuration
            maxDuration: $maxDuration
            aspectRatioX: $aspectRatioX
            aspectRatioY: $aspectRatioY
            useFixAspectRatio: $useDefaultAspectRatio
            hasTitle: $hasTitle
        """.trimIndent()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // uri goes first and may be null; createFromParcel reads it back first.
        dest.writeParcelable(uri, flags)
        dest.writeInt(minSize)
        dest.writeInt(maxSize)
        dest.writeInt(minWidth)
        dest.writeInt(maxWidth)
        dest.writeInt(minHeight)
        dest.writeInt(maxHeight)
        dest.writeInt(minDuration)
        dest.writeInt(maxDuration)
        dest.writeInt(aspectRatioX)
        dest.writeInt(aspectRatioY)
        // Booleans are stored as 1 or 0 so the != 0 reads restore them.
        dest.writeInt(if (useDefaultAspectRatio) 1 else 0)
        dest.writeInt(if (hasTitle) 1 else 0)
    }

}
