/*
 * Moves the schema from version 99 to 100 by adding a Mission table. Unlike the other steps here
 * it drops nothing, so if a Mission table already exists, IF NOT EXISTS leaves it and its rows as
 * they are, whatever their columns.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration99To100 extends Migration {
    Migration99To100() {
        super(99, 100);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Mission` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `markdown` TEXT, `pic` TEXT, `elementId` INTEGER, `video` TEXT, `extraPic` TEXT, `type` INTEGER NOT NULL, `commentingState` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `expireDate` INTEGER NOT NULL, `workRequirement` TEXT, PRIMARY KEY(`id`))");
    }
}
