/*
 * Moves the schema from 71 to 72 by rebuilding `PageElement` the same way the 69-to-70 step does,
 * except for a new NOT NULL `publishState` column placed before `lang`. The table and its index
 * are dropped, the table is recreated, and then the unique index on id, pageId, pageType and lang
 * is restored.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration71To72 extends Migration {
    Migration71To72() {
        super(71, 72);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        StringBuilder sql = (new StringBuilder()).append("DROP TABLE IF EXISTS `").append("PageElement").append("`");
        db.execSQL(sql.toString());
        sql = (new StringBuilder()).append("DROP INDEX IF EXISTS `").append("index_PageElement_id_pageId_pageType_lang").append("`");
        db.execSQL(sql.toString());
        // In SQLite, ALTER TABLE cannot add a NOT NULL column that has no default. Here the table
        // is recreated empty, so `publishState` needs no default.
        sql = (new StringBuilder()).append("CREATE TABLE IF NOT EXISTS `").append("PageElement").append("` (`id` INTEGER NOT NULL, `elementId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `entity` INTEGER NOT NULL, `desc` TEXT, `icon` TEXT, `action` TEXT, `priority` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `configId` INTEGER NOT NULL, `viewType` INTEGER NOT NULL, `eAllPic` TEXT, `publishState` INTEGER NOT NULL, `lang` TEXT NOT NULL, PRIMARY KEY(`id`, `pageId`, `pageType`))");
        db.execSQL(sql.toString());
        // This runs after the create, so the index is bound to the new table.
        sql = (new StringBuilder()).append("CREATE UNIQUE INDEX IF NOT EXISTS `").append("index_PageElement_id_pageId_pageType_lang").append("` ON `").append("PageElement").append("` (`id`, `pageId`, `pageType`, `lang`)");
        db.execSQL(sql.toString());
    }
}
