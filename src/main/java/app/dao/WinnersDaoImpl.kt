/*
 * Writes the winners table with raw SQL on Room's writable database, with each call moved to
 * Dispatchers.IO. insert stores the whole WinnersData, serialized with ApiSession.json, beside its
 * parentId, parentType and id.
 */
package app.dao

import androidx.room.RoomDatabase
import app.network.ApiSession
import com.norletor.mahak.model.WinnersData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** WinnersDao over the `winners` table (one row per parent). */
class WinnersDaoImpl(private val database: RoomDatabase) : WinnersDao {

    /**
     * For example, parentId 12 with parentType 1 removes only rows that match both.
     */
    override suspend fun deleteByParent(parentId: Long, parentType: Int) = withContext(Dispatchers.IO) {
        database.openHelper.writableDatabase.execSQL(
            "DELETE FROM `winners` WHERE `parentId` = ? AND `parentType` = ?",
            arrayOf<Any?>(parentId, parentType),
        )
    }

    override suspend fun insert(data: WinnersData) = withContext(Dispatchers.IO) {
        database.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO `winners` (`parentId`,`parentType`,`id`,`data`) VALUES (?,?,?,?)",
            arrayOf<Any?>(data.parentId, data.parentType, data.id, ApiSession.json.encodeToString(WinnersData.serializer(), data)),
        )
    }
}
