/*
 * Packs an SMS message and its target phone number into a Parcel, and CREATOR rebuilds the object
 * from it.
 */
package com.norletor.mahak.module.qrcodescanner.content

import android.os.Parcel
import android.os.Parcelable

class SmsParcelable(val message: String, val phoneNumber: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
        dest.writeString(phoneNumber)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmsParcelable> = object : Parcelable.Creator<SmsParcelable> {
            override fun createFromParcel(parcel: Parcel): SmsParcelable {
                // Reads message, then phoneNumber, matching writeToParcel. Both fields are
                // strings, so a mismatched order would silently swap them instead of failing.
                return SmsParcelable(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SmsParcelable?> {
                return arrayOfNulls(size)
            }
        }
    }

}
