package app.database.migrations;

import dispatch.b_2;

import r4.g_2;

public final class Migration81To82 extends b_2 {

    Migration81To82() {
        super(81, 82);
    }

    @Override
    public void a(g_2 db) {
        // WorkReview uses the same columns and composite key (id, parentId, pageId) as the work
        // tables. Any existing rows are discarded.
        db.G("DROP TABLE IF EXISTS WorkReview");
        db.G("CREATE TABLE IF NOT EXISTS `WorkReview` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))");
    }
}
