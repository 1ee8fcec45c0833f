/*
 * Upgrades from version 92 to 93 by dropping the MessageLast table and recreating it empty, keyed
 * by a single id column.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration from 92 to 93
 */
public final class Migration92To93 extends Migration {
    Migration92To93() {
        super(92, 93);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS MessageLast");
        // Only title, pic, text and fileUrl accept null; every other column is NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MessageLast` (`id` INTEGER NOT NULL, `fromId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `pic` TEXT, `text` TEXT, `unreadMessageCount` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `fileUrl` TEXT, `isOnline` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }
}
