/*
 * Upgrade step from schema 117 to 118 that removes the `VoiceAssistantEntity` table and adds an
 * empty `MediaGuideEntity` table whose `event` and `media` columns are required.
 */
package app.database.migrations;

import dispatch.Rule;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Changes from version 117 to 118.
 */
public final class Migration117To118 extends Rule {

    Migration117To118() {
        super(117, 118);
    }

    @Override
    public void apply(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");

        db.execSQL("DROP TABLE IF EXISTS `VoiceAssistantEntity`");

        // IF NOT EXISTS leaves an existing table untouched instead of failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MediaGuideEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pageType` TEXT, `pageId` INTEGER, `item` TEXT, `event` TEXT NOT NULL, `media` TEXT NOT NULL)");
    }
}
