/*
 * Moves the schema from version 100 to 101 by adding RelCollection, keyed on id, type and userId
 * together. It uses IF NOT EXISTS with no drop, so an existing RelCollection table keeps its rows
 * and columns unchanged.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class CreateRelCollection extends Migration {
    CreateRelCollection() {
        super(100, 101);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RelCollection` (`id` INTEGER NOT NULL, `type`"
                + " INTEGER NOT NULL, `userId` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL,"
                + " PRIMARY KEY(`id`, `type`, `userId`))");
    }
}
