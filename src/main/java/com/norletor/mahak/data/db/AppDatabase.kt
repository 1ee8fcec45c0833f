/*
 * Defines the app's main Room database and keeps one instance of it for the whole process.
 * getDatabase builds the database once, registering migrations m1 to m19 and a callback. When the
 * database file is first created, that callback launches populate, which fills the country table
 * from Country.getDefaultData inside one transaction. Both the end of that population and every
 * open call n(true) on the MutableLiveData passed to the first getDatabase call. The rest of the
 * program reaches the tables through the abstract dao accessors.
 */
package com.norletor.mahak.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.norletor.mahak.App
import com.norletor.mahak.model.Country
import com.norletor.mahak.view.general.AlertPresenter
import dao.Dao1
import dao.Dao2
import dao.Dao3
import dao.Dao4
import dao.Dao5
import dao.Dao6
import dao.Dao7
import dao.Dao8
import dao.Dao9
import dao.Dao10
import dao.Dao11
import dao.Dao12
import dao.Dao13
import dao.Dao14
import dao.Dao15
import dao.Dao16
import dao.Dao17
import dao.Dao18
import dao.Dao19
import dao.Dao20
import dao.Dao21
import dao.Dao22
import dao.Dao23
import dao.Dao24
import dao.Dao25
import dao.Dao26
import dao.Dao27
import dao.Dao28
import dao.Dao29
import dao.Dao30
import dao.Dao31
import dao.Dao32
import dao.Dao33
import dao.Dao34
import dao.Dao35
import dao.Dao36
import dao.Dao37
import dao.Dao38
import dao.Dao39
import kotlinx.coroutines.GlobalScope
import migration.Migrations

abstract class AppDatabase : RoomDatabase() {

    companion object{
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Called only from the block launched in onCreate. It delegates to the extension so the
         * work runs on the db handed to the callback.
         */
        private fun populate(db: SupportSQLiteDatabase, liveDatabaseCreation: MutableLiveData<Boolean>){
            db.populateInTransaction(liveDatabaseCreation)
        }

        private fun SupportSQLiteDatabase.populateInTransaction(liveDatabaseCreation: MutableLiveData<Boolean>) {
            beginTransaction()
            try {
                // Create new values.
                insertCountries(ContentValues())

                setTransactionSuccessful()
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached. If
                // insertCountries throws, the inserted rows are rolled back, yet the n(true) call
                // below still runs because it sits in finally.
                endTransaction()
                liveDatabaseCreation.n(true)
            }
        }
        /**
         * Inserts a list of default countries.
         */
        private fun SupportSQLiteDatabase.insertCountries(values: ContentValues) {
            // Deleting every country row first means a repeated population leaves only the default
            // list, not old rows mixed with new ones.
            delete("country", null, null)
            // One ContentValues object is reused for every country. With CONFLICT_REPLACE, a row
            // whose unique key clashes with an existing row replaces it instead of aborting the
            // transaction.
            Country.getDefaultData().forEach {country ->
                // Clear to remove old data
                values.clear()
                // Build new data set
                values.put("code", country.code)
                values.put("name", country.name)
                values.put("ordering", country.ordering)
                // Insert new data set
                insert("country", SQLiteDatabase.CONFLICT_REPLACE, values)
            }
        }
        
        /**
         * Build the database. [Builder.build] only sets up the database configuration and
         * creates a new instance of the database.
         * The SQLite database is only created when it's accessed for the first time.
         */
        private fun buildDatabase(application: App, liveDatabaseCreation: MutableLiveData<Boolean>): AppDatabase {
            // The database file is named "Yadovin". Room uses the registered migrations when they
            // cover the upgrade path. When no path exists, fallbackToDestructiveMigration lets
            // Room drop and recreate the tables, and the stored data is lost.
            return Room.databaseBuilder(application, AppDatabase::class.java, "Yadovin")
                .f()
                .fallbackToDestructiveMigration().addMigrations(
                    Migrations.m1,
                    Migrations.m2,
                    Migrations.m3,
                    Migrations.m4,
                    Migrations.m5,
                    Migrations.m6,
                    Migrations.m7,
                    Migrations.m8,
                    Migrations.m9,
                    Migrations.m10,
                    Migrations.m11,
                    Migrations.m12,
                    Migrations.m13,
                    Migrations.m14,
                    Migrations.m15,
                    Migrations.m16,
                    Migrations.m17,
                    Migrations.m18,
                    Migrations.m19
                )
                .addCallback(object : RoomDatabase.Callback() {
                    // Runs only when the database file is first created, not on later opens.
                    // Population is handed to AlertPresenter.launch with GlobalScope instead of
                    // running inline in the callback.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        //Populate Data
                        AlertPresenter.launch(GlobalScope) {
                            populate(db, liveDatabaseCreation)
                        }
                    }
                    override fun onOpen(db: SupportSQLiteDatabase) {
                        super.onOpen(db)
                        // Runs on every open, so n(true) is delivered even when the database
                        // already existed and onCreate never ran.
                        liveDatabaseCreation.n(true)
                    }
                })
                .build()
        }


        /**
         * The second null check inside synchronized stops two threads that both saw null from
         * building two instances. The callback captures only the first call's
         * liveDatabaseCreation; the arguments passed on later calls are ignored.
         */
        fun getDatabase(app: App, liveDatabaseCreation: MutableLiveData<Boolean>): AppDatabase{
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(app, liveDatabaseCreation).also { instance = it }
            }
        }
    }


    /**
     * Room's generated subclass supplies the implementations of these accessors.
     */
    abstract fun dao1(): Dao1
    abstract fun dao2(): Dao2
    abstract fun dao3(): Dao3
    abstract fun dao4(): Dao4
    abstract fun dao5(): Dao5
    abstract fun dao6(): Dao6
    abstract fun dao7(): Dao7
    abstract fun dao8(): Dao8
    abstract fun dao9(): Dao9
    abstract fun dao10(): Dao10
    abstract fun dao11(): Dao11
    abstract fun dao12(): Dao12
    abstract fun dao13(): Dao13
    abstract fun dao14(): Dao14
    abstract fun dao15(): Dao15
    abstract fun dao16(): Dao16
    abstract fun dao17(): Dao17
    abstract fun dao18(): Dao18
    abstract fun dao19(): Dao19
    abstract fun dao20(): Dao20
    abstract fun dao21(): Dao21
    abstract fun dao22(): Dao22
    abstract fun dao23(): Dao23
    abstract fun dao24(): Dao24
    abstract fun dao25(): Dao25
    abstract fun dao26(): Dao26
    abstract fun dao27(): Dao27
    abstract fun dao28(): Dao28
    abstract fun dao29(): Dao29
    abstract fun dao30(): Dao30
    abstract fun dao31(): Dao31
    abstract fun dao32(): Dao32
    abstract fun dao33(): Dao33
    abstract fun dao34(): Dao34
    abstract fun dao35(): Dao35
    abstract fun dao36(): Dao36
    abstract fun dao37(): Dao37
    abstract fun dao38(): Dao38
    abstract fun dao39(): Dao39
}
