/*
 * Page is the serializable model of one screen: an owner, a numeric type, a language and optional
 * config, header, footer, fab and story parts that fall back to null when their JSON keys are
 * absent. Nested Config and Story hold the styling and story-animation settings, with string
 * constants for the allowed animation modes. Page defines equality and hashing by hand over the
 * same nine properties, so two decoded pages with identical content compare equal.
 */
package com.norletor.mahak.model

import android.content.Context
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Page(
    val id: Long,
    var type: Int = Type.GENERAL,
    @SerialName("user_id")
    var userId: Long,
    var lang: String = "",
    @SerialName("page_config")
    val pageConfig: Config? = null,
    var header: PageHeader? = null,
    val footer: PageFooter? = null,
    val fab: Fab? = null,
    val story: Story? = null
) {
    /**
     * GENERAL is a compile-time constant, but every other code is read from the matching Action id
     * when Type is first accessed, so these codes stay aligned with Action.
     */
    object Type {
        const val GENERAL = 0
        val LEARNING_CATCOURSE = Action.LEARNING_CATCOURSE.id.toInt()
        val LEARNING_COURSE = Action.LEARNING_COURSE.id.toInt()
        val LEARNING_SEASON = Action.LEARNING_SEASON.id.toInt()
        val LEARNING_SEASON_CHAPTERS = Action.LEARNING_SEASON_CHAPTERS.id.toInt()
        val LEARNING_CHAPTERS = Action.LEARNING_CHAPTERS.id.toInt()
        val LEARNING_CHAPTER = Action.LEARNING_CHAPTER.id.toInt()
        val LEARNING_REVIEW = Action.LEARNING_REVIEW.id.toInt()
        val LEARNING_REVIEW2 = Action.LEARNING_REVIEW2.id.toInt()
        val LEARNING_EXAM = Action.LEARNING_EXAM.id.toInt()
        val LEARNING_SELF_EXAM = Action.LEARNING_SELF_EXAM.id.toInt()
        val LEARNING_QUESTIONS = Action.LEARNING_QUESTIONS.id.toInt()
        val LEARNING_TEXTBOOKS = Action.LEARNING_TEXTBOOKS.id.toInt()

        val MAHD_LESSONS = Action.MAHD_LESSONS.id.toInt()
        val MAHD_CAMPAIGNS = Action.MAHD_CAMPAIGNS.id.toInt()
        val MAHD_STUDENTS = Action.MAHD_STUDENTS.id.toInt()

        val PAGE_ITEMS = Action.PAGE_ITEMS.id.toInt()
    }

    /**
     * The javaClass check, rather than is, means only objects whose runtime class is exactly Page
     * can be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Page

        if (id != other.id) return false
        if (type != other.type) return false
        if (userId != other.userId) return false
        if (lang != other.lang) return false
        if (pageConfig != other.pageConfig) return false
        if (header != other.header) return false
        if (footer != other.footer) return false
        if (fab != other.fab) return false
        if (story != other.story) return false

        return true
    }

    /**
     * Each field is folded in with multiplier 31, and null parts add 0, so the result stays
     * consistent with equals; for example id=1, type=0 gives 1, then 31*1+0=31 before userId is
     * added.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type
        result = 31 * result + userId.hashCode()
        result = 31 * result + lang.hashCode()
        result = 31 * result + (pageConfig?.hashCode() ?: 0)
        result = 31 * result + (header?.hashCode() ?: 0)
        result = 31 * result + (footer?.hashCode() ?: 0)
        result = 31 * result + (fab?.hashCode() ?: 0)
        result = 31 * result + (story?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Page(id=$id, type=$type, userId=$userId, lang='$lang', pageConfig=$pageConfig, header=$header, footer=$footer, fab=$fab)"
    }

    /**
     * Config overrides the generated equals with the same five-property comparison, so the
     * generated hashCode still agrees with it.
     */
    @Serializable
    data class Config(
        @SerialName("bg_color")
        val bgColor: String?,
        @SerialName("bg_pic")
        val bgPic: String?,
        val padding: String?,
        @SerialName("last_visitable")
        val lastVisitable: Int = 0,
        @SerialName("content_sliderable")
        val contentSliderable: Int = 0,
        ) {

        /**
         * When padding is null, the four-zero string is passed to Padding.toPadding as the
         * default.
         */
        fun getPagePaddings(context: Context): Padding {
            return Padding.toPadding(context, padding, "0,0,0,0")
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Config

            if (bgColor != other.bgColor) return false
            if (bgPic != other.bgPic) return false
            if (padding != other.padding) return false
            if (lastVisitable != other.lastVisitable) return false
            if (contentSliderable != other.contentSliderable) return false

            return true
        }
    }
    /**
     * firstUnssen has no SerialName, so its JSON key is the property name exactly as spelled.
     */
    @Serializable
    data class Story(
        val firstUnssen: FirstUnseen? = null,
        val show: Show? = null
    ) {
        /**
         * With no values supplied, this decodes to the rotation-shimmer mode at 7 * 1000 = 7000
         * for speedShimmer.
         */
        @Serializable
        data class FirstUnseen(
            val type: String = Type.ROTATION_SHIMMER,
            @SerialName("speed_shimmer")
            val speedShimmer: Int = 7 * 1000,
        ) {
            object Type {
                const val ROTATION = "rotation_shimmer"
                const val SHIMMER = "shimmer"
                /**
                 * ROTATION_SHIMMER is an alias of ROTATION, so both names hold "rotation_shimmer"
                 * and a check against either matches the same value.
                 */
                const val ROTATION_SHIMMER = ROTATION
            }
        }

        @Serializable
        data class Show(
            val type: String = Type.FADE_SCALE
        ) {
            /**
             * Any other string decodes as is, since type is a plain String and not an enum.
             */
            object Type {
                const val FADE = "fade"
                const val SCALE = "scale"
                const val FADE_SCALE = "fade_scale"
            }
        }
    }
}
