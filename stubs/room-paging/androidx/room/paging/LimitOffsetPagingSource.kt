// Stand-in for androidx.room.paging.LimitOffsetPagingSource (room-paging is not served), written from the app's
// Room DAOs: pages through the rows of a RoomSQLiteQuery by wrapping it in LIMIT ? OFFSET ? (its own arguments copied
// over), counts the rows with SELECT COUNT(*) over the same query, and invalidates itself when one of the given
// tables changes (InvalidationTracker). Subclasses turn a cursor of rows into items (convertRows).
package androidx.room.paging

import android.annotation.SuppressLint
import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

@SuppressLint("RestrictedApi")
abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String
) : PagingSource<Int, Value>() {

    private val observer = object : InvalidationTracker.Observer(arrayOf(*tables)) {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }
    private val observing = AtomicBoolean(false)

    init {
        registerInvalidatedCallback { db.invalidationTracker.removeObserver(observer) }
    }

    override val jumpingSupported: Boolean get() = true

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> =
        withContext(db.queryExecutor.asCoroutineDispatcher()) {
            if (observing.compareAndSet(false, true)) db.invalidationTracker.addObserver(observer)
            val page = db.runInTransaction<LoadResult<Int, Value>> {
                val count = countRows()
                val key = params.key ?: 0
                val (offset, limit) = when (params) {
                    is LoadParams.Prepend -> (key - params.loadSize).coerceAtLeast(0) to minOf(key, params.loadSize)
                    is LoadParams.Append -> key to params.loadSize
                    // A refresh past the end shows the last page instead.
                    is LoadParams.Refresh -> (if (key >= count) count - params.loadSize else key).coerceAtLeast(0) to params.loadSize
                }
                val data = loadRows(limit, offset)
                val next = offset + data.size
                LoadResult.Page(
                    data = data,
                    prevKey = if (offset <= 0) null else offset,
                    nextKey = if (data.isEmpty() || next >= count) null else next,
                    itemsBefore = offset,
                    itemsAfter = (count - next).coerceAtLeast(0)
                )
            }
            if (invalid) LoadResult.Invalid() else page
        }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        state.anchorPosition?.let { (it - state.config.initialLoadSize / 2).coerceAtLeast(0) }

    /** Turns the rows of [cursor] into items. */
    protected abstract fun convertRows(cursor: Cursor): List<Value>

    private fun countRows(): Int {
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )", sourceQuery.argCount)
        query.copyArgumentsFrom(sourceQuery)
        try {
            db.query(query, null).use { cursor -> return if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
        } finally {
            query.release()
        }
    }

    private fun loadRows(limit: Int, offset: Int): List<Value> {
        val args = sourceQuery.argCount
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", args + 2)
        query.copyArgumentsFrom(sourceQuery)
        query.bindLong(args + 1, limit.toLong())
        query.bindLong(args + 2, offset.toLong())
        try {
            db.query(query, null).use { cursor -> return convertRows(cursor) }
        } finally {
            query.release()
        }
    }
}
