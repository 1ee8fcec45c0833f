/*
 * Customises how the Android SQLite driver opens and upgrades the location database.
 */
package app.location;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.cash.sqldelight.db.AfterVersion;
import app.cash.sqldelight.db.SqlSchema;

import app.cash.sqldelight.driver.android.AndroidSqliteDriver;

import kotlin.jvm.internal.Intrinsics;

public final class LocationDatabaseCallback extends AndroidSqliteDriver.Callback {
    LocationDatabaseCallback(SqlSchema schema, AfterVersion[] callbacks) {
        super(schema, callbacks);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        super.onOpen(db);
        // Switch the database to write-ahead logging
        Cursor res = db.query("PRAGMA JOURNAL_MODE = WAL");
        res.moveToFirst();
        res.close();
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // On upgrade only the version number is written, set to oldVersion; no schema statements
        // run here.
        db.setVersion(oldVersion);
    }
}
