/*
 * Moves the schema from version 87 to 88 by appending a nullable TEXT column, morepics, to both
 * content and textbook. Each table is rebuilt the same way: create a copy ending in 2 with the
 * full schema, copy every row with NULL for the new column, drop the original and rename the copy.
 * content is finished before textbook starts. No index is created for either table afterwards.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class RebuildContentAndTextbook extends Migration {
    RebuildContentAndTextbook() {
        super(87, 88);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS `content2` (`id` INTEGER NOT NULL, `title` TEXT,");
        sql.append(" `desc` TEXT, `elementId` INTEGER, `text` TEXT, `pic` TEXT, `type` INTEGER NOT");
        sql.append(" NULL, `priority` INTEGER NOT NULL, `authors` TEXT, `attachments` TEXT, `tags` TEXT,");
        sql.append(" `banners` TEXT, `rate` TEXT, `intro` TEXT, `stream` TEXT, `iLiked` INTEGER,");
        sql.append(" `downloadCount` INTEGER, `paintCount` INTEGER, `commentCount` INTEGER, `commentingState`");
        sql.append(" INTEGER NOT NULL, `commentingExpire` INTEGER, `hasPainting` INTEGER, `hasVoiceRecording`");
        sql.append(" INTEGER, `pricing` TEXT, `createdAt` INTEGER NOT NULL, `lang` TEXT NOT NULL,");
        sql.append(" `unfavourable` INTEGER NOT NULL, `nextId` INTEGER, `prevId` INTEGER, `totalCount`");
        sql.append(" INTEGER NOT NULL, `offset` INTEGER NOT NULL, `morepics` TEXT, PRIMARY KEY(`id`))");
        db.execSQL(sql.toString());
        sql.setLength(0);
        // The copy goes by position, so C.* must give the old content table's 31 columns in the
        // same order as the first 31 here, and the trailing NULL fills morepics. A row with null
        // in a NOT NULL column such as createdAt or lang makes the insert fail.
        sql.append("INSERT INTO `content2` SELECT C.*, NULL FROM (SELECT * FROM content) AS C");
        db.execSQL(sql.toString());
        db.execSQL("DROP TABLE content");
        db.execSQL("ALTER TABLE content2 RENAME TO content");

        sql.setLength(0);
        sql.append("CREATE TABLE IF NOT EXISTS `textbook2` (`id` INTEGER NOT NULL, `title` TEXT,");
        sql.append(" `desc` TEXT, `elementId` INTEGER, `text` TEXT, `pic` TEXT, `type` INTEGER NOT");
        sql.append(" NULL, `priority` INTEGER NOT NULL, `authors` TEXT, `attachments` TEXT, `tags` TEXT,");
        sql.append(" `banners` TEXT, `rate` TEXT, `intro` TEXT, `stream` TEXT, `iLiked` INTEGER,");
        sql.append(" `downloadCount` INTEGER, `paintCount` INTEGER, `commentCount` INTEGER, `commentingState`");
        sql.append(" INTEGER NOT NULL, `commentingExpire` INTEGER, `hasPainting` INTEGER, `hasVoiceRecording`");
        sql.append(" INTEGER, `pricing` TEXT, `createdAt` INTEGER NOT NULL, `lang` TEXT NOT NULL,");
        sql.append(" `unfavourable` INTEGER NOT NULL, `nextId` INTEGER, `prevId` INTEGER, `totalCount`");
        sql.append(" INTEGER NOT NULL, `offset` INTEGER NOT NULL, `morepics` TEXT, PRIMARY KEY(`id`))");
        db.execSQL(sql.toString());
        sql.setLength(0);
        // The same positional rule applies to textbook: T.* must match the first 31 columns, and
        // NULL fills morepics.
        sql.append("INSERT INTO `textbook2` SELECT T.*, NULL FROM (SELECT * FROM textbook) AS T");
        db.execSQL(sql.toString());
        db.execSQL("DROP TABLE textbook");
        db.execSQL("ALTER TABLE textbook2 RENAME TO textbook");
    }
}
