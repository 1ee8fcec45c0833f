package story.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Equality, hashing and printing are written by hand over the eleven constructor properties only,
 * so the mutable first-unseen flags never affect them. In the serialized form, id, media and seen
 * have no default and must be present, while the other constructor properties may be left out and
 * take their defaults.
 */
@Serializable
class Story(
    @Suppress("SpellCheckingInspection")
    val id: Long,
    val title: String? = null,
    val content: String? = null,
    val label: String? = null,
    val picture: String? = null,
    val media: Media,

    val seen: Boolean,
    val view: Int = 0,
    val like: Int = 0,

    @SerialName("i_liked")
    val iLiked: Boolean = false,
    val priority: Int = 0,
) {
    /** Set on the first story the user has not seen, so the story bar can start there. */
    @kotlinx.serialization.Transient
    var firstUnSeen: Boolean = false

    /** Whether the user likes this story (the i_liked flag), as the story screen reads it. */
    val isLiked: Boolean get() = iLiked

    companion object {
        /**
         * One shared instance, built when the companion is first used; its firstUnSeen and
         * isFirstUnSeen are mutable, so setting them here changes them for every user of DEFAULT.
         */
        val DEFAULT = Story(
            id = 1,
            title = "Title",
            content = "Content Of Story",
            label = null,
            picture = null,
            media = Media(type = "video", url = ""),
            seen = false,
            view = 50,
            like = 15,
            iLiked = false,
            priority = 0
        )
    }

    /**
     * As a data class, Media compares picture, url and type by value, which the media check in
     * Story.equals relies on.
     */
    @Serializable
    data class Media(
        val picture: String? = null,
        val url: String,
        val type: String,
    )

    // Serialized, but not part of equals, hashCode or toString.
    @set:JvmName("setFirstUnSeenAlias")
    var isFirstUnSeen = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Also rejects null, since other?.javaClass is then null.
        if (javaClass != other?.javaClass) return false

        other as Story

        if (id != other.id) return false
        if (title != other.title) return false
        if (content != other.content) return false
        if (label != other.label) return false
        if (picture != other.picture) return false
        if (media != other.media) return false
        if (seen != other.seen) return false
        if (view != other.view) return false
        if (like != other.like) return false
        if (iLiked != other.iLiked) return false
        if (priority != other.priority) return false

        return true
    }

    /**
     * Folds the same fields as equals, with null as 0, so equal stories hash alike; e.g. id 1 with
     * a null title gives 31 after the title step.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (picture?.hashCode() ?: 0)
        result = 31 * result + media.hashCode()
        result = 31 * result + seen.hashCode()
        // Int fields are added as they are, and overflow simply wraps.
        result = 31 * result + view
        result = 31 * result + like
        result = 31 * result + iLiked.hashCode()
        result = 31 * result + priority
        return result
    }

    /**
     * Lists the same fields as equals, so neither first-unseen flag shows up.
     */
    override fun toString(): String {
        return "Story(id=$id, title=$title, content=$content, label=$label, picture=$picture, media=$media, seen=$seen, view=$view, like=$like, iLiked=$iLiked, priority=$priority)"
    }
}
