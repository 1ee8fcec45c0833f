/*
 * Moves the schema from 128 to 129 by recreating `PageItem` with one extra nullable TEXT column,
 * `clickAudio`, placed after `visibleStatus`.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration128To129 extends Migration {
    Migration128To129() {
        super(128, 129);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Dropping and recreating, rather than adding a column in place, discards the existing
        // PageItem rows. Apart from `clickAudio`, the column list and the five-column key must
        // stay identical to the 127-to-128 definition.
        db.execSQL("DROP TABLE IF EXISTS `PageItem`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PageItem` (`id` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `elementId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `title` TEXT, `desc` TEXT, `desc2` TEXT, `pic` TEXT, `stream` TEXT, `action` TEXT, `fileType` INTEGER NOT NULL, `itemType` INTEGER NOT NULL, `dyType` INTEGER NOT NULL, `pricing` TEXT, `rate` REAL NOT NULL, `showBadge` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `source` TEXT, `attachments` TEXT, `bookmarkConfs` TEXT, `relId` INTEGER NOT NULL, `visibleStatus` INTEGER NOT NULL, `clickAudio` TEXT, PRIMARY KEY(`id`, `pageId`, `pageType`, `elementId`, `lang`))");
    }
}
