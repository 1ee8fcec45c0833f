/*
 * Moves the schema from version 90 to 91 by replacing VoiceAssistantEntity and MessageLast with
 * empty tables keyed on id alone. Each table is dropped if present and then created. Earlier rows
 * in either table are discarded, and the CREATE always applies the schema written here.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class CreateVoiceAssistantAndMessageLast extends Migration {
    CreateVoiceAssistantAndMessageLast() {
        super(90, 91);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("DROP TABLE IF EXISTS VoiceAssistantEntity");
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS `VoiceAssistantEntity` (`id` INTEGER NOT NULL, `title` TEXT, `desc`");
        // icon and voice are NOT NULL TEXT, so an insert that lacks either one fails.
        sql.append(" TEXT, `ageGroup` INTEGER NOT NULL, `icon` TEXT NOT NULL, `voice` TEXT NOT NULL, `condition`");
        sql.append(" INTEGER NOT NULL, `event` INTEGER NOT NULL, `position` INTEGER NOT NULL, `createdAt` INTEGER");
        sql.append(" NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL(sql.toString());

        db.execSQL("DROP TABLE IF EXISTS MessageLast");
        sql.setLength(0);
        sql.append("CREATE TABLE IF NOT EXISTS `MessageLast` (`id` INTEGER NOT NULL, `fromId` INTEGER NOT NULL,");
        // Only title, pic, text and fileUrl may be null; every other column must have a value.
        sql.append(" `type` INTEGER NOT NULL, `title` TEXT, `pic` TEXT, `text` TEXT, `fileType` INTEGER NOT NULL,");
        sql.append(" `fileUrl` TEXT, `isOnline` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt`");
        sql.append(" INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL(sql.toString());
    }
}
