/*
 * Moves the schema from 70 to 71 by rebuilding two tables in turn: `PageItem` with its unique
 * index, then `PageConfig`. Each rebuild drops before it creates, so rows in either table are not
 * kept. The PageConfig steps do not depend on anything the PageItem steps produce. Statements run
 * one by one through execSQL, so if one throws, the ones after it are not reached.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration70To71 extends Migration {
    Migration70To71() {
        super(70, 71);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        StringBuilder sql = (new StringBuilder()).append("DROP TABLE IF EXISTS `").append("PageItem").append("`");
        db.execSQL(sql.toString());
        // Dropping the table already drops its indexes in SQLite, so this line matters only if the
        // index outlived the table; IF EXISTS keeps it from failing.
        sql = (new StringBuilder()).append("DROP INDEX IF EXISTS `").append("index_PageItem_id_pageId_pageType_elementId").append("`");
        db.execSQL(sql.toString());
        // At this version the key is id, pageId, pageType and elementId, with no `lang` column.
        // The table also has a NOT NULL INTEGER `entity` column that the 127-to-128 definition no
        // longer contains.
        sql = (new StringBuilder()).append("CREATE TABLE IF NOT EXISTS `").append("PageItem").append("` (`id` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `pageType` INTEGER NOT NULL, `elementId` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `desc2` TEXT, `entity` INTEGER NOT NULL, `pic` TEXT, `stream` TEXT, `action` TEXT, `fileType` INTEGER NOT NULL, `itemType` INTEGER NOT NULL, `dyType` INTEGER NOT NULL, `pricing` TEXT, `rate` REAL NOT NULL, `showBadge` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `source` TEXT, `attachments` TEXT, `bookmarkConfs` TEXT, PRIMARY KEY(`id`, `pageId`, `pageType`, `elementId`))");
        db.execSQL(sql.toString());
        // The unique index covers exactly the primary-key columns, so it adds no constraint beyond
        // the key. It is still needed because Room's schema check compares indexes as well as
        // columns.
        sql = (new StringBuilder()).append("CREATE UNIQUE INDEX IF NOT EXISTS `").append("index_PageItem_id_pageId_pageType_elementId").append("` ON `").append("PageItem").append("` (`id`, `pageId`, `pageType`, `elementId`)");
        db.execSQL(sql.toString());
        // Only the table is replaced here, since no PageConfig index is dropped or created in this
        // step.
        sql = (new StringBuilder()).append("DROP TABLE IF EXISTS `").append("PageConfig").append("`");
        db.execSQL(sql.toString());
        // The key is `id` alone. eBgAlpha and iBgAlpha are the only nullable REAL columns.
        // Paddings, margins, radii, colours, icons and pictures are stored as TEXT. Sizes, ratios
        // and percentages are REAL, and the show and is switches are NOT NULL INTEGER.
        sql = (new StringBuilder()).append("CREATE TABLE IF NOT EXISTS `").append("PageConfig").append("` (`id` INTEGER NOT NULL, `eViewType` INTEGER NOT NULL, `eSlideIsAutoScroll` INTEGER NOT NULL, `eSlideType` INTEGER NOT NULL, `eSlideAnimType` INTEGER NOT NULL, `eSlideShowIndicator` INTEGER NOT NULL, `eSlideIndicatorType` INTEGER NOT NULL, `eDividerType` INTEGER NOT NULL, `ePadding` TEXT, `eMargin` TEXT, `eHeaderPadding` TEXT, `eHeaderMargin` TEXT, `eFgColor` TEXT, `eBgColor` TEXT, `eBgPic` TEXT, `eBgAlpha` REAL, `eRowCount` INTEGER NOT NULL, `eColumnCount` INTEGER NOT NULL, `eVisibleItemCount` REAL NOT NULL, `eIconWidth` INTEGER NOT NULL, `eIconHeight` INTEGER NOT NULL, `eIconRadius` TEXT, `eRadius` TEXT, `eShowHeader` INTEGER NOT NULL, `eShowIcon` INTEGER NOT NULL, `eShowTitle` INTEGER NOT NULL, `eShowAllTitle` INTEGER NOT NULL, `eShowAllCount` INTEGER NOT NULL, `eShowAllItem` INTEGER NOT NULL, `iViewType` INTEGER NOT NULL, `iRadius` TEXT, `iRatio` REAL NOT NULL, `iWidth` INTEGER NOT NULL, `iHeight` INTEGER NOT NULL, `iMediaWidth` INTEGER NOT NULL, `iMediaHeight` INTEGER NOT NULL, `iMediaRadius` TEXT, `iMediaPosition` INTEGER NOT NULL, `iContentPosition` INTEGER NOT NULL, `iContentMargin` TEXT, `iPadding` TEXT, `iMargin` TEXT, `iBgColor` TEXT, `iBgAlpha` REAL, `iStrokeSize` REAL NOT NULL, `iStrokeColor` TEXT, `iTitleColor` TEXT, `iDescColor` TEXT, `iDesc2Color` TEXT, `iTitleIsBold` INTEGER NOT NULL, `iTitleSize` REAL NOT NULL, `iDescSize` REAL NOT NULL, `iDesc2Size` REAL NOT NULL, `iTitleIcon` TEXT, `iDescIcon` TEXT, `iDesc2Icon` TEXT, `iShowMedia` INTEGER NOT NULL, `iShowTypeIcon` INTEGER NOT NULL, `iShowSource` INTEGER NOT NULL, `iShowTitle` INTEGER NOT NULL, `iShowDesc` INTEGER NOT NULL, `iShowDesc2` INTEGER NOT NULL, `iShowPrice` INTEGER NOT NULL, `iShowOff` INTEGER NOT NULL, `iShowRate` INTEGER NOT NULL, `iShowBadge` INTEGER NOT NULL, `iBadgePic` TEXT, `iBadgePosition` INTEGER NOT NULL, `iBadgePercent` REAL NOT NULL, `iBadgeMargin` TEXT, `iShowProgress` INTEGER NOT NULL, `iProgressType` INTEGER NOT NULL, `iProgressPosition` INTEGER NOT NULL, `iProgressThickness` REAL NOT NULL, `iProgressPercent` REAL NOT NULL, `iProgressColor` TEXT, `iProgressBgColor` TEXT, `iProgressMargin` TEXT, `lastChange` INTEGER NOT NULL, `tabletTypeView` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL(sql.toString());
    }
}
