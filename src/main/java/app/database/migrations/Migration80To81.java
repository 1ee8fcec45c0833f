package app.database.migrations;

import dispatch.b_2;

import r4.g_2;

public final class Migration80To81 extends b_2 {

    Migration80To81() {
        super(80, 81);
    }

    @Override
    public void a(g_2 db) {
        // work, WorkWinner, WorkTop and WorkMy share one column list and the composite key (id,
        // parentId, pageId). The same id can therefore appear once for each parentId and pageId
        // pair. Existing rows are discarded.
        db.G("DROP TABLE IF EXISTS work");
        db.G("CREATE TABLE IF NOT EXISTS `work` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))");
        db.G("DROP TABLE IF EXISTS WorkWinner");
        db.G("CREATE TABLE IF NOT EXISTS `WorkWinner` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))");
        db.G("DROP TABLE IF EXISTS WorkTop");
        db.G("CREATE TABLE IF NOT EXISTS `WorkTop` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))");
        db.G("DROP TABLE IF EXISTS WorkMy");
        db.G("CREATE TABLE IF NOT EXISTS `WorkMy` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))");
        db.G("DROP TABLE IF EXISTS remote_key");
        // Removes the index named index_remote_key_id_type if it is still present, before the new
        // index under a different name is created.
        db.G("DROP INDEX IF EXISTS `index_remote_key_id_type`");
        // The primary key is id alone, with the unique (id, type, pageId) index created next to
        // it.
        db.G("CREATE TABLE IF NOT EXISTS `remote_key` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `prevKey` INTEGER, `nextKey` INTEGER, PRIMARY KEY(`id`))");
        db.G("CREATE UNIQUE INDEX IF NOT EXISTS `index_remote_key_id_type_pageId` ON `remote_key` (`id`, `type`, `pageId`)");
    }
}
