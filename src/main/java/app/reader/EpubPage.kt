/*
 * Holds one paginated slice of a document's content, with hand-written equality and hashing over
 * all seven constructor fields.
 */
package app.reader

class EpubPage(
    val id: Long,
    val position: Int,
    val title: String?,
    val link: String,
    val content: CharSequence,
    val pageCount: Int,
    val pageIndex: Int
) {
    /**
     * Requires the exact same runtime class; content uses its own equals, so a String never equals
     * a different CharSequence type with the same text.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EpubPage

        if (id != other.id) return false
        if (position != other.position) return false
        if (title != other.title) return false
        if (link != other.link) return false
        if (content != other.content) return false
        if (pageCount != other.pageCount) return false
        if (pageIndex != other.pageIndex) return false

        return true
    }

    /**
     * Mixes the fields equals compares, with a null title counted as 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + position
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + link.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + pageCount
        result = 31 * result + pageIndex
        return result
    }

    /**
     * Leaves out content and the page counts.
     */
    override fun toString(): String {
        return "{id:${id}, title:${title}, position:${position}, link:${link}}"
    }
}
