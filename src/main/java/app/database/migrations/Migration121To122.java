/*
 * Upgrade from 121 to 122 that drops the `activity` table and creates `UserActivity`; no rows are
 * copied between them.
 */
package app.database.migrations;

import dispatch.Rule;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Changes from version 121 to 122.
 */
public final class Migration121To122 extends Rule {

    Migration121To122() {
        super(121, 122);
    }

    @Override
    public void apply(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");

        db.execSQL("DROP TABLE IF EXISTS `activity`");

        // AUTOINCREMENT makes SQLite assign ids that never reuse a value from deleted rows, so
        // inserts may leave `id` out.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS `UserActivity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `event` INTEGER NOT NULL, `entity` INTEGER NOT NULL, `actionType` INTEGER, `actionId` INTEGER, `entityTitle` TEXT NOT NULL, `entityId` INTEGER, `value` INTEGER, `endPoint` TEXT, `state` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)"
        );
    }
}
