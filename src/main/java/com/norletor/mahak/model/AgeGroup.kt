/*
 * Describes an age group and classifies group ids as child or adult using the ages stored in
 * AppPrefs.ageGroups. String ids are parsed into an integer id first, and isAdult is simply the
 * negation of isChild. getColorInt picks a display color for a group by its position in a list.
 */
package com.norletor.mahak.model

import android.graphics.Color
import app.data.AppPrefsObject as AppPrefs
import config.AppConfig
import extensions.darkenColor
import extensions.lightenColor
import kotlinx.serialization.Serializable

@Serializable
data class AgeGroup(
    val id: Int,
    val title: String,
    val age: Int = 0,
    val color: String? = null,
    val pic: String? = null,
) {
    companion object {
        const val NON = 0
        const val ADULT = 18

        fun getAge(ageGroupId: Int): Int {
            // An unknown id or a null list yields NON (0), which is below ADULT, so that group
            // counts as a child.
            return AppPrefs.ageGroups?.find { it.id == ageGroupId }?.age ?: NON
        }

        fun getAgeGroupIdOrNon(ageGroup: String): Int = getAgeGroupIdOrNull(ageGroup) ?: NON
        /**
         * Only the first number is used, so "3,7" gives 3. If any piece is not an integer, as in
         * "3,x" or "", the whole result is null.
         */
        fun getAgeGroupIdOrNull(ageGroup: String): Int? = kotlin.runCatching {
            ageGroup.split(",").map { it.toInt() }
        }.getOrNull()?.firstOrNull()

        fun isAdult(ageGroupId: String): Boolean {
            return isAdult(getAgeGroupIdOrNon(ageGroupId))
        }

        fun isChild(ageGroupId: String): Boolean {
            return isChild(getAgeGroupIdOrNon(ageGroupId))
        }

        fun isAdult(ageGroupId: Int): Boolean {
            return !isChild(ageGroupId)
        }

        // These flavors never treat an age group as a child's.
        fun isChild(ageGroupId: Int): Boolean {
            return when {
                "Yadovin" == AppConfig.Flavor.NABA.flavorName -> false
                "Yadovin" == AppConfig.Flavor.YARESTAN.flavorName -> false
                "Yadovin" == AppConfig.Flavor.HAERI.flavorName -> false
                else -> getAge(ageGroupId) < ADULT
            }
        }
    }

    // Falls back to shading the default color around the middle index when the color can't be parsed.
    fun getColorInt(index: Int, totalCount: Int, defaultColor: Int): Int {
        val colorFromHex = kotlin.runCatching { Color.parseColor(color) }.getOrNull()
        if (colorFromHex != null) return colorFromHex
        // For example, totalCount 5 gives (4.5 / 2) = 2.25, so the middle index is 2.
        val middleIndex = ((totalCount-0.5f)/2.0f).toInt()
        return if (index == middleIndex) defaultColor
        else if (index < middleIndex) {
            // With middle index 2, index 0 gives 2 / 20 = 0.1.
            val factor = (middleIndex - index) / (middleIndex * 10.0f)
            lightenColor(defaultColor, factor)
        } else {
            // maxOf avoids dividing by zero when totalCount is 1 or 2, where the middle index is
            // 0. For example, index 1 then gives 1 / 10 = 0.1.
            val factor = (index - middleIndex) / (maxOf(middleIndex, 1) * 10.0f)
            darkenColor(defaultColor, factor)
        }
    }
}
