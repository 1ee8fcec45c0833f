/*
 * Moves the Room schema from version 126 to 127 by dropping the `Donate` table; IF EXISTS lets the
 * step succeed when the table is already absent.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration126To127 extends Migration {
    Migration126To127() {
        super(126, 127);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("DROP TABLE IF EXISTS `Donate`");
    }
}
