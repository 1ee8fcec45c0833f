/*
 * A Room database implementation for a single PdfReadState table, keyed by uri and holding a page
 * and a progress value. Room calls createOpenHelper and createInvalidationTracker while it sets
 * itself up. The open-helper delegate creates, drops and validates the table at schema version 1,
 * and forwards lifecycle events to any registered RoomDatabase callbacks. onOpen stores the open
 * connection and starts change tracking before callbacks run. getDao hands out one cached
 * PdfStateDaoImpl that is shared by all callers.
 */
package com.norletor.mahak.core.data.db;

import androidx.room.InvalidationTracker;

import app.dao.PdfStateDao;
import app.dao.PdfStateDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class PdfDatabase_Impl extends PdfDatabase {

    /**
     * This is the cached DAO. It is volatile so that the unlocked first check in getDao sees a
     * fully built instance.
     */
    private volatile PdfStateDao database;

    @Override
    public PdfStateDao getDao() {
        if (database != null) {
            return database;
        } else {
            // The null check is repeated under the lock so that two threads arriving together on
            // first use build only one PdfStateDaoImpl.
            synchronized (this) {
                if (database == null) {
                    database = new PdfStateDaoImpl(this);
                }
                return database;
            }
        }
    }

    // Empties the one table in a transaction (RoomDatabase requires this member).
    @Override
    public void clearAllTables() {
        // Room throws here when it is called on the main thread, unless the configuration allows
        // main-thread queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // If the DELETE throws, setTransactionSuccessful is never reached, so endTransaction
            // rolls the transaction back.
            db.execSQL("DELETE FROM `PdfReadState`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The shadow-table and view maps are empty because there are no FTS tables or views, so
        // PdfReadState is the only table observed for changes.
        HashMap hashMap = new HashMap<>(0);
        HashMap hashMap1 = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, hashMap1, "PdfReadState");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1, followed by the identity hash and the legacy identity hash
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase event) {
                // uri is the primary key, so each document has at most one row, holding its last
                // page and progress.
                event.execSQL("CREATE TABLE IF NOT EXISTS `PdfReadState` (`uri` TEXT NOT NULL, `page` INTEGER NOT NULL, `progress` REAL NOT NULL, PRIMARY KEY(`uri`))");
                event.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 keeps the identity hash. On later opens RoomOpenHelper compares it
                // with the hashes passed below to detect a schema change.
                event.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5ca74583a75cef724894e0326c34f7a9')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase event) {
                event.execSQL("DROP TABLE IF EXISTS `PdfReadState`");
                // mCallbacks is null when no callbacks were registered. After the drop, callbacks
                // are told that a destructive migration happened.
                List list = PdfDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onDestructiveMigration(event);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase event) {
                List list = PdfDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onCreate(event);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase event) {
                // mDatabase must be assigned before internalInitInvalidationTracker prepares
                // change tracking on this connection. Callbacks run last, so they see a database
                // that is ready.
                PdfDatabase_Impl.this.mDatabase = event;
                PdfDatabase_Impl.this.internalInitInvalidationTracker(event);
                List list = PdfDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onOpen(event);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase event) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase event) {
                DBUtil.dropFtsSyncTriggers(event);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase event) {
                HashMap hashMap = new HashMap(3);
                // The Column arguments are name, type, notNull, primary-key position (1 for uri, 0
                // for the others), default value (none), and the created-from-entity origin.
                hashMap.put("uri", new TableInfo.Column("uri", "TEXT", true, 1, (String) null, 1));
                hashMap.put("page", new TableInfo.Column("page", "INTEGER", true, 0, (String) null, 1));
                hashMap.put("progress", new TableInfo.Column("progress", "REAL", true, 0, (String) null, 1));
                // The two empty sets mean that no foreign keys and no indices are expected on the
                // table.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("PdfReadState", hashMap, hashSet, hashSet2);
                TableInfo existing = TableInfo.read(event, "PdfReadState");
                // Any difference between this layout and the table read from disk fails
                // validation. The message shows the expected layout and the found layout side by
                // side.
                if (!tableInfo.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "PdfReadState(com.norletor.mahak.module.reader.pdf.model.PdfReadState).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, (String) null);
            }
        }, "5ca74583a75cef724894e0326c34f7a9", "54e7102bc84b121a410d0977903f7f96");
        // RoomOpenHelper is installed as the SQLite callback, so the create, drop, validate and
        // open steps above run when the configured factory opens the named database.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public List getAutoMigrations(Map map) {
        // No auto migrations are declared, and no auto-migration specs are required.
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Maps the DAO class to the list of converter classes it needs, as returned by
        // PdfStateDaoImpl.getEmptyList.
        hashMap.put(PdfStateDao.class, PdfStateDaoImpl.getEmptyList());
        return hashMap;
    }
}
