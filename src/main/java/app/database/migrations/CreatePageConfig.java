/*
 * Moves the schema to version 89 by giving PageConfig a fresh, empty table. Any PageConfig table
 * already present is dropped together with its rows, and a new one is created with a primary key
 * on id alone. No data is carried over, so the table starts empty at version 89.
 */
package app.database.migrations;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class CreatePageConfig extends Migration {
    CreatePageConfig() {
        // This 88-to-89 step sits between RebuildContentAndTextbook (87 to 88) and
        // CreatePageTables (89 to 90).
        super(88, 89);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Dropping first makes the following CREATE TABLE IF NOT EXISTS always build this exact
        // schema. Without the drop, an older PageConfig with different columns would be kept as it
        // is.
        db.execSQL("DROP TABLE IF EXISTS PageConfig");

        StringBuilder sql = new StringBuilder();
        // Columns are nullable TEXT, INTEGER NOT NULL or REAL. eBgAlpha and iBgAlpha are the only
        // REAL columns that allow null; the rest, such as eRatio and iTitleSize, do not. An insert
        // that leaves out any NOT NULL column fails.
        sql.append("CREATE TABLE IF NOT EXISTS `PageConfig` (`id` INTEGER NOT NULL, `eViewType` INTEGER NOT NULL,");
        sql.append(" `eSlideIsAutoScroll` INTEGER NOT NULL, `eSlideType` INTEGER NOT NULL, `eSlideAnimType` INTEGER");
        sql.append(" NOT NULL, `eSlideShowIndicator` INTEGER NOT NULL, `eSlideIndicatorType` INTEGER NOT NULL,");
        sql.append(" `eDividerType` INTEGER NOT NULL, `ePadding` TEXT, `eMargin` TEXT, `eHeaderPadding` TEXT,");
        sql.append(" `eHeaderMargin` TEXT, `eFgColor` TEXT, `eBgColor` TEXT, `eBgPic` TEXT, `eBgAlpha` REAL,");
        sql.append(" `eRowCount` INTEGER NOT NULL, `eColumnCount` INTEGER NOT NULL, `eVisibleItemCount`");
        sql.append(" REAL NOT NULL, `eOrientation` INTEGER NOT NULL, `eIconWidth` INTEGER NOT NULL, `eIconHeight`");
        sql.append(" INTEGER NOT NULL, `eIconRadius` TEXT, `eRadius` TEXT, `eRatio` REAL NOT NULL, `eShowHeader`");
        sql.append(" INTEGER NOT NULL, `eShowIcon` INTEGER NOT NULL, `eShowTitle` INTEGER NOT NULL,");
        sql.append(" `eShowAllTitle` INTEGER NOT NULL, `eShowAllCount` INTEGER NOT NULL, `eShowAllItem` INTEGER");
        sql.append(" NOT NULL, `eShowHeaderItem` INTEGER NOT NULL, `eHeaderItemPic` TEXT, `iViewType` INTEGER NOT");
        sql.append(" NULL, `iRadius` TEXT, `iRatio` REAL NOT NULL, `iWidth` INTEGER NOT NULL, `iHeight` INTEGER NOT");
        sql.append(" NULL, `iMediaWidth` INTEGER NOT NULL, `iMediaHeight` INTEGER NOT NULL, `iMediaRadius` TEXT,");
        sql.append(" `iMediaPosition` INTEGER NOT NULL, `iContentPosition` INTEGER NOT NULL, `iContentMargin` TEXT,");
        sql.append(" `iPadding` TEXT, `iMargin` TEXT, `iBgColor` TEXT, `iBgAlpha` REAL, `iStrokeSize` REAL NOT NULL,");
        sql.append(" `iStrokeColor` TEXT, `iTitleColor` TEXT, `iDescColor` TEXT, `iDesc2Color` TEXT, `iTitleIsBold`");
        sql.append(" INTEGER NOT NULL, `iTitleSize` REAL NOT NULL, `iDescSize` REAL NOT NULL, `iDesc2Size` REAL NOT");
        sql.append(" NULL, `iTitleIcon` TEXT, `iDescIcon` TEXT, `iDesc2Icon` TEXT, `iShowMedia` INTEGER NOT NULL,");
        sql.append(" `iShowTypeIcon` INTEGER NOT NULL, `iShowSource` INTEGER NOT NULL, `iShowTitle` INTEGER NOT NULL,");
        sql.append(" `iShowDesc` INTEGER NOT NULL, `iShowDesc2` INTEGER NOT NULL, `iShowPrice` INTEGER NOT NULL,");
        sql.append(" `iShowOff` INTEGER NOT NULL, `iShowRate` INTEGER NOT NULL, `iShowBadge` INTEGER NOT NULL,");
        sql.append(" `iBadgePic` TEXT, `iBadgePosition` INTEGER NOT NULL, `iBadgePercent` REAL NOT NULL,");
        sql.append(" `iBadgeMargin` TEXT, `iShowProgress` INTEGER NOT NULL, `iProgressType` INTEGER NOT NULL,");
        sql.append(" `iProgressPosition` INTEGER NOT NULL, `iProgressThickness` REAL NOT NULL, `iProgressPercent`");
        sql.append(" REAL NOT NULL, `iProgressColor` TEXT, `iProgressBgColor` TEXT, `iProgressMargin` TEXT,");
        sql.append(" `iCoord` TEXT, `lastChange` INTEGER NOT NULL, `tabletTypeView` INTEGER NOT NULL,");
        // id alone is the key, so writing a second row with the same id conflicts with the first.
        sql.append(" PRIMARY KEY(`id`))");
        db.execSQL(sql.toString());
    }
}
