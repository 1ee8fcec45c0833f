package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import dispatch.b_2;

import r4.g_2;

public final class Migration126To127 extends b_2 {
    Migration126To127() {
        super(126, 127);
    }

    @Override
    public void a(g_2 db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // IF EXISTS lets this run where the table never existed. No rows are kept.
        db.G("DROP TABLE IF EXISTS `Donate`");
    }
}
