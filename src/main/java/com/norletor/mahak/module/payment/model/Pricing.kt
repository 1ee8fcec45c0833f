/*
 * Describes a purchasable product as decoded from serialized data: its prices, discount, currency
 * label, product code and a mutable purchase state. The companion decides access from that state
 * and the user, and splits product codes into numeric parts. Computed properties derive display
 * prices, divided by 10 when changeToman is nonzero. The class also writes itself to an Android
 * Parcel, and CREATOR reads it back in the same field order.
 */
package com.norletor.mahak.module.payment.model

import android.os.Parcel
import android.os.Parcelable
import com.norletor.mahak.core.data.model.UserData
import java.text.DecimalFormat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Pricing(
    @SerialName("title")
    val title: String?,
    @SerialName("desc")
    val desc: String?,
    @SerialName("pic_product")
    val pic: String?=null,

    @SerialName("price")
    val price: Int = 0,
    @SerialName("show_price")
    val showPrice: Int = 0,
    @SerialName("change_toman")
    val changeToman: Int = 0,
    @SerialName("currency_unit")
    val currencyUnit : String,
    @SerialName("product_code")
    val productCode: String,
    @SerialName("direct_payment")
    val directPayment: Int? = 0,
    @SerialName("expire_buy")
    val expireBuy: Long? = 0,
    @SerialName("dpt")
    val dpt: String?=null,
    @SerialName("off")
    val off: Int = 0,
    @SerialName("needuserinfo")
    val needUserInfo: Int = 0,

    var state : Int = PurchaseState.FREE
) : Parcelable  {
    /**
     * Values 0 to 5 are states that still need purchase. 50 and 51 are states where access was
     * obtained by payment or subscription.
     */
    object PurchaseState {
        const val FREE  = 0
        const val NEED_TO_PAY = 1
        const val NEED_TO_SUBSCRIBE = 2
        const val NEED_TO_PAY_OR_SUBSCRIBE = 3
        const val NEED_TO_PURCHASE_SET = 4
        const val EXPIRABLE_PAY = 5
        const val IS_PAIED = 50
        const val IS_SUBSCRIBED = 51
    }

    companion object{

        /**
         * A null user always gets false. If the user is present but pricing is null, state is null
         * and falls to the else branch, so access is granted. Any state value not listed here also
         * grants access.
         */
        fun hasAccess(pricing: Pricing?, user : UserData?): Boolean {
            if (user == null) return false
            val state = pricing?.state
            return when (state) {
                PurchaseState.FREE -> true
                PurchaseState.IS_PAIED -> true
                PurchaseState.NEED_TO_PAY_OR_SUBSCRIBE  -> false
                PurchaseState.NEED_TO_SUBSCRIBE -> false
                PurchaseState.NEED_TO_PAY -> false
                // The stored times are in seconds, so they are scaled to milliseconds before
                // comparing with the clock. A zero or missing expireBuy therefore means the access
                // has already expired.
                PurchaseState.EXPIRABLE_PAY  -> pricing!!.paymentExpiration*1000 > System.currentTimeMillis()
                PurchaseState.IS_SUBSCRIBED -> user.subscribeExpiryTime*1000>System.currentTimeMillis()
                else -> true
            }
        }

        /**
         * Takes the text before the first dash, so "12-3" gives 12. Non-numeric text throws
         * NumberFormatException.
         */
        fun getId(productCode: String): Long {
            val id = productCode.split("-").first()
            return id.toLong()
        }
        /**
         * Takes the second dash-separated part, so "12-3" gives 3. A code with no dash throws
         * IndexOutOfBoundsException.
         */
        fun getType(productCode: String): Long {
            val type = productCode.split("-")[1]
            return type.toLong()
        }
        /**
         * Groups thousands, for example 1234567 becomes "1,234,567", using the default locale's
         * separator symbols.
         */
        val FORMATTER = DecimalFormat("#,###")

        @JvmField
        val CREATOR: Parcelable.Creator<Pricing> = object : Parcelable.Creator<Pricing> {
            override fun createFromParcel(source: Parcel): Pricing {
                // Arguments must follow writeToParcel's order exactly. For each nullable number, a
                // 0 flag is read first and means null, with no value following it.
                return Pricing(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readString()!!,
                    source.readString()!!,
                    if(source.readInt()==0) null else source.readInt(),
                    if(source.readInt()==0)null else source.readLong(),
                    source.readString(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt()
                )
            }

            override fun newArray(size: Int): Array<Pricing?> {
                return arrayOfNulls(size)
            }
        }
    }
    val isDirectPayment:Boolean
            get() {
            return directPayment == 1
        }

    val needToUserInfo:Boolean
        get() {
            return needUserInfo == 1
        }

    /**
     * The division is integer division, so with changeToman nonzero an off of 125 becomes 12.
     */
    val finalOff:Int
        get() {
           return off.let {if(changeToman==0)it else it /10 }
        }
    val finalPrice:Int
        get() {
            return showPrice.let {if(changeToman==0)it else it /10 }
        }

    /**
     * Returns 0 when price equals showPrice, and that check happens before any scaling. Otherwise
     * price is scaled the same way as finalPrice.
     */
    val oldPrice:Int
        get() {
            return price.let {
                if(it == showPrice) 0
                else if(changeToman==0)it else it /10
            }
        }
    val finalOffFormatted:String
        get() {
            return FORMATTER.format(off.let {if(changeToman==0)it else it /10 })
        }

    val finalPriceFormatted:String
        get() {
            return FORMATTER.format(showPrice.let {if(changeToman==0)it else it /10 })
        }
    val finalPriceWithUnit:String
        get() {
            return FORMATTER.format(showPrice.let {if(changeToman==0)it else it /10 }).plus(" $currencyUnit")
        }
    val oldPriceFormatted:String?
        get() {
            return if(price==showPrice)null else FORMATTER.format(price.let {if(changeToman==0)it else it /10 })
        }

    val paymentExpiration:Long
        get() {
            return expireBuy?: 0L
        }

    /**
     * Uses the unscaled off and price and truncates the result: off 2500 with price 10000 gives
     * 25. A price of 0 returns 0, which avoids dividing by zero.
     */
    val percentOff:Int
        get() {
            if (price==0)return 0
            return (off.toFloat()/price*100).toInt()
        }




    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the wire format that CREATOR reads; reordering either side corrupts every
     * field after the change.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(desc)
        dest.writeString(pic)
        dest.writeInt(price)
        dest.writeInt(showPrice)
        dest.writeInt(changeToman)
        dest.writeString(currencyUnit)
        dest.writeString(productCode)
        // Nullable fields get a presence flag, 1 followed by the value or 0 alone, so the reader
        // knows whether a value follows.
        if(directPayment==null)dest.writeInt(0)
        else{
            dest.writeInt(1)
            dest.writeInt(directPayment)
        }
        
        if(expireBuy==null)dest.writeInt(0)
        else{
            dest.writeInt(1)
            dest.writeLong(expireBuy)
        }

        dest.writeString(dpt)
        dest.writeInt(off)
        dest.writeInt(needUserInfo)
        dest.writeInt(state)
    }


}
