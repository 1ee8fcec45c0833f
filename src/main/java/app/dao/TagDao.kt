package app.dao

import com.norletor.mahak.model.Tag

/** The `tags` table that TagDaoImpl writes (a content's tags, stored beside it). */
interface TagDao {
    suspend fun insertVisitedItems(tags: List<Tag>)
}
