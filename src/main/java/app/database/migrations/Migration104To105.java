/*
 * Upgrades from version 104 to 105 by removing the Mission table, with its rows, and creating
 * nothing in its place.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration104To105 extends Migration {
    Migration104To105() {
        super(104, 105);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Mission`");
    }
}
