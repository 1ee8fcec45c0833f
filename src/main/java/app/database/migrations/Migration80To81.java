/*
 * Resets the four work tables and remote_key for version 81, discarding their rows. work,
 * WorkWinner, WorkTop and WorkMy get one shared layout, and remote_key is recreated with a pageId
 * column and a new unique index.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration80To81 extends Migration {

    Migration80To81() {
        super(80, 81);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS work");
        // The key spans id, parentId and pageId, so the same id may be stored once per parentId
        // and pageId pair. For example, id 7 can sit under parentId 1 with pageId 3 and again
        // under parentId 2 with pageId 3 as two separate rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `work` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))");
        db.execSQL("DROP TABLE IF EXISTS WorkWinner");
        // WorkWinner, WorkTop and WorkMy repeat the work definition column for column, including
        // the composite key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WorkWinner` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))");
        db.execSQL("DROP TABLE IF EXISTS WorkTop");
        db.execSQL("CREATE TABLE IF NOT EXISTS `WorkTop` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))");
        db.execSQL("DROP TABLE IF EXISTS WorkMy");
        db.execSQL("CREATE TABLE IF NOT EXISTS `WorkMy` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))");
        db.execSQL("DROP TABLE IF EXISTS remote_key");
        db.execSQL("DROP INDEX IF EXISTS `index_remote_key_id_type`");
        // remote_key now allows one row per id, and prevKey and nextKey may be NULL; the unique
        // index on id, type and pageId takes the place of the index named for id and type alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS `remote_key` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `prevKey` INTEGER, `nextKey` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_remote_key_id_type_pageId` ON `remote_key` (`id`, `type`, `pageId`)");
    }
}
