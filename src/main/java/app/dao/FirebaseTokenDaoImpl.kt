/*
 * Keeps one push token row per user and tracks whether it has been posted, running every read and
 * write on Dispatchers.IO. getPostable and setUploaded work as a pair: once a token is marked
 * uploaded, getPostable returns null until a new token is inserted with isUploaded 0.
 */
package app.dao

import androidx.room.RoomDatabase
import com.norletor.mahak.model.FirebaseToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** FirebaseTokenDao over the `firebase_token` table (userId is the key). */
class FirebaseTokenDaoImpl(private val database: RoomDatabase) : FirebaseTokenDao {

    override suspend fun getToken(userId: Long): FirebaseToken? =
        query("SELECT `userId`,`token`,`isUploaded` FROM `firebase_token` WHERE `userId` = ? LIMIT 1", userId)

    override suspend fun getPostable(userId: Long): FirebaseToken? =
        query("SELECT `userId`,`token`,`isUploaded` FROM `firebase_token` WHERE `userId` = ? AND `isUploaded` = 0 LIMIT 1", userId)

    /**
     * REPLACE on the userId key swaps the user's new token in for the old row.
     */
    override suspend fun insert(token: FirebaseToken) = withContext(Dispatchers.IO) {
        database.openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO `firebase_token` (`userId`,`token`,`isUploaded`) VALUES (?,?,?)",
            arrayOf<Any?>(token.userId, token.token, token.isUploaded),
        )
    }

    override suspend fun setUploaded(userId: Long, isUploaded: Int) = withContext(Dispatchers.IO) {
        database.openHelper.writableDatabase.execSQL(
            "UPDATE `firebase_token` SET `isUploaded` = ? WHERE `userId` = ?",
            arrayOf<Any?>(isUploaded, userId),
        )
    }

    /**
     * Shared by both reads: only the first row counts, and no match gives null.
     */
    private suspend fun query(sql: String, userId: Long): FirebaseToken? = withContext(Dispatchers.IO) {
        database.openHelper.readableDatabase.query(sql, arrayOf<Any?>(userId)).use { c ->
            if (!c.moveToFirst()) null else FirebaseToken(c.getLong(0), c.getString(1), c.getInt(2))
        }
    }
}
