/*
 * Upgrades from version 105 to 106 by rebuilding the campaign table, dropping its rows.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration105To106 extends Migration {
    Migration105To106() {
        super(105, 106);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `campaign`");
        // Against the layout built by the 101-to-102 step, desc takes the place of description,
        // intro takes the place of video, and workType INTEGER NOT NULL follows type.
        db.execSQL("CREATE TABLE IF NOT EXISTS `campaign` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `markdown` TEXT, `pic` TEXT, `elementId` INTEGER, `intro` TEXT, `extraPic` TEXT, `winnerPic` TEXT, `type` INTEGER NOT NULL, `workType` INTEGER NOT NULL, `sources` TEXT, `commentingState` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `expireDate` INTEGER NOT NULL, `resultDate` INTEGER NOT NULL, `workRequirement` TEXT, `config` TEXT, PRIMARY KEY(`id`))");
    }
}
