/*
 * Moves the schema from 73 to 74 by rebuilding `Page`: it drops the table and its unique index,
 * creates the table, then creates the index. Existing page rows are not kept.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration73To74 extends Migration {
    Migration73To74() {
        super(73, 74);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        StringBuilder sql = (new StringBuilder()).append("DROP TABLE IF EXISTS `").append("Page").append("`");
        db.execSQL(sql.toString());
        sql = (new StringBuilder()).append("DROP INDEX IF EXISTS `").append("index_Page_id_type_userId_lang").append("`");
        db.execSQL(sql.toString());
        // The primary key is `id` alone here, so two rows with the same id but a different type,
        // userId or lang cannot coexist. The 130-to-131 step widens the key to all four columns.
        sql = (new StringBuilder()).append("CREATE TABLE IF NOT EXISTS `").append("Page").append("` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `pageConfig` TEXT, `header` TEXT, `footer` TEXT, `fab` TEXT, PRIMARY KEY(`id`))");
        db.execSQL(sql.toString());
        // Because the one-column key already makes each id unique, this four-column unique index
        // is satisfied by every row.
        sql = (new StringBuilder()).append("CREATE UNIQUE INDEX IF NOT EXISTS `").append("index_Page_id_type_userId_lang").append("` ON `").append("Page").append("` (`id`, `type`, `userId`, `lang`)");
        db.execSQL(sql.toString());
    }
}
