/*
 * Moves a Room database from schema version 108 to 109 by dropping and recreating three tables,
 * NotifClassroom, SchoolContact and ClassroomContact, so any rows they held are discarded rather
 * than converted.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration108To109 extends Migration {
    Migration108To109() {
        // Passes the start and end versions to Room; on an upgrade from 108 to 110 Room runs this
        // step first, then the 109 to 110 step, which drops SchoolContact and ClassroomContact
        // again.
        super(108, 109);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("DROP TABLE IF EXISTS `NotifClassroom`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `NotifClassroom` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `status` TEXT NOT NULL, `userRole` TEXT NOT NULL, `startsTimeAte` INTEGER NOT NULL, `expiresTimeAt` INTEGER NOT NULL, `description` TEXT, `liveLink` TEXT NOT NULL, `teacher` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("DROP TABLE IF EXISTS `SchoolContact`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SchoolContact` (`classId` INTEGER NOT NULL, `name` TEXT NOT NULL, `icon` TEXT, `userRole` TEXT NOT NULL, `type` TEXT NOT NULL, `studentCount` INTEGER NOT NULL, `teacher` TEXT, `unreadMessageCount` INTEGER, PRIMARY KEY(`classId`))");
        db.execSQL("DROP TABLE IF EXISTS `ClassroomContact`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ClassroomContact` (`id` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT, `lastVisit` INTEGER NOT NULL, `unreadMessageCount` INTEGER, `isOnline` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }
}
