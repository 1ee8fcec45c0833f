/*
 * Upgrades the schema from version 101 to 102 by dropping and rebuilding the campaign and Mission
 * tables, so any rows they held are lost.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration101To102 extends Migration {
    Migration101To102() {
        // Room runs this object only on an upgrade step from 101 to 102.
        super(101, 102);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // Dropping first means the IF NOT EXISTS create below always builds this layout instead of
        // keeping an older one.
        db.execSQL("DROP TABLE IF EXISTS `campaign`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `campaign` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `markdown` TEXT, `pic` TEXT, `elementId` INTEGER, `video` TEXT, `extraPic` TEXT, `winnerPic` TEXT, `type` INTEGER NOT NULL, `sources` TEXT, `commentingState` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `expireDate` INTEGER NOT NULL, `resultDate` INTEGER NOT NULL, `workRequirement` TEXT, `config` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("DROP TABLE IF EXISTS `Mission`");
        // Mission gets the same column list and key as campaign.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Mission` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `markdown` TEXT, `pic` TEXT, `elementId` INTEGER, `video` TEXT, `extraPic` TEXT, `winnerPic` TEXT, `type` INTEGER NOT NULL, `sources` TEXT, `commentingState` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `expireDate` INTEGER NOT NULL, `resultDate` INTEGER NOT NULL, `workRequirement` TEXT, `config` TEXT, PRIMARY KEY(`id`))");
    }
}
