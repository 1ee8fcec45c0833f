/*
 * Persists logged network exchanges as JSON text and rebuilds them into Weblog objects, using
 * ApiSession.json in both directions. The factory decodes the request, response and optional error
 * columns. saveWeblog encodes them the same way, so both depend on the same Weblog types. Reads
 * come as a single row, a total count, or a paging source.
 */
package app.dao

import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.paging3.QueryPagingSource
import app.database.migrations.ReaderDatabase
import app.database.migrations.WeblogQueries
import app.network.ApiSession
import kotlinx.serialization.encodeToString
import com.norletor.mahak.core.data.model.Weblog
import kotlin.coroutines.EmptyCoroutineContext

class WeblogRepository(db: ReaderDatabase) {

    companion object {
        /**
         * If a stored string is not valid JSON for its type, decodeFromString throws while the row
         * is mapped; a null error column stays null.
         */
        private val factory: (Long, String, String, String?) -> Weblog = { id, request, response, error ->
            val requestJson = ApiSession.json.decodeFromString<Weblog.Request>(request)
            val responseJson = ApiSession.json.decodeFromString<Weblog.Response>(response)
            val errorResult = error?.let { ApiSession.json.decodeFromString<Weblog.Error>(it) }
            Weblog(id, requestJson, responseJson, errorResult)
        }
    }

    private val dao: WeblogQueries = db.getDao()

    suspend fun clearAll() = dao.deleteAll()

    suspend fun deleteById(id: Int) = dao.deleteOldest(id.toLong())

    suspend fun getPage(id: Long) = dao.selectById(id, factory).awaitAsOneOrNull()

    suspend fun countAll() = dao.countAll().awaitAsOneOrNull() ?: 0L

    /**
     * The count query gives QueryPagingSource its total, and each page is loaded through
     * selectPage by limit and offset, with rows mapped by factory.
     */
    fun createPager() = QueryPagingSource(
        dao.countAll(),
        dao,
        EmptyCoroutineContext,
        { limit, offset -> dao.selectPage(limit, offset, factory) },
    )

    suspend fun saveWeblog(weblog: Weblog): Long = dao.transactionWithResult {
        // A null id lets the database assign a new row id
        val id = if (weblog.id > 0) weblog.id else null
        val req = ApiSession.json.encodeToString(weblog.request)
        val res = ApiSession.json.encodeToString(weblog.response)
        // A missing error is stored as a null column rather than encoded.
        val err = weblog.error?.let { ApiSession.json.encodeToString(it) }
        dao.insertRow(id, req, res, err)
        // Read inside the same transaction so the id belongs to this insert; -1 when none comes
        // back.
        dao.lastInsertRowId().awaitAsOneOrNull() ?: -1L
    }
}
