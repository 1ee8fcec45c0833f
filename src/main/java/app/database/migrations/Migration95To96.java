/*
 * Upgrades from version 95 to 96 by recreating MessageLast empty with a new layout.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration from 95 to 96
 */
public final class Migration95To96 extends Migration {
    Migration95To96() {
        super(95, 96);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS MessageLast");
        // There is no id column: rows are keyed by fromId, classId and type together, so rows may
        // share a fromId if their classId or type differs. Against the 92-to-93 layout, classId,
        // hint, act, userRole and groupState are new.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MessageLast` " +
                "(`fromId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, " +
                "`type` INTEGER NOT NULL, `title` TEXT, `pic` TEXT, `text` TEXT, `hint` TEXT, " +
                "`act` TEXT, `userRole` INTEGER NOT NULL, " +
                "`groupState` INTEGER NOT NULL, `unreadMessageCount` INTEGER NOT NULL, " +
                "`fileType` INTEGER NOT NULL, `fileUrl` TEXT, `isOnline` INTEGER NOT NULL, " +
                "`createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, " +
                "PRIMARY KEY(`fromId`, `classId`, `type`))");
    }

}
