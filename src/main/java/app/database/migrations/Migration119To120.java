/*
 * Moves schema 119 to 120 by rebuilding two tables, `SearchHistory` and `content`, each dropped
 * and then recreated empty, so rows stored before the upgrade are lost rather than converted.
 */
package app.database.migrations;

import dispatch.Rule;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Changes from version 119 to 120.
 */
public final class Migration119To120 extends Rule {

    Migration119To120() {
        super(119, 120);
    }

    @Override
    public void apply(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");

        db.execSQL("DROP TABLE IF EXISTS `SearchHistory`");

        // Keying on userId plus word keeps each user's search term once; inserting the same word
        // again for that user conflicts with the key.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS `SearchHistory` (`userId` INTEGER NOT NULL, `word` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`userId`, `word`))"
        );

        db.execSQL("DROP TABLE IF EXISTS `content`");

        // Only `id` forms the key here, and columns such as `type`, `priority`, `createdAt`,
        // `lang`, `totalCount` and `offset` reject null, so inserts must supply them.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS `content` (`playlist` TEXT, `id` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `elementId` INTEGER, `text` TEXT, `pic` TEXT, `type` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `authors` TEXT, `attachments` TEXT, `tags` TEXT, `banners` TEXT, `rate` TEXT, `intro` TEXT, `stream` TEXT, `iLiked` INTEGER, `downloadCount` INTEGER, `paintCount` INTEGER, `commentCount` INTEGER, `commentingState` INTEGER NOT NULL, `commentingExpire` INTEGER, `hasPainting` INTEGER, `hasVoiceRecording` INTEGER, `pricing` TEXT, `createdAt` INTEGER NOT NULL, `lang` TEXT NOT NULL, `unfavourable` INTEGER NOT NULL, `nextId` INTEGER, `prevId` INTEGER, `totalCount` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `morepics` TEXT, `interactiveVideo` TEXT, PRIMARY KEY(`id`))"
        );
    }
}
