/*
 * Holds video compression settings that travel as a Parcelable, with defaults of 24 fps, 2.5
 * Mbit/s and 1280 × 720. bitRate is in millions of bits per second, so 4.0 becomes 4,000,000 in
 * bitRateBps.
 */
package com.norletor.mahak.view.other.picker.video

import android.os.Parcel
import android.os.Parcelable

data class CompressOption(val frameRate: Int = 24,
                          private var bitRate: Float = 2.5f,
                          @set:JvmName("setWidthProperty")
                          var width: Int = 1280,
                          private var height: Int = 720) : Parcelable {

    /** Bit rate in bits per second; a non-positive [bitRate] falls back to 2.5. */
    val bitRateBps: Int get() = ((if (bitRate <= 0f) 2.5f else bitRate) * 1_000_000).toInt()

    fun setWidth(width: Int) {
        this.width = width
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back positionally
     * in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(frameRate)
        dest.writeFloat(bitRate)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompressOption> = object : Parcelable.Creator<CompressOption> {
            override fun createFromParcel(parcel: Parcel): CompressOption =
                CompressOption(parcel.readInt(), parcel.readFloat(), parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int): Array<CompressOption?> = arrayOfNulls(size)
        }
    }
}
