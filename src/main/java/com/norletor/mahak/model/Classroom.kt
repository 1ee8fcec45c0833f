/*
 * Holds one classroom record that is decoded from JSON by kotlinx serialization and passed between
 * Android components as a Parcelable. Several properties map to snake_case keys through
 * SerialName. writeToParcel and Creator.createFromParcel must handle the fields in the same order,
 * because a Parcel carries no field names. Before the nullable teacher and tips, an int flag of 0
 * or 1 records whether a value follows, and the tips also get a count. The nested Teacher uses its
 * own Parcel layout, and canEdit derives edit rights from permissionType.
 */
package com.norletor.mahak.model

import android.os.Parcel
import android.os.Parcelable
import com.norletor.mahak.module.payment.model.Pricing
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.differsFrom

@Serializable
data class Classroom(
    @SerialName("page_id")
    val id: Long,
    var userId: Long = 0L,
    val title: String? = null,
    val pic: String? = null,
    val desc: String? = null,
    val icon: String? = null,
    @SerialName("permition_type")
    val permissionType: Int,
    val teacher: Teacher?,
    @SerialName("can_set_member")
    val canSetMember: Int = 0,
    @SerialName("read_only")
    val readOnly: Int = 0,
    val tips: List<Tip>?,
    @SerialName("class_id")
    val classId: Long,
    val priority: Int = 0,

    var pricing: Pricing? = null,
    var lang: String = ""
): Parcelable {
    /**
     * Computed on each access from permissionType, so it is never stored or serialized. For
     * example, a permissionType of 3 gives false.
     */
    val canEdit: Boolean get() = canEdit(permissionType)

    /**
     * These are the codes carried in permissionType. Only MANAGER and TEACHER grant edit rights
     * through canEdit.
     */
    object Permission {
        const val MANAGER = 1
        const val TEACHER = 2
        const val STUDENT = 3
    }

    @Serializable
    data class Teacher(
        @SerialName("user_id")
        val userId: Long,
        @SerialName("first_name")
        var firstName: String? = null,
        @SerialName("last_name")
        var lastName: String? = null,
        @SerialName("gender")
        var gender: Int = 0,
        @SerialName("avatar")
        var avatar: String? = null
    ): Parcelable {
        /**
         * Fields are written in this order: userId, firstName, lastName, gender, avatar.
         * Creator.createFromParcel reads them back positionally in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(userId)
            parcel.writeString(firstName)
            parcel.writeString(lastName)
            parcel.writeInt(gender)
            parcel.writeString(avatar)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Teacher> = Creator()
        }

        class Creator : Parcelable.Creator<Teacher> {
            override fun createFromParcel(parcel: Parcel): Teacher {
                return Teacher(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Teacher?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Compares every constructor property, but tips goes through differsFrom instead of plain list
     * equality. The check returns false whenever differsFrom reports a difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Classroom
        if (id != other.id) return false
        if (userId != other.userId) return false
        if (title != other.title) return false
        if (pic != other.pic) return false
        if (desc != other.desc) return false
        if (icon != other.icon) return false
        if (permissionType != other.permissionType) return false
        if (teacher != other.teacher) return false
        if (canSetMember != other.canSetMember) return false
        if (readOnly != other.readOnly) return false
        if (tips.differsFrom(other.tips)) return false
        if (classId != other.classId) return false
        if (priority != other.priority) return false
        if (pricing != other.pricing) return false
        if (lang != other.lang) return false
        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(userId)
        parcel.writeString(title)
        parcel.writeString(pic)
        parcel.writeString(desc)
        parcel.writeString(icon)
        parcel.writeInt(permissionType)
        // A 0 marks an absent teacher. A 1 is followed by the teacher's own fields, and Creator
        // reads this flag to decide whether to call Teacher.CREATOR.
        if(teacher == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            teacher!!.writeToParcel(parcel, flags)
        }

        parcel.writeInt(canSetMember)
        parcel.writeInt(readOnly)
        // The layout is a presence flag, then the size, then each tip in turn. For example, two
        // tips write 1, 2, tip, tip, while null tips write only 0.
        if(tips == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(tips!!.size)
            tips!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        parcel.writeLong(classId)
        parcel.writeInt(priority)
        // writeParcelable also records the pricing object's class, and Creator reads it back using
        // Classroom's class loader.
        parcel.writeParcelable(pricing, flags)
        parcel.writeString(lang)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Classroom> = Creator()

        /**
         * Returns true only when the code equals MANAGER (1) or TEACHER (2). Any other value,
         * including 0, gives false.
         */
        fun canEdit(permitionType: Int): Boolean {
            return permitionType in arrayOf(Permission.MANAGER, Permission.TEACHER)
        }
    }

    class Creator : Parcelable.Creator<Classroom> {
        override fun createFromParcel(parcel: Parcel): Classroom {
            // Arguments are positional in constructor order, which matches the write sequence in
            // writeToParcel. lang is never null when written, so the non-null assertion on its
            // read holds for parcels that writeToParcel produced.
            return Classroom(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if(parcel.readInt() == 0) null else Teacher.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                if(parcel.readInt() == 0) null
                    else parcel.readInt().let { count ->
                        ArrayList<Tip>(count).apply {
                            // Exactly count tips are read, so the next read, classId, lines up
                            // with where writeToParcel placed it.
                            for (i in 0 until count)
                                add(Tip.createFromParcel(parcel))
                        }
                    },
                parcel.readLong(),
                parcel.readInt(),
                parcel.readParcelable(Classroom::class.java.classLoader),
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<Classroom?> {
            return arrayOfNulls(size)
        }
    }

}
