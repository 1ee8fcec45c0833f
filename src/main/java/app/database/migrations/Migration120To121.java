/*
 * Upgrade from 120 to 121 that replaces the `NotifClassroom` table with a fresh, empty one keyed
 * on `id` alone.
 */
package app.database.migrations;

import dispatch.Rule;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Changes from version 120 to 121.
 */
public final class Migration120To121 extends Rule {

    Migration120To121() {
        super(120, 121);
    }

    @Override
    public void apply(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");

        db.execSQL("DROP TABLE IF EXISTS `NotifClassroom`");

        // Status, role, language, user and both time columns are NOT NULL, while title,
        // description, waiting time and teacher may be null.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS `NotifClassroom` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `status` TEXT NOT NULL, `title` TEXT, `desc` TEXT, `userRole` TEXT NOT NULL, `waitingTime` INTEGER, `startsTimeAte` INTEGER NOT NULL, `expiresTimeAt` INTEGER NOT NULL, `teacher` TEXT, PRIMARY KEY(`id`))"
        );
    }
}
