/*
 * Upgrades from version 96 to 97 by dropping the Message table and recreating it empty.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration from 96 to 97
 */
public final class Migration96To97 extends Migration {
    Migration96To97() {
        super(96, 97);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS Message");
        // user is TEXT NOT NULL, while text, attachment and parent may be null; id is the only key
        // column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `user` TEXT NOT NULL, `text` TEXT, `messageType` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `isSeen` INTEGER NOT NULL, `attachment` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `parent` TEXT, PRIMARY KEY(`id`))");

    }
}
