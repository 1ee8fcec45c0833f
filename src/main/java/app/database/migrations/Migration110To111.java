package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import dispatch.b_2;

import r4.g_2;

public final class Migration110To111 extends b_2 {
    Migration110To111() {
        super(110, 111);
    }

    @Override
    public void a(g_2 db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Account and UserData are removed without any replacement table.
        db.G("DROP TABLE IF EXISTS `Account`");
        db.G("DROP TABLE IF EXISTS `UserData`");
        db.G("DROP TABLE IF EXISTS `Student`");
        db.G("CREATE TABLE IF NOT EXISTS `Student` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `username` TEXT, `gender` INTEGER NOT NULL, `email` TEXT, `mobile` TEXT, `avatar` TEXT, `birthDate` INTEGER)");
        // Only one Student row may exist per userId, so a second insert with the same userId
        // violates this index.
        db.G("CREATE UNIQUE INDEX IF NOT EXISTS `index_Student_userId` ON `Student` (`userId`)");
    }
}
