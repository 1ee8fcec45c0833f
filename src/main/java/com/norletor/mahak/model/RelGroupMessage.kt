/*
 * Join rows pair a group id with a message id, each pair at most once by the composite key.
 */
package com.norletor.mahak.model

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "rel_group_messages", primaryKeys = ["group_id", "message_id"])
data class RelGroupMessage(
    @ColumnInfo(name = "group_id") val groupId: Long,
    @ColumnInfo(name = "message_id") val messageId: Long,
)
