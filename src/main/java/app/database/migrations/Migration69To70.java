/*
 * Moves the schema from 69 to 70 by rebuilding `PageElement`: it drops the table and its unique
 * index, recreates the table, then recreates the index. Each statement is built with a
 * StringBuilder, but every appended piece is a constant, so the SQL is fixed text.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration69To70 extends Migration {
    Migration69To70() {
        super(69, 70);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        StringBuilder sql = (new StringBuilder()).append("DROP TABLE IF EXISTS `").append("PageElement").append("`");
        db.execSQL(sql.toString());
        // In SQLite, dropping a table already removes its indexes; IF EXISTS lets this explicit
        // drop succeed either way.
        sql = (new StringBuilder()).append("DROP INDEX IF EXISTS `").append("index_PageElement_id_pageId_pageType_lang").append("`");
        db.execSQL(sql.toString());
        // The primary key here is only id, pageId and pageType. Because of that, (id, pageId,
        // pageType) must already be unique regardless of `lang`, which makes the four-column index
        // below unique by implication.
        sql = (new StringBuilder()).append("CREATE TABLE IF NOT EXISTS `").append("PageElement").append("` (`id` INTEGER NOT NULL, `elementId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `entity` INTEGER NOT NULL, `desc` TEXT, `icon` TEXT, `action` TEXT, `priority` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `configId` INTEGER NOT NULL, `viewType` INTEGER NOT NULL, `eAllPic` TEXT, `lang` TEXT NOT NULL, PRIMARY KEY(`id`, `pageId`, `pageType`))");
        db.execSQL(sql.toString());
        // The index must be created after the table, since it names the new table.
        sql = (new StringBuilder()).append("CREATE UNIQUE INDEX IF NOT EXISTS `").append("index_PageElement_id_pageId_pageType_lang").append("` ON `").append("PageElement").append("` (`id`, `pageId`, `pageType`, `lang`)");
        db.execSQL(sql.toString());
    }
}
