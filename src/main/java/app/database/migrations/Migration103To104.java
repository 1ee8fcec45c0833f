/*
 * Upgrades from version 103 to 104 by dropping and recreating the Question table, discarding its
 * rows.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration103To104 extends Migration {
    Migration103To104() {
        // Room applies this only to the 103-to-104 step.
        super(103, 104);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // The drop comes first so the IF NOT EXISTS create cannot keep a Question table with an
        // older column set.
        db.execSQL("DROP TABLE IF EXISTS `Question`");
        // Only id, parentId, entity, type, commentingState, priority, totalCount, offset,
        // unfavourable and createdAt are NOT NULL; every other column accepts null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Question` (`id` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `desc2` TEXT, `bgColor` TEXT, `text` TEXT, `entity` INTEGER NOT NULL, `pic` TEXT, `video` TEXT, `audio` TEXT, `type` INTEGER NOT NULL, `authors` TEXT, `attachment` TEXT, `tags` TEXT, `banners` TEXT, `rate` TEXT, `intro` TEXT, `stream` TEXT, `iLiked` INTEGER, `downloadCount` INTEGER, `paintCount` INTEGER, `commentCount` INTEGER, `commentingState` INTEGER NOT NULL, `commentingExpire` INTEGER, `hasPainting` INTEGER, `hasVoiceRecording` INTEGER, `pricing` TEXT, `question` TEXT, `questionPic` TEXT, `questionAudio` TEXT, `questionVideo` TEXT, `choices` TEXT, `answer` TEXT, `priority` INTEGER NOT NULL, `nextId` INTEGER, `prevId` INTEGER, `totalCount` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `unfavourable` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `userAnswer` TEXT, PRIMARY KEY(`id`))");
    }
}
