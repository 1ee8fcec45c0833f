/*
 * Upgrade from 124 to 125 that rebuilds `SchoolContact` and `ClassroomContact` with the same
 * column layout, dropping each first so both start empty under the new definition.
 */
package app.database.migrations;

import dispatch.Rule;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Changes from version 124 to 125.
 */
public final class Migration124To125 extends Rule {

    Migration124To125() {
        super(124, 125);
    }

    @Override
    public void apply(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");

        db.execSQL("DROP TABLE IF EXISTS `SchoolContact`");

        // A contact is identified by contactId, classId and groupId together, so one contact may
        // appear once per class and group combination.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS `SchoolContact` (`contactId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT NOT NULL, `picture` TEXT, `type` TEXT NOT NULL, `studentCount` INTEGER NOT NULL, `teacher` TEXT, `lastMessage` TEXT, `unreadMessageCount` INTEGER, `isOnline` INTEGER NOT NULL, `lastVisit` INTEGER NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`contactId`, `classId`, `groupId`))"
        );

        db.execSQL("DROP TABLE IF EXISTS `ClassroomContact`");

        // Uses the same columns and key as `SchoolContact`, with `isOnline`, `lastVisit` and
        // `priority` required in both tables.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS `ClassroomContact` (`contactId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT NOT NULL, `picture` TEXT, `type` TEXT NOT NULL, `studentCount` INTEGER NOT NULL, `teacher` TEXT, `lastMessage` TEXT, `unreadMessageCount` INTEGER, `isOnline` INTEGER NOT NULL, `lastVisit` INTEGER NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`contactId`, `classId`, `groupId`))"
        );
    }
}
