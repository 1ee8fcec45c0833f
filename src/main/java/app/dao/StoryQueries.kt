package app.dao

import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.coroutines.asFlow
import app.data.Database
import app.network.ApiSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import story.model.Story

/**
 * Stories of a user in the story database, as Story models (written from StoryDatabase's calls).
 * The media is kept as its JSON text; booleans as 0/1.
 */
class StoryQueries(database: Database) {
    private val queries = database.queries()

    private val mapper = { id: Long, _: Long, title: String?, content: String?, label: String?, picture: String?,
                           media: String, seen: Long, view: Long, like: Long, iLiked: Long, priority: Long ->
        Story(
            id = id,
            title = title,
            content = content,
            label = label,
            picture = picture,
            media = ApiSession.json.decodeFromString(Story.Media.serializer(), media),
            seen = seen == 1L,
            view = view.toInt(),
            like = like.toInt(),
            iLiked = iLiked == 1L,
            priority = priority.toInt(),
        )
    }

    /** The user's stories, highest priority first; emits again on every change. */
    fun selectAll(userId: Long): Flow<List<Story>> =
        queries.selectAll(userId, mapper).asFlow().map { it.awaitAsList() }

    /** One story of the user, null while it is not stored; emits again on every change. */
    fun select(userId: Long, id: Long): Flow<Story?> =
        queries.select(userId, id, mapper).asFlow().map { it.awaitAsOneOrNull() }

    suspend fun deleteAll() = queries.deleteAll()

    suspend fun insertStory(userId: Long, story: Story) = queries.insertOrReplace(
        story.id,
        userId,
        story.title,
        story.content,
        story.label,
        story.picture,
        ApiSession.json.encodeToString(Story.Media.serializer(), story.media),
        if (story.seen) 1L else 0L,
        story.view.toLong(),
        story.like.toLong(),
        if (story.iLiked) 1L else 0L,
        story.priority.toLong(),
    )
}
