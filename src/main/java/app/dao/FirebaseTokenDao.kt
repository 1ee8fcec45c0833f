package app.dao

import androidx.room.Dao
import com.norletor.mahak.model.FirebaseToken

/**
 * The `firebase_token` table (one token per user); FirebaseTokenDaoImpl holds the queries.
 */
@Dao
interface FirebaseTokenDao {
    suspend fun getToken(userId: Long): FirebaseToken?

    /** The user's token while it is not yet posted (isUploaded 0). */
    suspend fun getPostable(userId: Long): FirebaseToken?

    suspend fun insert(token: FirebaseToken)

    suspend fun setUploaded(userId: Long, isUploaded: Int)
}
