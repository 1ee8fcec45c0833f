package app.dao

import androidx.room.Dao

/**
 * A DAO of AppDatabase that no code calls yet: it declares no queries.
 */
@Dao
interface FenraNiaDao
