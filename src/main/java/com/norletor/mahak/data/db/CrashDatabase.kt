package com.norletor.mahak.data.db

import androidx.room.Room
import androidx.room.RoomDatabase
import com.norletor.mahak.App
import dao.CrashDao

/**
 * Crash records are kept in their own file, "Yadovin_crash", apart from the main database. No
 * migrations are added, so any schema version change recreates the tables and drops stored
 * crashes.
 */
abstract class CrashDatabase : RoomDatabase() {
    companion object{
        private var instance: CrashDatabase? = null


        /**
         * Build the database. [Builder.build] only sets up the database configuration and
         * creates a new instance of the database.
         * The SQLite database is only created when it's accessed for the first time.
         */
        private fun buildDatabase(application: App): CrashDatabase {
            return Room.databaseBuilder(application, CrashDatabase::class.java, "Yadovin_crash")
                .fallbackToDestructiveMigration()
                .build()
        }


        /**
         * Only the first call builds the database. Later calls return the same instance.
         */
        fun getDatabase(app: App): CrashDatabase{
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(app).also { instance = it }
            }
        }
    }


    abstract fun crashDao(): CrashDao
}
