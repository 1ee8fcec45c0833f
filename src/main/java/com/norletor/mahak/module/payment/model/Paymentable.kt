/*
 * Holds a product the user is about to pay for, with its base pricing and optional discounted
 * pricing, and passes it between Android components as a Parcel. writeToParcel and
 * Creator.createFromParcel must keep the same field order, with each Pricing preceded by a 1/0
 * presence flag.
 */
package com.norletor.mahak.module.payment.model

import android.os.Parcel
import android.os.Parcelable

data class Paymentable(
	val productType: String,
	val title: String?,
	val desc: String?,
	val pic: String?,
	var pricing: Pricing?,
	var offCode: String? = null,
	var offPricing: Pricing? = null, //the price of product after discount
):Parcelable{

	/**
	 * Discounted pricing wins when it is set. For example, showPrice 1000 with offPricing
	 * showPrice 800 gives 800. If offPricing exists but its showPrice is null, the result is 0 and
	 * does not fall back to pricing.
	 */
	fun getPaymentablePrice(): Int {
		if(offPricing != null){
			return offPricing?.showPrice?:0
		}
		if(pricing != null){
			return pricing?.showPrice?:0
		}
		return 0
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(productType)
		dest.writeString(title)
		dest.writeString(desc)
		dest.writeString(pic)
		// Writes flag 1 followed by the Pricing body, or only 0 when it is null, so the reader
		// knows whether to parse a Pricing.
		pricing?.let {
			dest.writeInt(1)
			it.writeToParcel(dest, flags)
		}?:dest.writeInt(0)
		dest.writeString(offCode)
		offPricing?.let {
			dest.writeInt(1)
			it.writeToParcel(dest, flags)
		}?:dest.writeInt(0)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Paymentable> = Creator()
	}

	class Creator: Parcelable.Creator<Paymentable> {
		/**
		 * Reads in exactly the order writeToParcel wrote. productType uses !! because the field is
		 * non-null.
		 */
		override fun createFromParcel(parcel: Parcel): Paymentable = Paymentable (
			parcel.readString()!!,
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			if(parcel.readInt() != 0) Pricing.CREATOR.createFromParcel(parcel) else null,
			parcel.readString(),
			if(parcel.readInt() != 0) Pricing.CREATOR.createFromParcel(parcel) else null,
		)

		override fun newArray(size: Int): Array<Paymentable?> = arrayOfNulls(size)
	}
}
