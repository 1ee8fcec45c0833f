/*
 * Upgrades from version 107 to 108 by dropping and recreating the NotifClassroom table, losing its
 * rows.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration107To108 extends Migration {
    Migration107To108() {
        super(107, 108);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `NotifClassroom`");
        // lang, status, role and liveLink are TEXT NOT NULL, so inserts must give each a value;
        // description and teacher may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NotifClassroom` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `status` TEXT NOT NULL, `role` TEXT NOT NULL, `startsTimeAte` INTEGER NOT NULL, `expiresTimeAt` INTEGER NOT NULL, `description` TEXT, `liveLink` TEXT NOT NULL, `teacher` TEXT, PRIMARY KEY(`id`))");
    }
}
