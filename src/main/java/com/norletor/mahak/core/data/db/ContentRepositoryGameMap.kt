package com.norletor.mahak.core.data.db

import androidx.lifecycle.LiveData
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SimpleSQLiteQuery
import app.gamemap.GameMapVisitedItem
import com.norletor.mahak.model.MediaGuide
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageSeen
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.descriptors.PrimitiveKind

// The page, element, item, view-style and visited-item reads and writes of the game map and page
// view models (GameMapViewModel/7, GameMapPageViewModel).

private val db: AppDatabase get() = ContentRepository.databaseOf(ContentRepository)

/** A page of the given type and id for a user and language; null until stored. */
@Suppress("UNCHECKED_CAST")
fun ContentRepository.observePage(userId: Long, lang: String, type: Int, pageId: Long): LiveData<Page?> =
    db.pageDao().observePageByUser(userId, lang, type, pageId) as LiveData<Page?>

/** The elements of a page, by class and priority, [limit] from [offset]. */
@Suppress("UNCHECKED_CAST")
fun ContentRepository.observePageElements(type: Int, pageId: Long, lang: String, limit: Int, offset: Int): LiveData<List<PageElement>> =
    db.pageDao().observePages(type, pageId, lang, limit, offset) as LiveData<List<PageElement>>

/** The items of one element of a page, by priority, [limit] from [offset]. */
@Suppress("UNCHECKED_CAST")
fun ContentRepository.observePageItems(type: Int, pageId: Long, elementId: Long, lang: String, limit: Int, offset: Int): LiveData<List<PageItem>> =
    db.pageDao().observeElements(type, pageId, elementId, lang, limit, offset) as LiveData<List<PageItem>>

/** Stores when a page was seen (for the catalog's page list). */
suspend fun ContentRepository.savePageSeen(pageSeen: PageSeen) {
    db.pageDao().insertPageSeen(pageSeen)
}

/** Remembers an item of a game map as visited. */
suspend fun ContentRepository.saveVisitedItem(item: GameMapVisitedItem) = db.gameMapVisitedItemDao().insertVisitedItem(item)

/** The visited items of a game map, newest first. */
fun ContentRepository.observeVisitedItems(gameMapId: Long): LiveData<List<GameMapVisitedItem>> =
    db.invalidationTracker.createLiveData(arrayOf("GameMapVisitedItem"), false) {
        db.query(SimpleSQLiteQuery("SELECT gameMapId, itemId FROM GameMapVisitedItem WHERE gameMapId = ? ORDER BY rowid DESC", arrayOf<Any?>(gameMapId))).use { c ->
            val list = ArrayList<GameMapVisitedItem>()
            while (c.moveToNext()) list.add(GameMapVisitedItem(c.getLong(0), c.getLong(1)))
            list
        }
    }

/**
 * The media guides of one event (e.g. "page") in [lang], again each time the guides change: one
 * guide for each stored guide that has a media entry in that language.
 */
fun ContentRepository.observeMediaGuides(event: String, lang: String): Flow<List<MediaGuide>> = callbackFlow {
    suspend fun load() = db.mediaGuideDao().getByEvent(event).mapNotNull { entity ->
        entity.media.find { it.lang == lang }?.let {
            MediaGuide(entity.id, entity.pageId, entity.pageType, entity.item, MediaGuide.Media(it.url, it.type, it.duration, it.lang), entity.event)
        }
    }
    val observer = object : InvalidationTracker.Observer("MediaGuideEntity") {
        override fun onInvalidated(tables: Set<String>) {
            launch { send(load()) }
        }
    }
    db.invalidationTracker.addObserver(observer)
    send(load())
    awaitClose { db.invalidationTracker.removeObserver(observer) }
}.flowOn(kotlinx.coroutines.Dispatchers.IO)

private val configJson = Json { ignoreUnknownKeys = true; isLenient = true }

/**
 * The view style with this id, as PageConfigDao stored it (one column a field, named like the
 * field: e_view_type is column eViewType; the item coordinates are kept as JSON in iCoord).
 */
suspend fun ContentRepository.getPageConfig(id: Long): PageConfig? = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
    db.query(SimpleSQLiteQuery("SELECT * FROM PageConfig WHERE id = ?", arrayOf<Any?>(id))).use { c ->
        if (!c.moveToFirst()) return@use null
        val descriptor = PageConfig.serializer().descriptor
        val fields = HashMap<String, JsonElement>()
        for (i in 0 until descriptor.elementsCount) {
            val key = descriptor.getElementName(i)
            val column = if (key == "i_coord") "iCoord" else key.replace(Regex("_([a-z0-9])")) { it.groupValues[1].uppercase() }
            val index = c.getColumnIndex(column)
            if (index < 0 || c.isNull(index)) continue
            fields[key] = when (descriptor.getElementDescriptor(i).kind) {
                PrimitiveKind.BOOLEAN -> JsonPrimitive(c.getInt(index) != 0)
                PrimitiveKind.INT, PrimitiveKind.LONG, PrimitiveKind.SHORT, PrimitiveKind.BYTE -> JsonPrimitive(c.getLong(index))
                PrimitiveKind.FLOAT, PrimitiveKind.DOUBLE -> JsonPrimitive(c.getDouble(index))
                PrimitiveKind.STRING -> JsonPrimitive(c.getString(index))
                else -> c.getString(index)?.let { configJson.parseToJsonElement(it) } ?: JsonNull
            }
        }
        configJson.decodeFromJsonElement(PageConfig.serializer(), JsonObject(fields))
    }
}
