/*
 * Banner record that can be decoded from JSON and passed between Android components as a
 * Parcelable; writeToParcel and Creator.createFromParcel must use the same field order.
 */
package com.norletor.mahak.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Banner(
	val id: Long = 0,
	var title: String? = null,
	var desc: String? = null,
	var pic: String? = null,
	@SerialName("section_type") var type: Int = Type.CONTENT,
	@SerialName("act") var action: String? = null,
) : Parcelable {

	/**
	 * Values for type; a banner whose JSON lacks section_type defaults to CONTENT.
	 */
	object Type {
		const val CONTENT = 1
		const val CAMPAIGN = 2
		const val LESSON = 3
	}

	/**
	 * True only when both action and pic are non-null and non-empty.
	 */
	fun hasData(): Boolean {
		return !action.isNullOrEmpty() && !pic.isNullOrEmpty()
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The write order here must match the read order in createFromParcel, or fields are read back
	 * into the wrong properties.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(id)
		parcel.writeString(title)
		parcel.writeString(desc)
		parcel.writeString(pic)
		parcel.writeInt(type)
		parcel.writeString(action)
	}

	class Creator : Parcelable.Creator<Banner> {
		override fun createFromParcel(parcel: Parcel): Banner {
			return Banner(
				parcel.readLong(), //id
				parcel.readString(), //title
				parcel.readString(), //desc
				parcel.readString(), //pic
				parcel.readInt(), //type
				parcel.readString(), //action
			)
		}

		override fun newArray(i: Int): Array<Banner?> {
			return arrayOfNulls(i)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Banner> = Creator()
	}
}
