/*
 * Prepares version 79 in two parts. UserData is rebuilt through a copy table that appends nullable
 * nationalCode and nationalCardPic columns, keeping every row and restoring the unique userId
 * index. Then PageElement, Slide, Lesson, campaign, content and textbook are dropped and recreated
 * empty, so their rows are discarded and their layouts replaced.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration78To79 extends Migration {

    Migration78To79() {
        super(78, 79);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // Matches UserData at version 78 column for column, with the two new TEXT columns last;
        // the copy below relies on that order.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserData2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER, `firstName` TEXT, `lastName` TEXT, `username` TEXT, `userLevel` INTEGER NOT NULL, `gender` INTEGER NOT NULL, `ageGroup` TEXT NOT NULL, `email` TEXT, `mobile` TEXT, `avatar` TEXT, `country` TEXT, `state` TEXT, `county` TEXT, `city` TEXT, `birthDate` INTEGER, `commentCount` INTEGER NOT NULL, `readCount` INTEGER NOT NULL, `paintingCount` INTEGER NOT NULL, `quoteCount` INTEGER NOT NULL, `bookmarkCount` INTEGER NOT NULL, `appUsageTime` INTEGER NOT NULL, `walletAmount` INTEGER NOT NULL, `currencyUnit` TEXT, `changeToman` INTEGER NOT NULL, `starCount` INTEGER NOT NULL, `subscribeStartTime` INTEGER NOT NULL, `subscribeExpiryTime` INTEGER NOT NULL, `supportStartTime` INTEGER NOT NULL, `supportExpirationTime` INTEGER NOT NULL, `rank` INTEGER NOT NULL, `score` INTEGER NOT NULL, `narrationCount` INTEGER NOT NULL, `scoreToOtherCount` INTEGER NOT NULL, `campaignCount` INTEGER NOT NULL, `purchasesCount` INTEGER NOT NULL, `mahakStarCount` TEXT, `setPCode` INTEGER NOT NULL, `setOCode` INTEGER NOT NULL, `nationalCode` TEXT, `nationalCardPic` TEXT)");
        // SELECT * supplies the old columns by position and the two NULLs fill the new ones; any
        // column count other than the new table's minus two makes SQLite reject the insert.
        db.execSQL("INSERT INTO `UserData2` SELECT *, null AS nationalCode, null AS nationalCardPic  FROM (SELECT * FROM UserData)");
        // The old name must be freed before the rename, and the index is recreated afterwards
        // because dropping the table removed it.
        db.execSQL("DROP TABLE UserData");
        db.execSQL("ALTER TABLE UserData2 RENAME TO UserData");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserData_userId` ON `UserData` (`userId`)");
        // This drop and the five below have no IF EXISTS, so each table must already exist at
        // version 78; otherwise execSQL throws and the upgrade stops.
        db.execSQL("DROP TABLE PageElement");
        // The primary key is id, pageId and pageType, so one element id can appear under several
        // pages or page types; lang is not part of the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PageElement` (`id` INTEGER NOT NULL, `elementId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `entity` INTEGER NOT NULL, `desc` TEXT, `icon` TEXT, `action` TEXT, `priority` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `configId` INTEGER NOT NULL, `viewType` INTEGER NOT NULL, `eAllPic` TEXT, `publishState` INTEGER NOT NULL, `readOnly` INTEGER NOT NULL, `lang` TEXT NOT NULL, PRIMARY KEY(`id`, `pageId`, `pageType`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PageElement_id_pageId_pageType_lang` ON `PageElement` (`id`, `pageId`, `pageType`, `lang`)");
        db.execSQL("DROP TABLE Slide");
        // Slide, Lesson and campaign are keyed on id alone, and elementId may be NULL in each of
        // them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Slide` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `desc2` TEXT, `pic` TEXT, `elementId` INTEGER, `video` TEXT, `action` TEXT, `lang` TEXT, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("DROP TABLE Lesson");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Lesson` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `catId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `markdown` TEXT, `pic` TEXT, `elementId` INTEGER, `video` TEXT, `banners` TEXT, `extraPic` TEXT, `sources` TEXT, `classId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `expireDate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("DROP TABLE campaign");
        db.execSQL("CREATE TABLE IF NOT EXISTS `campaign` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `markdown` TEXT, `pic` TEXT, `elementId` INTEGER, `video` TEXT, `extraPic` TEXT, `winnerPic` TEXT, `type` INTEGER NOT NULL, `sources` TEXT, `commentingState` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `expireDate` INTEGER NOT NULL, `resultDate` INTEGER NOT NULL, `workRequirement` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("DROP TABLE content");
        // content and textbook get identical column lists keyed on id; lang, createdAt, totalCount
        // and offset are NOT NULL with no defaults, so every insert must supply them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `content` (`id` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `elementId` INTEGER, `text` TEXT, `pic` TEXT, `type` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `authors` TEXT, `attachments` TEXT, `tags` TEXT, `banners` TEXT, `rate` TEXT, `intro` TEXT, `stream` TEXT, `iLiked` INTEGER, `downloadCount` INTEGER, `paintCount` INTEGER, `commentCount` INTEGER, `commentingState` INTEGER NOT NULL, `commentingExpire` INTEGER, `hasPainting` INTEGER, `hasVoiceRecording` INTEGER, `pricing` TEXT, `createdAt` INTEGER NOT NULL, `lang` TEXT NOT NULL, `unfavourable` INTEGER NOT NULL, `nextId` INTEGER, `prevId` INTEGER, `totalCount` INTEGER NOT NULL, `offset` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("DROP TABLE textbook");
        db.execSQL("CREATE TABLE IF NOT EXISTS `textbook` (`id` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `elementId` INTEGER, `text` TEXT, `pic` TEXT, `type` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `authors` TEXT, `attachments` TEXT, `tags` TEXT, `banners` TEXT, `rate` TEXT, `intro` TEXT, `stream` TEXT, `iLiked` INTEGER, `downloadCount` INTEGER, `paintCount` INTEGER, `commentCount` INTEGER, `commentingState` INTEGER NOT NULL, `commentingExpire` INTEGER, `hasPainting` INTEGER, `hasVoiceRecording` INTEGER, `pricing` TEXT, `createdAt` INTEGER NOT NULL, `lang` TEXT NOT NULL, `unfavourable` INTEGER NOT NULL, `nextId` INTEGER, `prevId` INTEGER, `totalCount` INTEGER NOT NULL, `offset` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }
}
