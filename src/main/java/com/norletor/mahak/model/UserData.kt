/*
 * Holds a user's profile as received in JSON, passed between Android components as a Parcelable,
 * and compared to detect unsaved edits. Constructor properties carry the server data. Transient
 * properties outside the constructor hold values computed on the device, such as remaining
 * subscription days, or typed in by the user, such as a Field's userValue, so serialization,
 * parcelling, copy and the custom equals never see them. subscribeReminde and
 * subscribeRemindeProgress stay at zero until calculateSubscibeRemindeAndProgress runs. The
 * companion decides whether the profile needs completing, choosing a branch by comparing a fixed
 * string with the flavor names in AppConfig.
 */
package com.norletor.mahak.model

import android.os.Parcelable
import com.norletor.mahak.core.data.db.ContentRepository
import config.AppConfig
import ir.yadgirinovin.R
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import logging.AppLogger
import observable.ObservableString
import observable.ObservableValue
import util.ListCopyUtil

/**
 * SerialName maps each property to its snake_case JSON key, and defaults let JSON omit those keys.
 * userLevel defaults to Gender.UNKNOWN, which is 0, so a freshly built UserData counts as a guest
 * in isGuest.
 */
@Serializable
@Parcelize
data class UserData(
    val id: Long = 0L,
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
    var userLevel: Int = Gender.UNKNOWN,
    var gender: Int = Gender.UNKNOWN,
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
    var appUsageTime: Long = 0L,
    @SerialName("credit_amount")
    var walletAmount: Int = 0,
    @SerialName("currency_unit")
    var currencyUnit: String? = null,
    @SerialName("change_toman")
    var changeToman: Int = 0,
    @SerialName("star_count")
    var starCount: Int = 0,
    @SerialName("start_vip")
    var subscribeStartTime: Long = 0L,
    @SerialName("expiry_date")
    var subscribeExpiryTime: Long = 0L,
    @SerialName("support_start_time")
    val supportStartTime: Long = 0L,
    @SerialName("support_expiration_time")
    val supportExpirationTime: Long = 0L,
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
    var fields: MutableList<Field>? = null,
    var elements: MutableList<Element>? = null
) : Parcelable {

    // Whole days left in the active period, truncated. It is only set by calculateRemindeValues or
    // cleared by calculateSubscibeRemindeAndProgress.
    @Transient
    var subscribeReminde: Int = 0

    // Fraction of the period still remaining, from 0 to 1. It is 1 before the period starts and 0
    // after it ends.
    @Transient
    var subscribeRemindeProgress: Float = 0f

    @Transient
    var profileComplitionProgress : Float = 0f

    // Times are compared with the current epoch time in seconds, so startTime and endTime are
    // treated as seconds. For example, with start 1000, end 865000 (ten days later) and now
    // 217000, the remaining time is 648000, giving 7 days and a progress of 648000 / 864000 =
    // 0.75.
    private fun calculateRemindeValues(startTime: Long, endTime: Long) {
        val currentTime = System.currentTimeMillis() / 1000
        AppLogger.e("time start:$startTime, end:$endTime, current:$currentTime")

        // Despite the name, this difference is in seconds because currentTime was divided by 1000.
        val remindeTimeMs = endTime - currentTime
        // Dividing by 86400 seconds per day and calling toInt truncates, so 129600 seconds (1.5
        // days) shows as 1.
        subscribeReminde = if (remindeTimeMs > 0) {
            (remindeTimeMs / 86400f).toInt()
        } else {
            0
        }

        // A period that has not begun yet counts as fully remaining.
        subscribeRemindeProgress = if (startTime > currentTime) {
            1f
        } else {
            if (remindeTimeMs > 0) {
                val totalTimeMs = endTime - startTime

                // A zero or negative span yields 0 instead of dividing by it.
                if (totalTimeMs > 0)
                    remindeTimeMs.toFloat()/totalTimeMs.toFloat()
                else 0f
            } else {
                0f
            }
        }
    }
    // The subscription window is used only when it has an expiry and lasts under 365 days. For
    // example, start 0 and expiry 2592000 (30 days) uses it. Otherwise the support window is used
    // if it has an expiry, and with neither both values are reset to 0.
    fun calculateSubscibeRemindeAndProgress() {
        if (subscribeExpiryTime > 0 && subscribeExpiryTime-subscribeStartTime < 31536000) { // subscriptions of a year or longer fall back to the support period
            calculateRemindeValues(subscribeStartTime, subscribeExpiryTime)
        } else if(supportExpirationTime > 0) {
            calculateRemindeValues(supportStartTime,supportExpirationTime)
        } else {
            subscribeReminde = 0
            subscribeRemindeProgress = 0f
        }
    }

    // Gives the clone its own list of Field copies, so editing that list leaves the original
    // alone. elements is still the same list object. Because data class copy runs the constructor,
    // the transient values here and each Field's userValue, userValueTitle and userValueError
    // start fresh in the clone.
    fun clone(): UserData {
        return copy(
            fields = fields?.let { list ->
                ArrayList<Field>().apply {
                    // Adding at index in forward order is the same as appending, so the copied
                    // list keeps the original order.
                    list.forEachIndexed { index, field -> add(index, field.copy()) }
                }
            },
        )
    }

    // parent id, support times and set codes are left out of equality and hash
    override fun equals(other: Any?): Boolean {
        // Transient values take no part in equality, so subscription figures computed on one
        // instance and not the other do not make them unequal.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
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
        if (ListCopyUtil.differs(fields, other.fields)) return false
        return !ListCopyUtil.differs(elements, other.elements)
    }

    // Each step multiplies the running value by 31 and adds the next property's hash, with null
    // counting as 0 and Int properties added as their own value. The properties used match those
    // checked in equals.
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

    // A server-defined extra profile field. type holds one of the Type codes, and isRequired uses
    // 1 for required.
    @Serializable
    @Parcelize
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
        val choices: MutableList<Choice>? = null,
        val config: Config? = null
    ) : Parcelable {

        /**
         * Observable holder behind userValueTitle, so the UI can watch it. Being transient and
         * outside the constructor, it is not serialized, parcelled or copied.
         */
        @Transient
        val userValueTitleProperty = ObservableString()
        var userValueTitle : String?
            get() = userValueTitleProperty.get()
            set(value) {
                userValueTitleProperty.set(value)
            }

        /**
         * Holds what the user has entered for this field, kept apart from the server's value.
         * hasEqualsFieldsValue compares it between two profiles.
         */
        @Transient
        val userValueProperty = ObservableValue<Any?>(null)
        var userValue : Any?
            get() = userValueProperty.get()
            set(value) {
                userValueProperty.set(value)
            }

        /**
         * Backs userValueError, the error text shown for this field's input.
         */
        @Transient
        val userValueErrorProperty = ObservableString(null)
        var userValueError : String?
            get() = userValueErrorProperty.get()
            set(value) {
                userValueErrorProperty.set(value)
            }

        /**
         * Only the value 1 marks a required field; 0 or any other number means optional.
         */
        fun isRequiredField() = isRequired == 1

        /**
         * Compares only constructor values, so a field with form input in userValue still equals
         * the same field without it.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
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
         * Codes matched against Field.type.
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

        @Serializable
        @Parcelize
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

            val min: Long = 0L,
            val max: Long = 0L,

            @SerialName("min_length")
            val minLength: Int = 0,

            @SerialName("max_length")
            val maxLength: Int = 0
        ) : Parcelable {
            /**
             * Only the image size limits and aspect ratio are passed on. The ratio floats are
             * truncated, so 1.5 becomes 1 and 0.5 becomes 0, while min, max, minLength and
             * maxLength are dropped.
             */
            fun toMediaOptions() = MediaOptions(
                aspectRatioX = aspectRatioX.toInt(),
                aspectRatioY = aspectRatioY.toInt(),
                minWidth = minWidth,
                maxWidth = maxWidth,
                minHeight = minHeight,
                maxHeight = maxHeight
            )
        }

        /**
         * An id and title pair listed in Field.choices.
         */
        @Serializable
        @Parcelize
        data class Choice(
            val id: Long,
            val title: String
        ) : Parcelable
    }

    // A titled group of Items. Equality compares title, then items through ListCopyUtil.differs,
    // treating the lists as equal when it reports no difference.
    @Serializable
    @Parcelize
    data class Element(
        val title: String? = null,
        val items: MutableList<Item>
    ) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Element
            if (title != other.title) return false
            return !ListCopyUtil.differs(items, other.items)
        }
    }

    @Serializable
    @Parcelize
    data class Item(
        val title: String? = null,
        val desc: String? = null,
        val icon: String,
        val action: String? = null
    ) : Parcelable {
        /**
         * Compares all four constructor properties in turn.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Item
            if (title != other.title) return false
            if (desc != other.desc) return false
            if (icon != other.icon) return false
            if (action != other.action) return false
            return true
        }
    }

    // Codes stored in gender and also used as the default for userLevel.
    object Gender {
        const val UNKNOWN = 0
        const val MALE = 1
        const val FEMALE = 2
    }

    // With no country, the callback runs at once with null. Otherwise the country code and
    // callback are handed to ContentRepository.fetchByCode, which decides when and with what the
    // callback is called.
    fun getCountryName(callback: (String?) -> Unit) {
        country?.let {
            ContentRepository.fetchByCode(it, callback)
        } ?: callback(null)
    }

    // The subject is a fixed string, so the branch depends only on which AppConfig flavor name, if
    // any, equals it. Any other value falls back to the launcher icon.
    fun getDefaultIconResId(): Int {
        return when("Yadovin") {
            AppConfig.Flavor.MAHAK.flavorName -> {
                // Only FEMALE gets the female icon, so MALE and UNKNOWN both get the male one.
                if (AgeGroup.isChild(ageGroup)) {
                    if (gender == Gender.FEMALE) R.drawable.ic_vector_profile_child_f else R.drawable.ic_vector_profile_child_m
                } else {
                    if (gender == Gender.FEMALE) R.drawable.ic_vector_profile_adult_f else R.drawable.ic_vector_profile_adult_m
                }
            }
            AppConfig.Flavor.YARESTAN.flavorName -> R.drawable.avatar
            else -> R.mipmap.ic_launcher
        }
    }

    // With first "A" and last "B" the result is "A B". With first "A" and no last name it is "A",
    // and with no first name it is "B". With neither name it falls back to username, which may
    // also be null.
    fun getFullName(): String? {
        val name = firstName ?: return lastName ?: username
        return lastName?.let { "$name $it" } ?: name
    }

    fun isGuest() : Boolean {
        return userLevel == 0//یعنی کاربری که ثبت نام نکرده
    }

    // True when parentId is null or 0. Any other value marks a profile that has a parent.
    fun isParent() : Boolean {
        return parentId == null || parentId != null && parentId == 0L
    }

    // Delegates to the companion check so it can also be read as a property.
    val needToComplition: Boolean
        get() = Companion.needToComplition(this)

    // The same values for the screens that read them as properties.
    @get:JvmName("fullNameOf")
    val fullName: String? get() = getFullName()
    // These properties repeat the get and is functions above. Their getters are renamed because
    // the default JVM names, such as getFullName and isGuest, would clash with those functions.
    @get:JvmName("isGuestUser")
    val isGuest: Boolean get() = isGuest()
    @get:JvmName("isParentUser")
    val isParent: Boolean get() = isParent()
    @get:JvmName("walletAmountFinalOf")
    val walletAmountFinal: Int get() = getWalletAmountFinal()
    @get:JvmName("defaultIconResIdOf")
    val defaultIconResId: Int get() = getDefaultIconResId()

    // When changeToman is 1 and the amount is positive, it is divided by 10 with integer division,
    // so 12345 becomes 1234. Zero, negative, or changeToman other than 1 return walletAmount
    // unchanged.
    fun getWalletAmountFinal() : Int{
        return if(changeToman == 1 && walletAmount > 0)
            walletAmount/10
        else
            walletAmount
    }

    // Compares user-entered values position by position. It assumes remoteFields has at least as
    // many entries as fields, which hasEqualsValue checks by comparing sizes first. Two null lists
    // are equal, and one null list is not.
    fun hasEqualsFieldsValue(remoteFields: List<Field>?): Boolean {
        if(fields == null && remoteFields == null)
            return true
        if(fields == null || remoteFields == null)
            return false
        fields?.forEachIndexed { index, field ->
            if(remoteFields[index].userValue != field.userValue)
                return false
        }
        return true
    }

    // Compares only the properties a user can edit, plus each field's userValue. Counts, wallet
    // and subscription data are ignored, so it tells whether edits differ from another profile.
    // Two null field lists pass the size check because both sizes are null.
    fun hasEqualsValue(other: UserData): Boolean {
        return firstName == other.firstName &&
                lastName == other.lastName &&
                gender == other.gender &&
                ageGroup == other.ageGroup &&
                email == other.email &&
                mobile == other.mobile &&
                country == other.country &&
                state == other.state &&
                county == other.county &&
                city == other.city &&
                birthDate == other.birthDate &&
                fields?.size == other.fields?.size &&
                hasEqualsFieldsValue(other.fields)
    }

    // Drops one leading zero: "0123" gives "123". A number without it is returned unchanged, and a
    // null mobile gives null.
    fun getPresenterCode() : String? {
        return mobile?.takeIf { it.startsWith("0") }?.substring(1) ?: mobile
    }

    companion object {
        /**
         * A null profile always needs completing. POUPAK and MAHD_MAHAK apply the same checks:
         * first name, last name and birth date must be present, and each required field must have
         * a value. Then, as for MAHAK, the profile needs completing if city is empty or gender is
         * 0.
         */
        fun needToComplition(userData: UserData?): Boolean {
            userData ?: return true
            when("Yadovin") {
                AppConfig.Flavor.MAHAK.flavorName -> {
                    return userData.city.isNullOrEmpty() || userData.gender == 0
                }
                AppConfig.Flavor.POUPAK.flavorName -> {
                    if(userData.firstName.isNullOrEmpty())
                        return true
                    if(userData.lastName.isNullOrEmpty())
                        return true
                    if(userData.birthDate == null)
                        return true
                    // This checks the server-side value, not userValue, so input not yet saved
                    // does not count.
                    if(!userData.fields.isNullOrEmpty()) {
                        for (item in userData.fields!!) {
                            if (item.isRequiredField() && item.value.isNullOrEmpty())
                                return true
                        }
                    }
                    return userData.city.isNullOrEmpty() || userData.gender == 0
                }
                AppConfig.Flavor.MAHD_MAHAK.flavorName -> {
                    if(userData.firstName.isNullOrEmpty())
                        return true
                    if(userData.lastName.isNullOrEmpty())
                        return true
                    if(userData.birthDate == null)
                        return true
                    if(!userData.fields.isNullOrEmpty()) {
                        for (item in userData.fields!!) {
                            if (item.isRequiredField() && item.value.isNullOrEmpty())
                                return true
                        }
                    }
                    return userData.city.isNullOrEmpty() || userData.gender == 0
                }
            }
            // Flavors without a branch never ask for completion.
            return false
        }
    }
}
