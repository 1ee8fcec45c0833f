/*
 * Holds a user profile decoded by kotlinx.serialization from snake_case JSON keys, and moves it
 * between Android components through a hand-written Parcelable format. Each nested type (Element
 * with its Items, Field with its Choices and Config) writes and reads its own section of the
 * parcel, and UserData inlines those sections in order. Every writer and its Creator must
 * therefore keep exactly the same order. Each Field also carries transient observable state for
 * values a user types into a profile form, which hasEqualsValue compares to detect unsaved edits.
 * Subscription days-left and progress are derived values that are only filled in when
 * calculateSubscibeRemindeAndProgress is called.
 */
package com.norletor.mahak.core.data.model

import android.os.Parcel
import android.os.Parcelable
import extensions.isDifferentFrom
import java.util.Calendar
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import logging.Logger
import observable.ObservableReportPost
import observable.ObservableState

/**
 * Constructor parameter order matters: Creator.createFromParcel passes every value by position, so
 * adding or moving a parameter means changing writeToParcel and the Creator at the same position.
 * Defaults are used when a JSON key is missing; userId has none, so it must be present in JSON.
 */
@Serializable
data class UserData(
    val id: Long = 0,
    @SerialName("user_id")
    val userId: Long,
    @SerialName("parent_id")
    var parentId: Long? = null,
    @SerialName("first_name")
    var firstName: String? = null,
    @SerialName("last_name")
    var lastName: String? = null,
    var username: String? = null,
    @SerialName("user_level")
    var userLevel: Int = 0,
    var gender: Int = 0,
    @SerialName("age_group")
    var ageGroup: String = "0",
    @SerialName("mail")
    var email: String? = null,
    var mobile: String? = null,
    var avatar: String? = null,
    var country: String? = null,
    var state: String? = null,
    var county: String? = null,
    var city: String? = null,
    @SerialName("birth_date")
    var birthDate: Long? = null,
    @SerialName("comment_count")
    var commentCount: Int = 0,
    @SerialName("read_count")
    var readCount: Int = 0,
    @SerialName("painting_count")
    var paintingCount: Int = 0,
    @SerialName("quote_count")
    var quoteCount: Int = 0,
    @SerialName("bookmark_count")
    var bookmarkCount: Int = 0,
    @SerialName("app_usage_time")
    var appUsageTime: Long = 0,
    @SerialName("credit_amount")
    var walletAmount: Int = 0,
    @SerialName("currency_unit")
    var currencyUnit: String? = null,
    @SerialName("change_toman")
    var changeToman: Int = 0,
    @SerialName("star_count")
    var starCount: Int = 0,
    @SerialName("subscribe_start_time")
    var subscribeStartTime: Long = 0,
    @SerialName("subscribe_expiration_time")
    var subscribeExpiryTime: Long = 0,
    @SerialName("support_start_time")
    val supportStartTime: Long = 0,
    @SerialName("support_expiration_time")
    val supportExpirationTime: Long = 0,
    var rank: Int = 0,
    var score: Int = 0,
    @SerialName("narration_count")
    var narrationCount: Int = 0,
    @SerialName("star_to_other_count")
    var scoreToOtherCount: Int = 0,
    @SerialName("campaign_count")
    var campaignCount: Int = 0,
    @SerialName("purchases_count")
    var purchasesCount: Int = 0,
    @SerialName("mahak_star_count")
    var mahakStarCount: String? = null,
    @SerialName("set_p_code")
    var setPCode: Int = 0,
    @SerialName("set_o_code")
    var setOCode: Int = 0,
    @SerialName("extra_profile_fields")
    var fields: List<Field>? = null,
    var elements: List<Element>? = null,
) : Parcelable {

    // Days left until the chosen period ends, as a fraction of days, and 0f once it has ended. It
    // is not serialized, parceled, compared or copied by copy(), so a copy or parceled instance
    // has 0f until it is recalculated.
    @Transient
    var subscribeReminde: Float = 0f
    // Share of the period still remaining: 1f before the period starts, falling toward 0f as it
    // ends. Like subscribeReminde, it resets to 0f in copies.
    @Transient
    var subscribeRemindeProgress: Float = 0f
    // Transient like the two above, so it is left out of JSON, the parcel, equals and copy().
    @Transient
    var profileComplitionProgress: Float = 0f

    // Both times are epoch seconds, because they are compared with the calendar time divided by
    // 1000. For example, with a start 30 days before today's midnight and an expiration 10 days
    // after it, diff is 864000, the days left are 10f and the progress is 864000 / 3456000, about
    // 0.25.
    private fun calculateRemindeValues(startTime: Long, expirationTime: Long) {
        // Moves the clock back to local midnight, so the days are counted from the start of today.
        // Milliseconds are not reset here, but the integer division by 1000 below drops them.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }

        val currentTime = (calendar.timeInMillis / 1000L)

        // diff is negative once the expiration is earlier than today's midnight, and both results
        // then become 0f.
        val diff = expirationTime - currentTime

        subscribeReminde = if (diff > 0) {
            // There are 86400 seconds in a day, so a diff of 129600 gives 1.5f days.
            diff.toFloat() / (24 * 60 * 60)
        } else {
            0f
        }

        // A period that has not started yet counts as fully remaining, even though
        // subscribeReminde still counts days up to its expiration.
        subscribeRemindeProgress = if (startTime > currentTime) {
            1f
        } else if (diff > 0) {
            val activationDiff = expirationTime - startTime
            // A zero or negative span would make the ratio below divide by zero or go negative, so
            // it yields 0f.
            if (activationDiff > 0) {
                diff.toFloat() / activationDiff.toFloat()
            } else {
                0f
            }
        } else {
            0f
        }
    }

    // The transient values are stale until this is called. It picks the subscription period, then
    // the support period, and otherwise clears both values.
    fun calculateSubscibeRemindeAndProgress() {
        // Falls back to the support period when there is no subscription or its span is too long
        if (subscribeExpiryTime > 0 && (subscribeExpiryTime - subscribeStartTime) < 160536000L) {
            calculateRemindeValues(subscribeStartTime, subscribeExpiryTime)
        } else if (supportExpirationTime > 0) {
            // supportStartTime and supportExpirationTime are vals, so this branch depends only on
            // the values given at construction.
            calculateRemindeValues(supportStartTime, supportExpirationTime)
        } else {
            subscribeReminde = 0f
            subscribeRemindeProgress = 0f
        }
    }

    // Data-class copy() is shallow: the elements list is shared, but each Field is re-created. A
    // re-created Field gets new observable properties, so the copied fields do not keep userValue,
    // userValueError or userValueTitle, and the transient progress values on the copy are 0f.
    fun copyWithFieldCopies(): UserData {
        val newFields = fields?.map { it.copy() }
        return copy(fields = newFields)
    }

    // Int values stored in gender; the constructor default of 0 matches UNKNOWN.
    object Gender {
        const val UNKNOWN = 0
        const val MALE = 1
        const val FEMALE = 2
    }

    // A titled group of Items. equals compares items with isDifferentFrom rather than list
    // equality.
    @Serializable
    data class Element(
        val title: String? = null,
        val items: List<Item>
    ) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Compares the exact runtime class, so an instance of a subclass is never equal to an
            // Element.
            if (other?.javaClass != javaClass) return false

            other as Element

            if (title != other.title) return false
            if (items.isDifferentFrom(other.items)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + items.hashCode()
            return result
        }

        /**
         * Layout: title, item count, then each Item written inline with no null marker.
         * createFromParcel reads in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(items.size)
            for (i in items) {
                i.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Element> {
            override fun createFromParcel(parcel: Parcel): Element {
                val title = parcel.readString()
                val items = mutableListOf<Item>()
                // The count comes first, so a count of 0 gives an empty list, never null.
                repeat(parcel.readInt()) {
                    items.add(Item.CREATOR.createFromParcel(parcel))
                }
                return Element(title, items)
            }

            override fun newArray(size: Int): Array<Element?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Element> = Creator()
        }

    }

    // icon has no default, so JSON must supply it; title, desc and action may be missing or null.
    @Serializable
    data class Item(
        val title: String? = null,
        val desc: String? = null,
        val icon: String,
        val action: String? = null,
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(desc)
            parcel.writeString(icon)
            parcel.writeString(action)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                val title =parcel.readString()
                val desc = parcel.readString()
                val icon =parcel.readString()
                val action =  parcel.readString()
                // icon is written as a non-null String, so the !! holds for parcels made by
                // writeToParcel. A parcel carrying null at that position throws instead.
                return Item(title, desc, icon!!, action)
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Item> = Creator()
        }

    }

    // One extra profile form field: key, title and type are required. value and valueTitle come
    // from the server, and the observables below hold what the user enters.
    @Serializable
    data class Field(
        val key: String,
        val title: String,
        val type: Int,
        @SerialName("value_title")
        val valueTitle: String? = null,
        val value: String? = null,
        @SerialName("default_value")
        val defaultValue: String?,
        @SerialName("is_required")
        val isRequired: Int = 0,
        val choices: List<Choice>? = null,
        val config: Config? = null,
    ) : Parcelable {

        /**
         * The user's input is transient and is left out of equals, hashCode and the parcel. A
         * parceled or copied Field therefore starts again from a null value.
         */
        @Transient
        val userValueProperty = ObservableReportPost<Any?>(null)
        var userValue
            get() = userValueProperty.get()
            set(value) {
                // Every assignment is logged with its value before the observable is updated.
                Logger.appLogging.log("on set userValue:$value")
                userValueProperty.set(value)
            }

        /**
         * Validation message for this field, starting at null. It is kept apart from the value so
         * that the UI can watch each one separately.
         */
        @Transient
        val userValueErrorProperty = ObservableState<String?>(null)
        var userValueError
            get() = userValueErrorProperty.get()
            set(value) {
                userValueErrorProperty.set(value)
            }

        /**
         * Display title for the chosen value, held in its own observable next to userValue.
         */
        @Transient
        val userValueTitleProperty = ObservableState<String?>()
        var userValueTitle
            get() = userValueTitleProperty.get()
            set(value) {
                userValueTitleProperty.set(value)
            }

        /**
         * Int codes compared against type. They are plain vals rather than const, so they are read
         * through the object instance.
         */
        object Type {
            val TEXT = 1
            val PICTURE = 2
            val TEXT_MULTI_LINE = 3
            val EMAIL = 4
            val MOBILE = 5
            val NUMBER = 6
            val SPINNER = 7
            val SPINNER_MULTI_SELECT = 8
            val PICKER_CIRCULAR = 9
            val CITY = 10
            val AREA = 11
            val PICKER_TIME = 12
            val DATE = 13
            val FILE = 14
            val BARCODE = 15
            val CHECK_BOX = 16
            val SWITCH = 17
        }


        /**
         * Only the value 1 marks a field as required; the default 0, or any other value, means
         * optional.
         */
        val isRequiredField: Boolean
            get() = isRequired == 1

        /**
         * Compares only constructor properties, so two Fields with different userValue inputs are
         * still equal. hasEqualsFieldsValue covers that case instead.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as Field

            if (key != other.key) return false
            if (title != other.title) return false
            if (type != other.type) return false
            if (valueTitle != other.valueTitle) return false
            if (value != other.value) return false
            if (defaultValue != other.defaultValue) return false
            if (choices != other.choices) return false
            if (isRequired != other.isRequired) return false
            if (config != other.config) return false

            return true
        }

        /**
         * Combines the same nine properties that equals compares, keeping equal Fields' hashes
         * equal.
         */
        override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + type
            result = 31 * result + (valueTitle?.hashCode() ?: 0)
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (defaultValue?.hashCode() ?: 0)
            result = 31 * result + (choices?.hashCode() ?: 0)
            result = 31 * result + isRequired
            result = 31 * result + (config?.hashCode() ?: 0)
            return result
        }

        /**
         * One selectable option for a choice field. It is parceled as id, then title, and the
         * title is read back with !!.
         */
        @Serializable
        data class Choice(
            val id: Long,
            val title: String
        ) : Parcelable {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeLong(id)
                parcel.writeString(title)
            }

            override fun describeContents(): Int {
                return 0
            }

            class Creator : Parcelable.Creator<Choice> {
                override fun createFromParcel(parcel: Parcel): Choice {
                    return Choice(parcel.readLong(), parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Choice?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Choice> = Creator()
            }

        }

        /**
         * Limits for the field: picture size and aspect for image fields, and min/max and length
         * bounds for other types. Zero defaults and a 1:1 aspect apply when JSON omits them.
         * toMediaOptions truncates the aspect floats, so 1.5 becomes 1.
         */
        @Serializable
        data class Config(
            @SerialName("min_width")
            val minWidth: Int = 0,
            @SerialName("min_height")
            val minHeight: Int = 0,
            @SerialName("max_width")
            val maxWidth: Int = 0,
            @SerialName("max_height")
            val maxHeight: Int = 0,
            @SerialName("aspect_ratio_x")
            val aspectRatioX: Float = 1f,
            @SerialName("aspect_ratio_y")
            val aspectRatioY: Float = 1f,
            val min: Long = 0,
            val max: Long = 0,
            @SerialName("min_length")
            val minLength: Int = 0,
            @SerialName("max_length")
            val maxLength: Int = 0,
        ) : Parcelable {
            /** The image picker options of this field: its size and aspect limits. */
            fun toMediaOptions() = com.norletor.mahak.model.MediaOptions(
                aspectRatioX = aspectRatioX.toInt(),
                aspectRatioY = aspectRatioY.toInt(),
                minWidth = minWidth,
                maxWidth = maxWidth,
                minHeight = minHeight,
                maxHeight = maxHeight
            )

            /**
             * The write order must match the constructor parameter order, because the Creator
             * below passes the values by position.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(minWidth)
                parcel.writeInt(minHeight)
                parcel.writeInt(maxWidth)
                parcel.writeInt(maxHeight)
                parcel.writeFloat(aspectRatioX)
                parcel.writeFloat(aspectRatioY)

                parcel.writeLong(min)
                parcel.writeLong(max)
                parcel.writeInt(minLength)
                parcel.writeInt(maxLength)
            }

            override fun describeContents(): Int {
                return 0
            }

            class Creator : Parcelable.Creator<Config> {
                override fun createFromParcel(parcel: Parcel): Config {
                    // Reads back in declaration order: four Ints, two Floats, two Longs, two Ints.
                    return Config(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readFloat(),
                        parcel.readFloat(),

                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readInt(),
                    )
                }

                override fun newArray(size: Int): Array<Config?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Config> = Creator()
            }

        }

        /**
         * Layout: the strings and Ints, then a 0/1 presence flag for choices (followed by the
         * count and each Choice when present), then a 0/1 flag followed by Config. An empty
         * choices list writes 1, 0 and reads back as an empty list, not null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(key)
            parcel.writeString(title)
            parcel.writeInt(type)
            parcel.writeString(valueTitle)
            parcel.writeString(value)
            parcel.writeString(defaultValue)
            parcel.writeInt(isRequired)
            if (choices == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(choices.size)
                for (i in choices) {
                    i.writeToParcel(parcel, flags)
                }
            }

            if (config == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                config.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Field> {
            override fun createFromParcel(parcel: Parcel): Field {
                val key = parcel.readString()
                val title = parcel.readString()
                val type = parcel.readInt()
                val valueTitle = parcel.readString()
                val value = parcel.readString()
                val defaultValue = parcel.readString()
                val isRequired = parcel.readInt()

                // A flag of 0 means choices was null. Otherwise a count follows, then that many
                // Choices.
                val choices = if (parcel.readInt() == 0) null else {
                    val list = mutableListOf<Choice>()
                    repeat(parcel.readInt()) {
                        list.add(Choice.CREATOR.createFromParcel(parcel))
                    }
                    list
                }

                // Config follows its own 1 flag, and only then is the rest of the parcel read.
                val config = if (parcel.readInt() == 0) null else Config.CREATOR.createFromParcel(
                    parcel
                )

                // key and title are always written non-null, so the !! matches the writer. The
                // observable input properties start fresh on the new instance.
                return Field(
                    key!!,
                    title!!,
                    type,
                    valueTitle,
                    value,
                    defaultValue,
                    isRequired,
                    choices,
                    config
                )
            }

            override fun newArray(size: Int): Array<Field?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Field> = Creator()
        }


    }


    // parentId, supportStartTime, supportExpirationTime, setPCode, setOCode and the transient
    // values are not compared. Two instances that differ only in those are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false

        other as UserData

        if (id != other.id) return false
        if (userId != other.userId) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (username != other.username) return false
        if (userLevel != other.userLevel) return false
        if (gender != other.gender) return false
        if (ageGroup != other.ageGroup) return false
        if (email != other.email) return false
        if (mobile != other.mobile) return false
        if (avatar != other.avatar) return false
        if (country != other.country) return false
        if (state != other.state) return false
        if (county != other.county) return false
        if (city != other.city) return false
        if (birthDate != other.birthDate) return false
        if (commentCount != other.commentCount) return false
        if (readCount != other.readCount) return false
        if (paintingCount != other.paintingCount) return false
        if (quoteCount != other.quoteCount) return false
        if (bookmarkCount != other.bookmarkCount) return false
        if (appUsageTime != other.appUsageTime) return false
        if (walletAmount != other.walletAmount) return false
        if (currencyUnit != other.currencyUnit) return false
        if (changeToman != other.changeToman) return false
        if (starCount != other.starCount) return false
        if (subscribeStartTime != other.subscribeStartTime) return false
        if (subscribeExpiryTime != other.subscribeExpiryTime) return false
        if (rank != other.rank) return false
        if (score != other.score) return false
        if (narrationCount != other.narrationCount) return false
        if (scoreToOtherCount != other.scoreToOtherCount) return false
        if (campaignCount != other.campaignCount) return false
        if (purchasesCount != other.purchasesCount) return false
        if (mahakStarCount != other.mahakStarCount) return false
        // Lists are compared with isDifferentFrom, and Field.equals ignores the entered userValue.
        if (fields.isDifferentFrom(other.fields)) return false
        if (elements.isDifferentFrom(other.elements)) return false

        return true
    }

    // Compares entered values position by position. It is true when both lists are null and false
    // when only one is. It walks this.fields, so a shorter otherFields throws
    // IndexOutOfBoundsException, and a longer one has its extra entries ignored.
    fun hasEqualsFieldsValue(otherFields: List<Field>?): Boolean {
        return when {
            this.fields == null && otherFields == null -> true
            this.fields != null && otherFields != null -> {
                var ret = true
                for ((index, field) in this.fields!!.withIndex()) {
                    // userValue is Any?, so != compares with the values' own equals; two nulls
                    // count as equal.
                    if (otherFields[index].userValue != field.userValue) {
                        ret = false
                        break
                    }
                }
                ret
            }
            else ->
                false
        }
    }

    // True when the editable profile values and every entered field value match. Server-side Field
    // definitions are not compared. The size check comes first and && stops early, so
    // hasEqualsFieldsValue runs only on lists of equal length. When both lists are null, null ==
    // null passes and the helper returns true.
    fun hasEqualsValue(other: UserData): Boolean {
        return this.firstName == other.firstName &&
                this.lastName == other.lastName &&
                this.gender == other.gender &&
                this.ageGroup == other.ageGroup &&
                this.email == other.email &&
                this.mobile == other.mobile &&
                this.country == other.country &&
                this.state == other.state &&
                this.county == other.county &&
                this.city == other.city &&
                this.birthDate == other.birthDate &&
                this.fields?.size == other.fields?.size &&
                hasEqualsFieldsValue(other.fields)

    }

    // Covers the same properties as equals. fields and elements use List.hashCode, which relies on
    // each element's own hashCode.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + userLevel
        result = 31 * result + gender
        result = 31 * result + ageGroup.hashCode()
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (mobile?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (county?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (birthDate?.hashCode() ?: 0)
        result = 31 * result + commentCount
        result = 31 * result + readCount
        result = 31 * result + paintingCount
        result = 31 * result + quoteCount
        result = 31 * result + bookmarkCount
        result = 31 * result + appUsageTime.hashCode()
        result = 31 * result + walletAmount
        result = 31 * result + (currencyUnit?.hashCode() ?: 0)
        result = 31 * result + changeToman
        result = 31 * result + starCount
        result = 31 * result + subscribeStartTime.hashCode()
        result = 31 * result + subscribeExpiryTime.hashCode()
        result = 31 * result + rank
        result = 31 * result + score
        result = 31 * result + narrationCount
        result = 31 * result + scoreToOtherCount
        result = 31 * result + campaignCount
        result = 31 * result + purchasesCount
        result = 31 * result + (mahakStarCount?.hashCode() ?: 0)
        result = 31 * result + (fields?.hashCode() ?: 0)
        result = 31 * result + (elements?.hashCode() ?: 0)
        return result
    }

    // Expiry is in seconds, so it is scaled to milliseconds and compared against the exact current
    // time, not midnight as in calculateRemindeValues. An expiry of 0 means none and never counts
    // as expired.
    val isExpiredSubsribe: Boolean
        get() = subscribeExpiryTime > 0 && (subscribeExpiryTime * 1000L) - System.currentTimeMillis() <= 0

    override fun describeContents(): Int {
        return 0
    }
    // The default userLevel of 0 marks a guest.
    val isGuest: Boolean
        get() = userLevel == 0

    // A missing parentId and a parentId of 0 both mark the account as a parent.
    val isParent: Boolean
        get() = parentId == null || parentId == 0L

    // Layout must mirror Creator.createFromParcel value by value. Nullable Longs and lists are
    // written as a 0/1 flag followed by the value, while nullable Strings rely on writeString
    // handling null. The transient values and the Fields' entered values are not written.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(userId)
        // Writing the flag first lets the reader tell null apart from any real Long, including 0.
        if (parentId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(parentId!!)
        }
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(username)
        parcel.writeInt(userLevel)
        parcel.writeInt(gender)
        parcel.writeString(ageGroup)
        parcel.writeString(email)
        parcel.writeString(mobile)
        parcel.writeString(avatar)
        parcel.writeString(country)
        parcel.writeString(state)
        parcel.writeString(county)
        parcel.writeString(city)
        // Same flag-then-value pattern as parentId, so a missing birth date stays null after a
        // round trip.
        if (birthDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(birthDate!!)
        }

        parcel.writeInt(commentCount)
        parcel.writeInt(readCount)
        parcel.writeInt(paintingCount)
        parcel.writeInt(quoteCount)
        parcel.writeInt(bookmarkCount)
        parcel.writeLong(appUsageTime)

        parcel.writeInt(walletAmount)
        parcel.writeString(currencyUnit)
        parcel.writeInt(changeToman)
        parcel.writeInt(starCount)

        parcel.writeLong(subscribeStartTime)
        parcel.writeLong(subscribeExpiryTime)
        parcel.writeLong(supportStartTime)
        parcel.writeLong(supportExpirationTime)

        parcel.writeInt(rank)
        parcel.writeInt(score)
        parcel.writeInt(narrationCount)
        parcel.writeInt(scoreToOtherCount)
        parcel.writeInt(campaignCount)
        parcel.writeInt(purchasesCount)
        parcel.writeString(mahakStarCount)
        parcel.writeInt(setPCode)
        parcel.writeInt(setOCode)
        // Each Field writes its own section, including its choices and config flags, inline after
        // the count.
        if (fields == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fields!!.size)
            for (i in fields!!) {
                i.writeToParcel(parcel, flags)
            }
        }

        // Elements follow the fields and use the same flag, count, entries pattern.
        if (elements == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(elements!!.size)
            for (i in elements!!) {
                i.writeToParcel(parcel, flags)
            }
        }

    }

    // Joins both names with a space when both are set, uses whichever one is set, and falls back
    // to username, which may also be null. For example, "A" and "B" give "A B", and "A" with no
    // last name gives "A".
    fun getFullName():String? {
        return if (firstName == null) {
            lastName ?: username
        } else if (lastName == null) {
            firstName
        } else {
            "$firstName $lastName"
        }
    }

    // Drops a single leading "0" from mobile, so "0123" gives "123" and "00123" gives "0123". A
    // mobile without a leading zero is returned unchanged, and a null mobile gives null.
    fun getPresenterCode(): String? {
        return mobile?.takeIf { it.startsWith("0") }?.substring(1) ?: mobile

    }

    // When changeToman is 1, a positive amount is divided by 10 using integer division, so 1234
    // gives 123. Zero or negative amounts, and any other changeToman, are returned as they are.
    fun getWalletAmountFinal(): Int {
        return if (changeToman == 1 && walletAmount > 0) walletAmount / 10 else walletAmount
    }

    // The same values for the screens that read them as properties.
    @get:JvmName("fullNameOf")
    val fullName: String? get() = getFullName()
    // On the JVM both property getters would otherwise be named getFullName and
    // getWalletAmountFinal, clashing with the functions above, so @get:JvmName gives them other
    // names.
    @get:JvmName("walletAmountFinalOf")
    val walletAmountFinal: Int get() = getWalletAmountFinal()

    // Lists every constructor property, including those left out of equals. It does not include
    // the transient values, and Field's generated toString does not include the entered values.
    override fun toString(): String {
        return "UserData(id=$id, userId=$userId, parentId=$parentId, firstName=$firstName, lastName=$lastName, username=$username, userLevel=$userLevel, gender=$gender, ageGroup=$ageGroup, email=$email, mobile=$mobile, avatar=$avatar, country=$country, state=$state, county=$county, city=$city, birthDate=$birthDate, commentCount=$commentCount, readCount=$readCount, paintingCount=$paintingCount, quoteCount=$quoteCount, bookmarkCount=$bookmarkCount, appUsageTime=$appUsageTime, walletAmount=$walletAmount, currencyUnit=$currencyUnit, changeToman=$changeToman, starCount=$starCount, subscribeStartTime=$subscribeStartTime, subscribeExpiryTime=$subscribeExpiryTime, supportStartTime=$supportStartTime, supportExpirationTime=$supportExpirationTime, rank=$rank, score=$score, narrationCount=$narrationCount, scoreToOtherCount=$scoreToOtherCount, campaignCount=$campaignCount, purchasesCount=$purchasesCount, mahakStarCount=$mahakStarCount, setPCode=$setPCode, setOCode=$setOCode, fields=$fields, elements=$elements)"
    }

    // Reads values in exactly the order writeToParcel wrote them. A single mismatch shifts every
    // later read. ageGroup is read with !!, which holds because it is a non-null String when
    // written.
    class Creator : Parcelable.Creator<UserData> {
        override fun createFromParcel(parcel: Parcel): UserData {
            return UserData(
                parcel.readLong(),
                parcel.readLong(),
                parcel.let {
                    // Reads the presence flag, then the Long only when the flag is not 0.
                    if (parcel.readInt() == 0) null else {
                        it.readLong()
                    }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.let {
                    // The same flag read applies to birthDate, which sits between city and
                    // commentCount.
                    if (parcel.readInt() == 0) null else {
                        it.readLong()
                    }
                },
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else {
                    // The list is presized with the count read from the parcel, and then that many
                    // Fields are read inline.
                    val size = parcel.readInt()
                    val list = ArrayList<Field>(size)
                    repeat(size) {
                        list.add(Field.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                if (parcel.readInt() == 0) null else {
                    // Elements come last, after the fields section, in the same flag, count,
                    // entries form.
                    val size = parcel.readInt()
                    val list = ArrayList<Element>(size)
                    repeat(size) {
                        list.add(Element.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
            )
        }

        /**
         * Required by Parcelable.Creator; it returns an array of nulls of the given size.
         */
        override fun newArray(size: Int): Array<UserData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as the static CREATOR field that Android looks up when reading a UserData from a
         * parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserData> = Creator()
    }
}
