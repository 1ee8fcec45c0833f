/*
 * Moves a bookmark's title and URL through a Parcel. CREATOR rebuilds the object from the two
 * strings that writeToParcel wrote.
 */
package com.norletor.mahak.module.qrcodescanner.content

import android.os.Parcel
import android.os.Parcelable

class UrlBookmarkParcelable(val title: String, val url: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UrlBookmarkParcelable> = object : Parcelable.Creator<UrlBookmarkParcelable> {
            override fun createFromParcel(parcel: Parcel): UrlBookmarkParcelable {
                // Reads title, then url, the same order as writing. If either string read is null,
                // the !! throws a NullPointerException.
                return UrlBookmarkParcelable(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<UrlBookmarkParcelable?> {
                return arrayOfNulls(size)
            }
        }
    }

}
