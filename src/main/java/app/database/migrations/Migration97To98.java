/*
 * Upgrades from version 97 to 98 by rebuilding PageItem with two extra columns while keeping its
 * rows.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration from 97 to 98
 */
public final class Migration97To98 extends Migration {
    Migration97To98() {
        super(97, 98);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // rebuild PageItem with two trailing columns, relId and visibleStatus, filled with 0 and 1
        db.execSQL("CREATE TABLE IF NOT EXISTS `PageItem2` (`id` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `elementId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `title` TEXT, `desc` TEXT, `desc2` TEXT, `entity` INTEGER NOT NULL, `pic` TEXT, `stream` TEXT, `action` TEXT, `fileType` INTEGER NOT NULL, `itemType` INTEGER NOT NULL, `dyType` INTEGER NOT NULL, `pricing` TEXT, `rate` REAL NOT NULL, `showBadge` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `source` TEXT, `attachments` TEXT, `bookmarkConfs` TEXT, `relId` INTEGER NOT NULL, `visibleStatus` INTEGER NOT NULL, PRIMARY KEY(`id`, `pageId`, `pageType`, `elementId`, `lang`))");
        // The copy is positional, so PageItem must have exactly the 23 columns before relId, in
        // this order; with them, I.* plus 0 and 1 fills all 25. Copying before the drop keeps the
        // data, and the rename gives the new table the old name.
        db.execSQL("INSERT INTO `PageItem2` SELECT I.*, 0, 1 FROM (SELECT * FROM PageItem) AS I");
        db.execSQL("DROP TABLE `PageItem`");
        db.execSQL("ALTER TABLE `PageItem2` RENAME TO `PageItem`");
    }
}
