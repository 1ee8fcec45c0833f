/*
 * Upgrade from 125 to 126 whose single step drops the `highlights` table, discarding its rows; IF
 * EXISTS keeps it from failing when absent.
 */
package app.database.migrations;

import dispatch.Rule;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Changes from version 125 to 126.
 */
public final class Migration125To126 extends Rule {

    Migration125To126() {
        super(125, 126);
    }

    @Override
    public void apply(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");

        db.execSQL("DROP TABLE IF EXISTS `highlights`");
    }
}
