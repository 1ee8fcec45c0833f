/*
 * Upgrade from 122 to 123 whose only change is removing the `PendingPurchase` table with any rows
 * it held; IF EXISTS keeps it from failing when absent.
 */
package app.database.migrations;

import dispatch.Rule;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Changes from version 122 to 123.
 */
public final class Migration122To123 extends Rule {

    Migration122To123() {
        super(122, 123);
    }

    @Override
    public void apply(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");

        db.execSQL("DROP TABLE IF EXISTS `PendingPurchase`");
    }
}
