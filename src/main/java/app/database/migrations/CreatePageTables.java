/*
 * Moves the schema to version 90 by replacing four tables, MainFooterItem, PageElement, PageItem
 * and PageSeen, with empty ones in a new layout. Each table is dropped if present and then
 * created, so all of its rows are discarded. The PageElement data that the 83-to-87 migrations
 * carried forward does not survive this step.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class CreatePageTables extends Migration {
    CreatePageTables() {
        super(89, 90);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Dropping before each create makes IF NOT EXISTS always build the schema written here,
        // rather than keep an older table.
        db.execSQL("DROP TABLE IF EXISTS MainFooterItem");
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS `MainFooterItem` (`id` INTEGER NOT NULL, `title` TEXT, `userId`");
        sql.append(" INTEGER NOT NULL, `ageGroup` TEXT NOT NULL, `type` INTEGER NOT NULL, `description`");
        sql.append(" TEXT, `iconActive` TEXT, `iconInactive` TEXT, `priority` INTEGER NOT NULL, `isHome`");
        sql.append(" INTEGER NOT NULL, `color` TEXT, `logo` TEXT, `lastChange` INTEGER NOT NULL, `lang` TEXT");
        sql.append(" NOT NULL, PRIMARY KEY(`id`, `type`, `userId`, `lang`))");
        db.execSQL(sql.toString());

        // Dropping PageElement also removes index_PageElement_id_pageId_pageType_lang from the
        // earlier steps, and no index is recreated here. lang now belongs to the primary key
        // instead, so rows that differ only in lang no longer collide.
        db.execSQL("DROP TABLE IF EXISTS PageElement");
        sql.setLength(0);
        sql.append("CREATE TABLE IF NOT EXISTS `PageElement` (`id` INTEGER NOT NULL, `elementId` INTEGER NOT NULL,");
        sql.append(" `pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `type`");
        sql.append(" INTEGER NOT NULL, `title` TEXT, `entity` INTEGER NOT NULL, `desc` TEXT, `icon` TEXT, `action`");
        sql.append(" TEXT, `priority` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `configId` INTEGER NOT NULL,");
        sql.append(" `viewType` INTEGER NOT NULL, `eAllPic` TEXT, `publishState` INTEGER NOT NULL, `readOnly`");
        sql.append(" INTEGER NOT NULL, `lang` TEXT NOT NULL, `showType` INTEGER NOT NULL, `eBgPic` TEXT,");
        // eBgColor stays nullable TEXT, as set by the 86-to-87 change.
        sql.append(" `eBgColor` TEXT, `itemCount` INTEGER NOT NULL, PRIMARY KEY(`id`, `pageId`, `pageType`, `lang`))");
        db.execSQL(sql.toString());

        db.execSQL("DROP TABLE IF EXISTS PageItem");
        sql.setLength(0);
        // PageItem's key spans five columns, so the same item id can repeat across pages, page
        // types, elements and languages.
        sql.append("CREATE TABLE IF NOT EXISTS `PageItem` (`id` INTEGER NOT NULL, `pageId` INTEGER NOT NULL,");
        sql.append(" `pageType` INTEGER NOT NULL, `elementId` INTEGER NOT NULL, `lang` TEXT NOT NULL, `title` TEXT,");
        sql.append(" `desc` TEXT, `desc2` TEXT, `entity` INTEGER NOT NULL, `pic` TEXT, `stream` TEXT, `action` TEXT,");
        sql.append(" `fileType` INTEGER NOT NULL, `itemType` INTEGER NOT NULL, `dyType` INTEGER NOT NULL, `pricing`");
        sql.append(" TEXT, `rate` REAL NOT NULL, `showBadge` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `priority`");
        sql.append(" INTEGER NOT NULL, `source` TEXT, `attachments` TEXT, `bookmarkConfs` TEXT, PRIMARY KEY(`id`,");
        sql.append(" `pageId`, `pageType`, `elementId`, `lang`))");
        db.execSQL(sql.toString());

        db.execSQL("DROP TABLE IF EXISTS PageSeen");
        sql.setLength(0);
        // PageSeen holds at most one row per pageId and pageType pair.
        sql.append("CREATE TABLE IF NOT EXISTS `PageSeen` (`pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL,");
        sql.append(" `pageTitle` TEXT NOT NULL, `time` INTEGER NOT NULL, `isPublished` INTEGER NOT NULL,");
        sql.append(" PRIMARY KEY(`pageId`, `pageType`))");
        db.execSQL(sql.toString());
    }
}
