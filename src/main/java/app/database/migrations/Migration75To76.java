package app.database.migrations;

import dispatch.b_2;

import r4.g_2;

public final class Migration75To76 extends b_2 {

    Migration75To76() {
        super(75, 76);
    }

    @Override
    public void a(g_2 db) {
        // Existing highlights are not copied. The table is recreated empty with clientId as the
        // autoincrement key.
        db.G("DROP TABLE IF EXISTS highlights");
        db.G("CREATE TABLE IF NOT EXISTS `highlights` (`clientId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `page` INTEGER NOT NULL, `pageLink` TEXT NOT NULL, `startPosition` INTEGER NOT NULL, `endPosition` INTEGER NOT NULL, `text` TEXT NOT NULL, `isUploaded` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
    }
}
