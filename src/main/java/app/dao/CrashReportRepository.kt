/*
 * Stores, lists and deletes crash reports through CrashQueries. Rows read back are mapped into
 * CrashReport objects by the shared factory, which mirrors the column order used by
 * insertCrashReport.
 */
package app.dao

import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.database.migrations.CrashQueries
import app.database.migrations.StudyDatabase
import com.norletor.mahak.model.CrashReport

class CrashReportRepository(db: StudyDatabase) {
    companion object {
        /**
         * Takes thirteen columns and drops the twelfth; versionCode and type are narrowed from
         * Long to Int.
         */
        private val factory: (Long, Long?, String, String, String, Long, String, String, Long, String?, String?, Long, Long) -> CrashReport = { id, userId, deviceId, manufacturer, model, versionCode, versionName, osVersion, type, message, stackTrace, _, createdAt ->
            CrashReport(id, userId, deviceId, manufacturer, model, versionCode.toInt(), versionName, osVersion, type.toInt(), message, stackTrace, createdAt)
        }
    }

    private val dao: CrashQueries = db.getDao()

    suspend fun deleteCrashReport(id: Long) = dao.deleteCrash(id)

    /**
     * The Int limit is widened to Long for the query, and each returned row is mapped through
     * factory into the result list.
     */
    suspend fun getRecentReports(limit: Int) = dao.selectPostables(limit.toLong(), factory).awaitAsList()

    /**
     * Insert and row-id lookup share one transaction, so the returned id is the one assigned to
     * this insert; -1 comes back if none is found.
     */
    suspend fun insertCrashReport(crashReport: CrashReport): Long = dao.transactionWithResult {
        // A null id lets the database assign one, and the twelfth column is always written as 0.
        dao.insertCrash(null, crashReport.userId, crashReport.deviceId, crashReport.deviceManufacturer, crashReport.deviceModel, crashReport.appVersionCode.toLong(), crashReport.appVersionName, crashReport.osVersion, crashReport.type.toLong(), crashReport.message, crashReport.stackTrace, 0, crashReport.createdAt)
        dao.lastInsertRowId().awaitAsOneOrNull() ?: -1L
    }
}
