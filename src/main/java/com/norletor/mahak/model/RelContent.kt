/*
 * Records that a content item belongs to a listing for one user, where id and type together
 * identify the listing.
 */
package com.norletor.mahak.model

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The key is id, user id and type, so one id under two types makes two rows. createdAt defaults to
 * the current time in seconds.
 */
@Entity(tableName = "rel_contents", primaryKeys = ["id", "user_id", "type"])
data class RelContent(
    val id: Long,
    @ColumnInfo(name = "content_id") val contentId: Long,
    @ColumnInfo(name = "user_id") val userId: Long,
    val type: String,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis() / 1000
) {
    /**
     * Values for the type column, saved as plain strings, so a value's text must stay the same
     * once rows hold it.
     */
    companion object {
        const val TYPE_ALL = "all"
        const val TYPE_AGE_TYPE = "age_type"
        const val TYPE_AUTHOR = "author"
        const val TYPE_CATEGORY = "category"
        const val TYPE_CLASSROOM = "classroom"
        const val TYPE_CONTENT_TYPE = "content_type"
        const val TYPE_MELODI = "melodi"
        const val TYPE_NARRATOR = "narrator"
        const val TYPE_NIGHT_STORY = "night_story"
        const val TYPE_PICER = "picer"
        const val TYPE_PUBLISHER = "publisher"
        const val TYPE_DOWNLOADED = "downloaded"
        const val TYPE_BOOKMARK = "bookmark"
        const val TYPE_SHELFS = "shelfs"
        const val TYPE_TAGS = "tags"
        const val TYPE_VIEW_TYPE = "view_type"
    }
}
