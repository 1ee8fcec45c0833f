package com.norletor.mahak.data.db

import androidx.room.Room
import androidx.room.RoomDatabase
import com.norletor.mahak.App
import dao.LocationDao

abstract class LocationDatabase : RoomDatabase() {
    companion object{
        private var instance: LocationDatabase? = null

        /**
         * Build the database. [Builder.build] only sets up the database configuration and
         * creates a new instance of the database.
         * The SQLite database is only created when it's accessed for the first time.
         */
        private fun buildDatabase(application: App): LocationDatabase {
            // The asset db/location-db supplies the first contents of the file. Its schema must
            // match this database's entities, or Room refuses to open it. There are no migrations,
            // so a version change recreates the database.
            return Room.databaseBuilder(application, LocationDatabase::class.java, "location-db")
                .fallbackToDestructiveMigration()
                .createFromAsset("db/location-db")
                .build()
        }


        fun getDatabase(app: App): LocationDatabase{
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(app).also { instance = it }
            }
        }
    }

    abstract fun locationDao(): LocationDao
}
