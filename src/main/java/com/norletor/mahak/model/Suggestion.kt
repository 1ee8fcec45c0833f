/*
 * Represents a search suggestion that can be serialized with kotlinx and passed between Android
 * components as a Parcelable. The type code chooses both a localized label through getDesc and an
 * icon through typeIcon, and codes outside 0..7 get no label and a fallback icon. writeToParcel
 * and Creator.createFromParcel must keep the same field order. The nullable id and count are each
 * written as a 0/1 presence flag, followed by the value only when it is present.
 */
package com.norletor.mahak.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.data.ResourceIds
import app.ui.DrawableRes
import kotlinx.serialization.Serializable

@Serializable
data class Suggestion(
    val id: Long?,
    val title: String?,
    val description: String?,
    val count: Int?,
    val type: Int,
    val pic: String?,
) : Parcelable {

    /**
     * Codes stored in type; FREE marks a suggestion that carries the raw query text.
     */
    object Type {
        const val FREE = 0
        const val TAG = 1
        const val CATEGORY = 2
        const val AUTHOR = 3
        const val PICER = 4
        const val NARRATOR = 5
        const val PUBLISHER = 6
        const val CONTENT = 7
    }

    fun getDesc(context: Context)=when(type){
        Type.TAG->context.getString(ResourceIds.resIdX8)
        Type.CATEGORY->context.getString(ResourceIds.resIdS8)
        Type.AUTHOR->context.getString(ResourceIds.resIdR8)
        Type.PICER->context.getString(ResourceIds.resIdV8)
        Type.NARRATOR->context.getString(ResourceIds.resIdU8)
        Type.PUBLISHER->context.getString(ResourceIds.resIdW8)
        Type.CONTENT->context.getString(ResourceIds.resIdT8)
        // FREE and unknown codes yield null, so callers must handle a missing label.
        Type.FREE->null
        else->null
    }

    val typeIcon get() =when(type){
        Type.FREE-> DrawableRes.drawableLl2
        Type.TAG-> DrawableRes.drawableV0
        Type.CATEGORY-> DrawableRes.drawableLd0
        // AUTHOR, PICER and NARRATOR share one icon, while CONTENT falls through to the else icon.
        Type.AUTHOR,Type.PICER,Type.NARRATOR,
        ->DrawableRes.drawableK
        Type.PUBLISHER-> DrawableRes.drawableLa2
        else-> DrawableRes.drawableLr0
    }

    companion object{
        // Android looks this field up by name when unparcelling
        @JvmField
        val CREATOR: Parcelable.Creator<Suggestion> = Creator()

        /**
         * Builds a FREE suggestion whose title is the query, with count 0 and no id.
         */
        fun freeSuggestion(query: String): Suggestion {
            return Suggestion(null,query,null,0,0,null)
        }
    }

    class Creator : Parcelable.Creator<Suggestion> {
        override fun createFromParcel(parcel: Parcel): Suggestion {
            // Reads in writeToParcel's order: an id flag of 0 means no long follows, so the next
            // read is the title.
            return Suggestion(
                parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Suggestion?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // Flag 0 means null with nothing following; flag 1 means the long value follows.
            if(id==null)writeInt(0)
            else{
                writeInt(1)
                writeLong(id)
            }
            writeString(title)
            writeString(description)
            if(count==null)writeInt(0)
            else{
                writeInt(1)
                writeInt(count)
            }
            writeInt(type)
            writeString(pic)
        }
    }
}
