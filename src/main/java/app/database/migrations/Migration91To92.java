/*
 * Upgrades from version 91 to 92 by replacing the VoiceAssistantEntity table with an empty one of
 * the layout below.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration from 91 to 92
 */
public final class Migration91To92 extends Migration {
    Migration91To92() {
        super(91, 92);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // Dropping first means the IF NOT EXISTS create always applies this layout; any stored
        // rows are lost.
        db.execSQL("DROP TABLE IF EXISTS VoiceAssistantEntity");
        db.execSQL("CREATE TABLE IF NOT EXISTS `VoiceAssistantEntity` (`id` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `ageGroup` INTEGER NOT NULL, `srcType` INTEGER NOT NULL, `srcId` INTEGER NOT NULL, `icon` TEXT NOT NULL, `voice` TEXT NOT NULL, `condition` INTEGER NOT NULL, `event` INTEGER NOT NULL, `position` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");

    }
}
