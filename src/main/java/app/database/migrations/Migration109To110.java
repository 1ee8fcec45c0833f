/*
 * Moves the schema from version 109 to 110 by rebuilding the contact tables with groupId and
 * priority columns, rebuilding Message, adding the RelGroupMessage join table, removing
 * MessageParent and groups, and recreating MessageGroup. Every table it touches is dropped first,
 * so their existing rows are lost. Room compares the final tables with the schema it expects, so
 * each CREATE must match the entity definitions column for column.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration109To110 extends Migration {
    Migration109To110() {
        super(109, 110);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("DROP TABLE IF EXISTS `SchoolContact`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SchoolContact` (`classId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT NOT NULL, `icon` TEXT, `userRole` TEXT NOT NULL, `type` TEXT NOT NULL, `studentCount` INTEGER NOT NULL, `teacher` TEXT, `unreadMessageCount` INTEGER, `priority` INTEGER NOT NULL, PRIMARY KEY(`classId`))");
        db.execSQL("DROP TABLE IF EXISTS `ClassroomContact`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ClassroomContact` (`id` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT, `lastVisit` INTEGER NOT NULL, `unreadMessageCount` INTEGER, `isOnline` INTEGER NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("DROP TABLE IF EXISTS `Message`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`id` INTEGER NOT NULL, `user` TEXT NOT NULL, `text` TEXT, `type` TEXT NOT NULL, `seen` INTEGER NOT NULL, `attachment` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `reply` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("DROP TABLE IF EXISTS `RelGroupMessage`");
        // The composite key lets one message belong to many groups and one group hold many
        // messages, while rejecting a repeated groupId and messageId pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RelGroupMessage` (`groupId` INTEGER NOT NULL, `messageId` INTEGER NOT NULL, PRIMARY KEY(`groupId`, `messageId`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RelGroupMessage_groupId_messageId` ON `RelGroupMessage` (`groupId`, `messageId`)");
        db.execSQL("DROP TABLE IF EXISTS `MessageParent`");
        // Dropped without a replacement; nothing later in this method recreates MessageParent or
        // groups.
        db.execSQL("DROP TABLE IF EXISTS `groups`");
        db.execSQL("DROP TABLE IF EXISTS `MessageGroup`");
        db.execSQL("CREATE TABLE IF NOT EXISTS `MessageGroup` (`id` INTEGER NOT NULL, `name` TEXT, `title` TEXT, `desc` TEXT, `icon` TEXT, `bgPic` TEXT, `bgColor` TEXT, `admins` TEXT, `messagingStatus` TEXT NOT NULL, PRIMARY KEY(`id`))");
    }
}
