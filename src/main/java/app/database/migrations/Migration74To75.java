/*
 * Brings UserData to version 75 by creating a copy table with two added integer columns, copying
 * all rows across, dropping the old table and renaming the copy. The order matters: the copy reads
 * the old table, and the rename needs the name UserData to be free.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration74To75 extends Migration {

    Migration74To75() {
        super(74, 75);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // Columns match UserData at version 74 in order, with setPCode and setOCode last, because
        // the insert below copies by position.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserData2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `username` TEXT, `userLevel` INTEGER NOT NULL, `gender` INTEGER NOT NULL, `ageGroup` TEXT NOT NULL, `email` TEXT, `mobile` TEXT, `avatar` TEXT, `country` TEXT, `state` TEXT, `county` TEXT, `city` TEXT, `birthDate` INTEGER, `commentCount` INTEGER NOT NULL, `readCount` INTEGER NOT NULL, `paintingCount` INTEGER NOT NULL, `quoteCount` INTEGER NOT NULL, `bookmarkCount` INTEGER NOT NULL, `appUsageTime` INTEGER NOT NULL, `walletAmount` INTEGER NOT NULL, `currencyUnit` TEXT, `changeToman` INTEGER NOT NULL, `starCount` INTEGER NOT NULL, `subscribeStartTime` INTEGER NOT NULL, `subscribeExpiryTime` INTEGER NOT NULL, `supportStartTime` INTEGER NOT NULL, `supportExpirationTime` INTEGER NOT NULL, `rank` INTEGER NOT NULL, `score` INTEGER NOT NULL, `narrationCount` INTEGER NOT NULL, `scoreToOtherCount` INTEGER NOT NULL, `campaignCount` INTEGER NOT NULL, `purchasesCount` INTEGER NOT NULL, `mahakStarCount` TEXT, `setPCode` INTEGER NOT NULL, `setOCode` INTEGER NOT NULL)");
        // The two new columns (setPCode, setOCode) start at 0 for existing rows
        db.execSQL("INSERT INTO `UserData2` SELECT U1.*, 0, 0 FROM (SELECT * FROM UserData) AS U1");
        db.execSQL("DROP TABLE UserData");
        db.execSQL("ALTER TABLE UserData2 RENAME TO UserData");
        // Dropping UserData removed its index, so the unique userId index is rebuilt here;
        // duplicate userId values in the copied rows would make this statement fail.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserData_userId` ON `UserData` (`userId`)");
    }
}
