/*
 * Moves PageElement from schema version 85 to 86 by rebuilding it. PageElement2 is created with
 * three more columns, every old row is copied into it, the old table is dropped, the copy takes
 * its name, and the unique index is rebuilt. The order matters: the copy must finish before the
 * drop, and the drop frees the name the rename needs.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class AddBackgroundToPageElement extends Migration {
    AddBackgroundToPageElement() {
        super(85, 86);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS `PageElement2` (`id` INTEGER NOT NULL, `elementId`");
        sql.append(" INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `classId`");
        sql.append(" INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `entity` INTEGER NOT NULL,");
        sql.append(" `desc` TEXT, `icon` TEXT, `action` TEXT, `priority` INTEGER NOT NULL, `totalCount`");
        sql.append(" INTEGER NOT NULL, `configId` INTEGER NOT NULL, `viewType` INTEGER NOT NULL, `eAllPic`");
        sql.append(" TEXT, `publishState` INTEGER NOT NULL, `readOnly` INTEGER NOT NULL, `lang` TEXT");
        sql.append(" NOT NULL, `showType` INTEGER NOT NULL, `eBgPic` TEXT, `eBgColor` INTEGER");
        sql.append(" NOT NULL, `itemCount` INTEGER NOT NULL, PRIMARY KEY(`id`, `pageId`, `pageType`))");
        db.execSQL(sql.toString());

        // Create a copy from this table
        sql.setLength(0);
        // The copy goes by position, so E.* must yield the 20 columns of the version 84 layout
        // from AddShowTypeToPageElement in that order. The three trailing values fill eBgPic,
        // eBgColor and itemCount. The last two are NOT NULL, so they get 0 rather than null.
        sql.append("INSERT INTO `PageElement2` SELECT E.*, null as eBgPic, 0 as eBgColor, 0 as itemCount");
        sql.append(" FROM (SELECT * FROM PageElement) AS E");
        db.execSQL(sql.toString());

        // Remove main table
        db.execSQL("DROP TABLE PageElement");
        // Rename temp table
        db.execSQL("ALTER TABLE PageElement2 RENAME TO PageElement");
        // Create indexes
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PageElement_id_pageId_pageType_lang` ON `PageElement` (`id`, `pageId`, `pageType`, `lang`)");
    }
}
