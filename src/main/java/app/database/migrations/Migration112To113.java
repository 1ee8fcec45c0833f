package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import dispatch.b_2;

import r4.g_2;

public final class Migration112To113 extends b_2 {
    Migration112To113() {
        super(112, 113);
    }

    @Override
    public void a(g_2 db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.G("DROP TABLE IF EXISTS `Student`");
        // The new priority and createdAt columns are NOT NULL with no DEFAULT, so existing rows
        // cannot be carried over and the table starts empty.
        db.G("CREATE TABLE IF NOT EXISTS `Student` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `username` TEXT, `gender` INTEGER NOT NULL, `email` TEXT, `mobile` TEXT, `avatar` TEXT, `birthDate` INTEGER, `priority` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
        db.G("CREATE UNIQUE INDEX IF NOT EXISTS `index_Student_userId` ON `Student` (`userId`)");
    }
}
