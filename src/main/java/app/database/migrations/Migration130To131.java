/*
 * Moves the schema from 130 to 131 by dropping and recreating `Page` with a new nullable TEXT
 * `story` column; existing page rows are not kept.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration130To131 extends Migration {
    Migration130To131() {
        super(130, 131);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("DROP TABLE IF EXISTS `Page`");
        // The primary key now spans id, type, userId and lang, and no separate unique index is
        // created.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Page` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `pageConfig` TEXT, `header` TEXT, `footer` TEXT, `fab` TEXT, `story` TEXT, PRIMARY KEY(`id`, `type`, `userId`, `lang`))");
    }
}
