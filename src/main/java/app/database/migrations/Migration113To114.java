/*
 * Moves the schema from version 113 to 114 by dropping and recreating the notation table, so
 * stored rows are lost. likeCount and iLiked are the only INTEGER columns it leaves nullable,
 * while commentCount must always be set.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration113To114 extends Migration {
    Migration113To114() {
        super(113, 114);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("DROP TABLE IF EXISTS `notation`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `notation` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `user` TEXT NOT NULL, `contentId` INTEGER NOT NULL, `contentTitle` TEXT, `contentAuthor` TEXT, `contentPic` TEXT, `quote` TEXT, `text` TEXT, `commentCount` INTEGER NOT NULL, `likeCount` INTEGER, `iLiked` INTEGER, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }
}
