/*
 * Moves UserData from version 82 to 83 by rebuilding it with a trailing nullable TEXT column,
 * fields. It creates UserData2, copies every row with fields set to null, drops UserData, renames
 * the copy, and recreates the unique userId index that the drop removed. The resulting 41-column
 * layout is what AddElementsToUserData later copies from by name. The copy must finish before the
 * drop, and the drop must come before the rename, or the old name would still be taken.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class AddUserDataFields extends Migration {
    AddUserDataFields() {
        super(82, 83);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // Throws before any SQL runs when db is null, so no half-built UserData2 is left behind.
        Intrinsics.checkNotNullParameter(db, "db");
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS `UserData2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER, `firstName`");
        sql.append(" TEXT, `lastName` TEXT, `username` TEXT, `userLevel` INTEGER NOT NULL, `gender`");
        sql.append(" INTEGER NOT NULL, `ageGroup` TEXT NOT NULL, `email` TEXT, `mobile`");
        sql.append(" TEXT, `avatar` TEXT, `country` TEXT, `state` TEXT, `county` TEXT, `city` TEXT,");
        sql.append(" `birthDate` INTEGER, `commentCount` INTEGER NOT NULL, `readCount` INTEGER NOT");
        sql.append(" NULL, `paintingCount` INTEGER NOT NULL, `quoteCount` INTEGER NOT NULL, `bookmarkCount`");
        sql.append(" INTEGER NOT NULL, `appUsageTime` INTEGER NOT NULL, `walletAmount`");
        sql.append(" INTEGER NOT NULL, `currencyUnit` TEXT, `changeToman` INTEGER NOT NULL, `starCount`");
        sql.append(" INTEGER NOT NULL, `subscribeStartTime` INTEGER NOT NULL, `subscribeExpiryTime` INTEGER NOT");
        sql.append(" NULL, `supportStartTime` INTEGER NOT NULL, `supportExpirationTime` INTEGER NOT");
        sql.append(" NULL, `rank` INTEGER NOT NULL, `score` INTEGER NOT NULL, `narrationCount`");
        sql.append(" INTEGER NOT NULL, `scoreToOtherCount` INTEGER NOT NULL, `campaignCount` INTEGER");
        sql.append(" NOT NULL, `purchasesCount` INTEGER NOT NULL, `mahakStarCount` TEXT, `setPCode` INTEGER");
        sql.append(" NOT NULL, `setOCode` INTEGER NOT NULL, `fields` TEXT)");
        db.execSQL(sql.toString());
        sql.setLength(0);
        // Columns are listed by name, so the copy works whatever the old column order is. Each of
        // the 40 listed columns must exist in UserData. A row holding null in a NOT NULL column
        // such as ageGroup or userLevel makes the insert fail, so no rows are copied at all.
        sql.append("INSERT INTO `UserData2` SELECT U1.id, U1.userId, U1.parentId, U1.firstName,");
        sql.append(" U1.lastName, U1.username, U1.userLevel, U1.gender, U1.ageGroup, U1.email, U1.mobile,");
        sql.append(" U1.avatar, U1.country, U1.state, U1.county, U1.city, U1.birthDate, U1.commentCount,");
        sql.append(" U1.readCount, U1.paintingCount, U1.quoteCount, U1.bookmarkCount, U1.appUsageTime,");
        sql.append(" U1.walletAmount, U1.currencyUnit, U1.changeToman, U1.starCount, U1.subscribeStartTime,");
        sql.append(" U1.subscribeExpiryTime, U1.supportStartTime, U1.supportExpirationTime, U1.rank, U1.score,");
        sql.append(" U1.narrationCount, U1.scoreToOtherCount, U1.campaignCount, U1.purchasesCount,");
        // The trailing null fills the new fields column, which allows null.
        sql.append(" U1.mahakStarCount, U1.setPCode, U1.setOCode, null AS fields");
        sql.append(" FROM (SELECT * FROM UserData) AS U1");
        db.execSQL(sql.toString());
        db.execSQL("DROP TABLE UserData");
        db.execSQL("ALTER TABLE UserData2 RENAME TO UserData");
        // Fails if the copied rows repeat a userId.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserData_userId` ON `UserData` (`userId`)");
    }
}
