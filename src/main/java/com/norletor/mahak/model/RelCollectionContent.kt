/*
 * Stores one link between a collection and a content item for one user, as a Room row that also
 * serializes to JSON. userId and needToSync are kept out of JSON by Transient, so they must be set
 * locally after decoding.
 */
package com.norletor.mahak.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The key spans collection, content and user, so the same pair saved for two users makes two rows.
 * lastChange defaults to the current time in whole seconds, for example 1000500 ms gives 1000.
 */
@Serializable
@Entity(tableName = "rel_collections_contents", primaryKeys = ["collection_id", "content_id", "userId"])
data class RelCollectionContent(
    @ColumnInfo(name = "collection_id") @SerialName("client_id") var collectionClientId: Long,
    @ColumnInfo(name = "collection_server_id") @SerialName("id") val collectionServerId: Long,
    @ColumnInfo(name = "content_id") @SerialName("content_id") val contentId: Long,
    @Transient var userId: Long = 0,
    @Transient var needToSync: Int = 0,
    @ColumnInfo(name = "is_deleted") @SerialName("is_deleted") val isDeleted: Int = 0,
    @ColumnInfo(name = "priority") val priority: Int = 0,
    @ColumnInfo(name = "last_change") @SerialName(value = "last_change") var lastChange: Long = System.currentTimeMillis() / 1000
)
