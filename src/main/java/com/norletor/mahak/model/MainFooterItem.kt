/*
 * Holds one footer entry decoded from JSON, where several properties take their values from
 * differently named keys such as "title_tr" and "updated_at". userId, lang and drawable are
 * transient, so they are neither read nor written by serialization and must be filled in by the
 * caller. equals and hashCode use the same eleven fields, so the class can be used in sets and as
 * map keys. colorInt turns the stored color string into an int each time it is read.
 */
package com.norletor.mahak.model

import android.graphics.drawable.Drawable
import extensions.parseColorOrDefault
import java.util.Objects as HashUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class MainFooterItem(
    var id: Long,
    @SerialName("title_tr")
    var title: String? = null,
    @Transient
    var userId: Long = 0L,
    @SerialName("age_group")
    var ageGroup: String = "0",
    var type: Int = Type.PAGE,
    @SerialName("description_tr")
    var description: String? = null,
    @SerialName("icon")
    var iconActive: String? = null,
    @SerialName("icon_inactive")
    var iconInactive: String? = null,
    var priority: Int = 0,
    @SerialName("is_home")
    var isHome: Int = 0,
    var color: String? = null,
    var logo: String? = null,
    @SerialName("updated_at")
    var lastChange: Long = 0,
    @Transient
    var lang: String = ""
) {

    /**
     * Declared outside the constructor and left out of equals, hashCode and toString, so a loaded
     * icon never changes an item's identity.
     */
    @Transient
    var drawable: Drawable? = null

    /**
     * The value 7 has no constant, so a type of 7 matches none of these.
     */
    object Type{
        const val PAGE = 0
        const val CATEGORY = 1
        const val PAINTING = 2
        const val CAFE_BOOK = 3
        const val PROFILE = 4
        const val SCHOOL = 5
        const val CLASSROOM = 6
        const val CATCOURSE = 8
        const val COURSE = 9
        const val CHAPTERS = 10
        const val GAME_MAP = 11
        const val SHOP_ORDER = 12
        const val SHOP_CATEGORY = 13
    }

    /**
     * type, isHome, lang and drawable are not compared, so two items that differ only in those
     * fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MainFooterItem

        if (id != other.id) return false
        if (userId != other.userId) return false
        if (ageGroup != other.ageGroup) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (iconActive != other.iconActive) return false
        if (iconInactive != other.iconInactive) return false
        if (logo != other.logo) return false
        if (color != other.color) return false
        if (priority != other.priority) return false
        if (lastChange != other.lastChange) return false

        return true
    }

    /**
     * Parsed on every access. If color is null or cannot be parsed, the default passed here, 0, is
     * returned.
     */
    val colorInt: Int
    get() = color.parseColorOrDefault(0)

    /**
     * Hashes exactly the fields that equals compares, which keeps equal items on equal hash codes.
     * Add any new field to both methods.
     */
    override fun hashCode(): Int {
        return HashUtils.hash(
            id,
            userId,
            title,
            ageGroup,
            description,
            iconActive,
            iconInactive,
            logo,
            color,
            priority,
            lastChange
        )
    }

    /**
     * trimIndent strips the common indent, leaving one "name:value" pair per line.
     */
    override fun toString(): String {
        return  """
            id:$id
            userId:$userId
            title:$title
            ageGroup:$ageGroup
            dscription:$description
            iconActive:$iconActive
            iconInactive:$iconInactive
            logo:$logo
            color:$color
            priority:$priority
            lastchange:$lastChange
        """.trimIndent()
    }

}
