package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import dispatch.b_2;

import r4.g_2;

/**
 * IF NOT EXISTS keeps any RelCollection table already present, along with its schema and rows.
 */
public final class CreateRelCollection extends b_2 {
    CreateRelCollection() {
        super(100, 101);
    }

    @Override
    public void a(g_2 db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.G("CREATE TABLE IF NOT EXISTS `RelCollection` (`id` INTEGER NOT NULL, `type`"
                + " INTEGER NOT NULL, `userId` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL,"
                + " PRIMARY KEY(`id`, `type`, `userId`))");
    }
}
