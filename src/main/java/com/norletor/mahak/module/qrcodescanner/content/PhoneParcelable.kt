/*
 * Carries a phone number and an integer type through an Android Parcel, so it can travel in an
 * Intent or Bundle. CREATOR must read the fields in the same order that writeToParcel writes them.
 */
package com.norletor.mahak.module.qrcodescanner.content

import android.os.Parcel
import android.os.Parcelable

class PhoneParcelable(val number: String, val type: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(number)
        dest.writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneParcelable> = object : Parcelable.Creator<PhoneParcelable> {
            override fun createFromParcel(parcel: Parcel): PhoneParcelable {
                // Reads the string, then the int. A null number in the parcel makes !! throw.
                return PhoneParcelable(parcel.readString()!!, parcel.readInt())
            }

            override fun newArray(size: Int): Array<PhoneParcelable?> {
                return arrayOfNulls(size)
            }
        }
    }

}
