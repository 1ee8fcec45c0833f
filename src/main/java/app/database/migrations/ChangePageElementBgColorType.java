/*
 * Moves PageElement from version 86 to 87 to change eBgColor from INTEGER NOT NULL to nullable
 * TEXT. It uses the same rebuild as the earlier PageElement steps: create PageElement2, copy the
 * rows, drop the original, rename the copy, and recreate the unique index.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class ChangePageElementBgColorType extends Migration {
    ChangePageElementBgColorType() {
        super(86, 87);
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
        // eBgColor is now TEXT and may hold null. The other 22 columns keep the type and
        // nullability set at version 86.
        sql.append(" NOT NULL, `showType` INTEGER NOT NULL, `eBgPic` TEXT, `eBgColor` TEXT");
        sql.append(", `itemCount` INTEGER NOT NULL, PRIMARY KEY(`id`, `pageId`, `pageType`))");
        db.execSQL(sql.toString());

        // Create a copy from this table
        sql.setLength(0);
        // SELECT * maps the 23 old columns to the 23 new ones by position. eBgColor has TEXT
        // affinity, so SQLite stores each copied integer as text; a stored 0 becomes '0'.
        sql.append("INSERT INTO `PageElement2` SELECT * FROM PageElement");
        db.execSQL(sql.toString());

        // Remove main table
        db.execSQL("DROP TABLE PageElement");
        // Rename temp table
        db.execSQL("ALTER TABLE PageElement2 RENAME TO PageElement");
        // Create indexes
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PageElement_id_pageId_pageType_lang` ON `PageElement` (`id`, `pageId`, `pageType`, `lang`)");
    }
}
