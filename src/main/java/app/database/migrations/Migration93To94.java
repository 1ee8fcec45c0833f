/*
 * Upgrades from version 93 to 94 by rebuilding the content and textbook tables with one extra
 * trailing column, interactiveVideo, while keeping their rows.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration from 93 to 94
 */
public final class Migration93To94 extends Migration {
    Migration93To94() {
        super(93, 94);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // This is a copy-and-rename rebuild: create the new layout under a temporary name, copy
        // the rows, drop the old table, then rename. Dropping before the copy would lose the data.
        db.execSQL("CREATE TABLE IF NOT EXISTS `content2` (`id` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `elementId` INTEGER, `text` TEXT, `pic` TEXT, `type` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `authors` TEXT, `attachments` TEXT, `tags` TEXT, `banners` TEXT, `rate` TEXT, `intro` TEXT, `stream` TEXT, `iLiked` INTEGER, `downloadCount` INTEGER, `paintCount` INTEGER, `commentCount` INTEGER, `commentingState` INTEGER NOT NULL, `commentingExpire` INTEGER, `hasPainting` INTEGER, `hasVoiceRecording` INTEGER, `pricing` TEXT, `createdAt` INTEGER NOT NULL, `lang` TEXT NOT NULL, `unfavourable` INTEGER NOT NULL, `nextId` INTEGER, `prevId` INTEGER, `totalCount` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `morepics` TEXT, `interactiveVideo` TEXT, PRIMARY KEY(`id`))");
        // The copy is positional: content must hold exactly the 32 columns before
        // interactiveVideo, in this order, so that C.* plus the NULL fill all 33; otherwise SQLite
        // rejects the insert. Old rows get null in interactiveVideo.
        db.execSQL("INSERT INTO `content2` SELECT C.*, NULL FROM (SELECT * FROM content) AS C");
        db.execSQL("DROP TABLE `content`");
        db.execSQL("ALTER TABLE `content2` RENAME TO `content`");

        // textbook goes through the same four steps with an identical column list.
        db.execSQL("CREATE TABLE IF NOT EXISTS `textbook2` (`id` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `elementId` INTEGER, `text` TEXT, `pic` TEXT, `type` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `authors` TEXT, `attachments` TEXT, `tags` TEXT, `banners` TEXT, `rate` TEXT, `intro` TEXT, `stream` TEXT, `iLiked` INTEGER, `downloadCount` INTEGER, `paintCount` INTEGER, `commentCount` INTEGER, `commentingState` INTEGER NOT NULL, `commentingExpire` INTEGER, `hasPainting` INTEGER, `hasVoiceRecording` INTEGER, `pricing` TEXT, `createdAt` INTEGER NOT NULL, `lang` TEXT NOT NULL, `unfavourable` INTEGER NOT NULL, `nextId` INTEGER, `prevId` INTEGER, `totalCount` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `morepics` TEXT, `interactiveVideo` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("INSERT INTO `textbook2` SELECT T.*, NULL FROM (SELECT * FROM textbook) AS T");
        db.execSQL("DROP TABLE textbook");
        db.execSQL("ALTER TABLE textbook2 RENAME TO textbook");
    }
}
