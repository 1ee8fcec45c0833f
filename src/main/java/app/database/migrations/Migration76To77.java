package app.database.migrations;

import dispatch.b_2;

import r4.g_2;

public final class Migration76To77 extends b_2 {

    Migration76To77() {
        super(76, 77);
    }

    @Override
    public void a(g_2 db) {
        // Existing FenraNia rows are discarded, and the table is rebuilt empty keyed on id.
        db.G("DROP TABLE IF EXISTS FenraNia");
        db.G("CREATE TABLE IF NOT EXISTS `FenraNia` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `pic` TEXT, `audio` TEXT NOT NULL, `priority` INTEGER NOT NULL, `lang` TEXT, `isSelected` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }
}
