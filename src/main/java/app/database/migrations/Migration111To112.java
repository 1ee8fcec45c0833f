/*
 * Moves the schema from version 111 to 112 by rebuilding NotifClassroom. Compared with the table
 * built for version 109, it replaces description with title and desc and adds a nullable
 * waitingTime, and its old rows are dropped rather than copied.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration111To112 extends Migration {
    Migration111To112() {
        super(111, 112);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("DROP TABLE IF EXISTS `NotifClassroom`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `NotifClassroom` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `status` TEXT NOT NULL, `title` TEXT, `desc` TEXT, `userRole` TEXT NOT NULL, `waitingTime` INTEGER, `startsTimeAte` INTEGER NOT NULL, `expiresTimeAt` INTEGER NOT NULL, `liveLink` TEXT NOT NULL, `teacher` TEXT, PRIMARY KEY(`id`))");
    }
}
