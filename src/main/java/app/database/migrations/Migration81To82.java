/*
 * Resets WorkReview for version 82, dropping any existing rows and creating the table empty.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration81To82 extends Migration {

    Migration81To82() {
        super(81, 82);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS WorkReview");
        // Uses the same columns and composite key on id, parentId and pageId as the work tables
        // created in the version 81 migration.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WorkReview` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `pic` TEXT, `publishState` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `score` INTEGER NOT NULL, `rate` TEXT, `likeCount` INTEGER, `iLiked` INTEGER, PRIMARY KEY(`id`, `parentId`, `pageId`))");
    }
}
