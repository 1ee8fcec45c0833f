package com.norletor.mahak.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A trimmed video picked by ActivityVideoTrimmer: the video, its artwork image and its length in seconds. */
@Parcelize
data class VideoPickResult(
    val uri: Uri,
    val artworkUri: Uri?,
    val duration: Long,
) : Parcelable
import android.os.Parcel
import android.os.Parcelable

/**
 * What the video trimmer hands back (extra "extra.TRIM_RESULT"): the trimmed video, its thumbnail
 * (null when none could be stored) and its length in whole seconds.
 */
data class VideoPickResult(
    val uri: Uri?,
    val artworkUri: Uri?,
    val duration: Long,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoPickResult> = object : Parcelable.Creator<VideoPickResult> {
            override fun createFromParcel(parcel: Parcel) = VideoPickResult(
                parcel.readParcelable(Uri::class.java.classLoader),
                parcel.readParcelable(Uri::class.java.classLoader),
                parcel.readLong(),
            )

            override fun newArray(size: Int): Array<VideoPickResult?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeParcelable(artworkUri, flags)
        dest.writeLong(duration)
    }
}
