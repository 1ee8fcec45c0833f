/*
 * Moves the schema from 127 to 128 by rebuilding the `PageElement` and `PageItem` tables from
 * scratch. Each table is dropped and then recreated, so rows they held are not carried over. The
 * new definitions must match what Room expects at version 128, because Room validates the schema
 * after migrating.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration127To128 extends Migration {
    Migration127To128() {
        super(127, 128);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("DROP TABLE IF EXISTS `PageElement`");
        // The composite key of id, pageId, pageType and lang lets one element id repeat across
        // pages, page types and languages; `lang` is NOT NULL as part of that key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PageElement` (`id` INTEGER NOT NULL, `elementId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `icon` TEXT, `action` TEXT, `priority` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `configId` INTEGER NOT NULL, `viewType` INTEGER NOT NULL, `eAllPic` TEXT, `publishState` INTEGER NOT NULL, `readOnly` INTEGER NOT NULL, `lang` TEXT NOT NULL, `showType` INTEGER NOT NULL, `eBgPic` TEXT, `eBgColor` TEXT, `itemCount` INTEGER NOT NULL, PRIMARY KEY(`id`, `pageId`, `pageType`, `lang`))");
        db.execSQL("DROP TABLE IF EXISTS `PageItem`");
        // PageItem's key adds elementId to the same columns, so one item id can appear under
        // several elements of the same page, type and language.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PageItem` (`id` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `elementId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `title` TEXT, `desc` TEXT, `desc2` TEXT, `pic` TEXT, `stream` TEXT, `action` TEXT, `fileType` INTEGER NOT NULL, `itemType` INTEGER NOT NULL, `dyType` INTEGER NOT NULL, `pricing` TEXT, `rate` REAL NOT NULL, `showBadge` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `source` TEXT, `attachments` TEXT, `bookmarkConfs` TEXT, `relId` INTEGER NOT NULL, `visibleStatus` INTEGER NOT NULL, PRIMARY KEY(`id`, `pageId`, `pageType`, `elementId`, `lang`))");
    }
}
