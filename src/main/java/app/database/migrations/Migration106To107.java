/*
 * Upgrades from version 106 to 107 by rebuilding the campaign table once more, so rows written
 * under the 105-to-106 layout are discarded.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration106To107 extends Migration {
    Migration106To107() {
        super(106, 107);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `campaign`");
        // The single expireDate column of the previous layout becomes two NOT NULL columns,
        // startsAt and expiresAt; the rest is unchanged.
        db.execSQL("CREATE TABLE IF NOT EXISTS `campaign` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `markdown` TEXT, `pic` TEXT, `elementId` INTEGER, `intro` TEXT, `extraPic` TEXT, `winnerPic` TEXT, `type` INTEGER NOT NULL, `workType` INTEGER NOT NULL, `sources` TEXT, `commentingState` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `startsAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `resultDate` INTEGER NOT NULL, `workRequirement` TEXT, `config` TEXT, PRIMARY KEY(`id`))");
    }
}
