/*
 * Rebuilds the `Page` table when moving from schema 118 to 119; dropping it first discards every
 * stored page, so the new layout always applies.
 */
package app.database.migrations;

import dispatch.Rule;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Changes from version 118 to 119.
 */
public final class Migration118To119 extends Rule {

    Migration118To119() {
        super(118, 119);
    }

    @Override
    public void apply(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");

        db.execSQL("DROP TABLE IF EXISTS `Page`");

        // The four-column primary key allows one row per id, type, user and language.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS `Page` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `pageConfig` TEXT, `header` TEXT, `footer` TEXT, `fab` TEXT, PRIMARY KEY(`id`, `type`, `userId`, `lang`))"
        );
    }
}
