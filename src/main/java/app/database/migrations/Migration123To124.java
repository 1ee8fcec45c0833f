/*
 * Upgrade from 123 to 124 that only adds the `GameMapVisitedItem` table; nothing is dropped, so an
 * existing copy and its rows survive.
 */
package app.database.migrations;

import dispatch.Rule;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Changes from version 123 to 124.
 */
public final class Migration123To124 extends Rule {

    Migration123To124() {
        super(123, 124);
    }

    @Override
    public void apply(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");

        // The paired key records each item at most once per map.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS `GameMapVisitedItem` (`gameMapId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, PRIMARY KEY(`gameMapId`, `itemId`))"
        );
    }
}
