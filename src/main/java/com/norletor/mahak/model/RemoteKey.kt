/*
 * Holds the previous and next paging keys for one page, either of which may be null.
 */
package com.norletor.mahak.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by id alone, so a second row with the same id clashes with the first whatever its type or
 * page.
 */
@Entity(tableName = "remote_key")
data class RemoteKey(
    @PrimaryKey val id: Long,
    val type: Int,
    @ColumnInfo(name = "page_id") val pageId: Long,
    @ColumnInfo(name = "prev_key") val prevKey: Int?,
    @ColumnInfo(name = "next_key") val nextKey: Int?
) {
    /**
     * Int codes stored in the type column.
     */
    object Type {
        const val WORK_LAST = 0
        const val WORK_MY = 1
        const val WORK_TOP = 2
        const val WORK_WINNER = 3
        const val WORK_REVIEW = 4
    }
}
