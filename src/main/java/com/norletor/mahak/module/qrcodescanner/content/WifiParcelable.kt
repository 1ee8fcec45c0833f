/*
 * Passes Wi-Fi details through a Parcel: an integer encryption type code, a password and an SSID.
 * CREATOR rebuilds the object from them.
 */
package com.norletor.mahak.module.qrcodescanner.content

import android.os.Parcel
import android.os.Parcelable

class WifiParcelable(val encryptionType: Int, val password: String, val ssid: String) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(encryptionType)
        dest.writeString(password)
        dest.writeString(ssid)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WifiParcelable> = object : Parcelable.Creator<WifiParcelable> {
            override fun createFromParcel(parcel: Parcel): WifiParcelable {
                // Reads the int, then password, then ssid, exactly as writeToParcel wrote them.
                // Reordering either side would swap password and ssid without any error.
                return WifiParcelable(parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<WifiParcelable?> {
                return arrayOfNulls(size)
            }
        }
    }
}
