/*
 * Links a page to a related item for one user, with type telling which kind of item relId refers
 * to.
 */
package com.norletor.mahak.model

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "rel_pages", primaryKeys = ["page_id", "rel_id", "type", "user_id"])
data class RelPage(
    @ColumnInfo(name = "page_id") val pageId: Long,
    @ColumnInfo(name = "rel_id") val relId: Long,
    @ColumnInfo(name = "type") val type: Int,
    @ColumnInfo(name = "user_id") val userId: Long
) {
    /**
     * Int codes for the type column; type is part of the key, so one relId under two codes makes
     * two rows.
     */
    object Type {
        const val CAMPAIGN = 0
        const val LESSON = 1
        const val STUDENT = 2
        const val SLIDE = 3
        const val CONTENT = 4
        const val MISSION = 5
    }
}
