/*
 * Resets highlights for version 76: any existing table and all its rows are dropped, and a new
 * empty table is created.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration75To76 extends Migration {

    Migration75To76() {
        super(75, 76);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS highlights");
        // clientId is generated on insert; the other NOT NULL columns have no default, so each
        // insert must supply them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `highlights` (`clientId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `page` INTEGER NOT NULL, `pageLink` TEXT NOT NULL, `startPosition` INTEGER NOT NULL, `endPosition` INTEGER NOT NULL, `text` TEXT NOT NULL, `isUploaded` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
    }
}
