package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import dispatch.b_2;

import r4.g_2;

public final class Migration114To115 extends b_2 {
    Migration114To115() {
        super(114, 115);
    }

    @Override
    public void a(g_2 db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.G("DROP TABLE IF EXISTS `activity`");
        // Rows get their id from AUTOINCREMENT when none is given. entityTitle is the only TEXT
        // column that must always be set.
        db.G("CREATE TABLE IF NOT EXISTS `activity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `event` INTEGER NOT NULL, `entity` INTEGER NOT NULL, `actionType` TEXT, `actionId` TEXT, `entityTitle` TEXT NOT NULL, `entityId` TEXT, `value` TEXT, `endPoint` TEXT, `state` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
    }
}
