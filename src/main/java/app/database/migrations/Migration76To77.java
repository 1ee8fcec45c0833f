package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration76To77 extends Migration {

    Migration76To77() {
        super(76, 77);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // Existing FenraNia rows are discarded, and the table is rebuilt empty keyed on id.
        db.execSQL("DROP TABLE IF EXISTS FenraNia");
        db.execSQL("CREATE TABLE IF NOT EXISTS `FenraNia` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `pic` TEXT, `audio` TEXT NOT NULL, `priority` INTEGER NOT NULL, `lang` TEXT, `isSelected` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }
}
