/*
 * Moves the schema from 72 to 73 by adding a `study` table; nothing is dropped, so existing data
 * is untouched.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration72To73 extends Migration {
    Migration72To73() {
        super(72, 73);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // With AUTOINCREMENT, SQLite assigns ids that keep increasing and never reuses the id of a
        // deleted row. IF NOT EXISTS makes the statement do nothing when `study` is already
        // present.
        StringBuilder sql = (new StringBuilder()).append("CREATE TABLE IF NOT EXISTS `").append("study").append("` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contentId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `audioTime` INTEGER NOT NULL, `videoTime` INTEGER NOT NULL, `state` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
        db.execSQL(sql.toString());
    }
}
