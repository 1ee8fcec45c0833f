/*
 * Moves the schema from version 114 to 115 by rebuilding the activity table with an AUTOINCREMENT
 * key, so SQLite generates ids and never reuses one from a deleted row. Rows present before the
 * upgrade are discarded.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration114To115 extends Migration {
    Migration114To115() {
        super(114, 115);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("DROP TABLE IF EXISTS `activity`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `activity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `event` INTEGER NOT NULL, `entity` INTEGER NOT NULL, `actionType` TEXT, `actionId` TEXT, `entityTitle` TEXT NOT NULL, `entityId` TEXT, `value` TEXT, `endPoint` TEXT, `state` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
    }
}
