/*
 * Rebuilds UserData for version 78 with a nullable parentId column placed right after userId and
 * filled from the account table. It follows the same create, copy, drop and rename sequence, then
 * restores the unique index on userId that the drop removed.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration77To78 extends Migration {

    Migration77To78() {
        super(77, 78);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // The copy below names each column because parentId sits in the middle, so U1.* would not
        // line up by position. Its subquery gives NULL when account has no row for that userId:
        // userId 5 with an account row holding parentId 2 gets 2, while userId 6 with no account
        // row gets NULL. If account holds several rows for one userId, SQLite takes the first one
        // returned.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserData2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER, `firstName` TEXT, `lastName` TEXT, `username` TEXT, `userLevel` INTEGER NOT NULL, `gender` INTEGER NOT NULL, `ageGroup` TEXT NOT NULL, `email` TEXT, `mobile` TEXT, `avatar` TEXT, `country` TEXT, `state` TEXT, `county` TEXT, `city` TEXT, `birthDate` INTEGER, `commentCount` INTEGER NOT NULL, `readCount` INTEGER NOT NULL, `paintingCount` INTEGER NOT NULL, `quoteCount` INTEGER NOT NULL, `bookmarkCount` INTEGER NOT NULL, `appUsageTime` INTEGER NOT NULL, `walletAmount` INTEGER NOT NULL, `currencyUnit` TEXT, `changeToman` INTEGER NOT NULL, `starCount` INTEGER NOT NULL, `subscribeStartTime` INTEGER NOT NULL, `subscribeExpiryTime` INTEGER NOT NULL, `supportStartTime` INTEGER NOT NULL, `supportExpirationTime` INTEGER NOT NULL, `rank` INTEGER NOT NULL, `score` INTEGER NOT NULL, `narrationCount` INTEGER NOT NULL, `scoreToOtherCount` INTEGER NOT NULL, `campaignCount` INTEGER NOT NULL, `purchasesCount` INTEGER NOT NULL, `mahakStarCount` TEXT, `setPCode` INTEGER NOT NULL, `setOCode` INTEGER NOT NULL)");
        // parentId is taken from the matching row of the account table
        db.execSQL("INSERT INTO `UserData2` SELECT U1.id, U1.userId, (SELECT parentId FROM account WHERE userId = U1.userId) As parentId, U1.firstName, U1.lastName, U1.username, U1.userLevel, U1.gender, U1.ageGroup, U1.email, U1.mobile, U1.avatar, U1.country, U1.state, U1.county, U1.city, U1.birthDate, U1.commentCount, U1.readCount, U1.paintingCount, U1.quoteCount, U1.bookmarkCount, U1.appUsageTime, U1.walletAmount, U1.currencyUnit, U1.changeToman, U1.starCount, U1.subscribeStartTime, U1.subscribeExpiryTime, U1.supportStartTime, U1.supportExpirationTime, U1.rank, U1.score, U1.narrationCount, U1.scoreToOtherCount, U1.campaignCount, U1.purchasesCount, U1.mahakStarCount, U1.setPCode, U1.setOCode  FROM (SELECT * FROM UserData) AS U1");
        db.execSQL("DROP TABLE UserData");
        db.execSQL("ALTER TABLE UserData2 RENAME TO UserData");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserData_userId` ON `UserData` (`userId`)");
    }
}
