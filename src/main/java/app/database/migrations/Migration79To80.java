/*
 * Resets PageConfig for version 80: any existing table and its rows are dropped, and an empty
 * table keyed on id alone is created, so no earlier row survives.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration79To80 extends Migration {

    Migration79To80() {
        super(79, 80);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS PageConfig");
        // Columns use three storage kinds: INTEGER for counts, sizes and on/off values, REAL for
        // fractional values such as eVisibleItemCount, iRatio and the badge and progress
        // percentages, and TEXT for padding, margins, radii, colors and pictures. Every TEXT
        // column may be NULL, and among the REAL columns only eBgAlpha and iBgAlpha may be NULL.
        // Every other REAL column and every INTEGER column is NOT NULL with no default, so an
        // insert that omits one of them fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PageConfig` (`id` INTEGER NOT NULL, `eViewType` INTEGER NOT NULL, `eSlideIsAutoScroll` INTEGER NOT NULL, `eSlideType` INTEGER NOT NULL, `eSlideAnimType` INTEGER NOT NULL, `eSlideShowIndicator` INTEGER NOT NULL, `eSlideIndicatorType` INTEGER NOT NULL, `eDividerType` INTEGER NOT NULL, `ePadding` TEXT, `eMargin` TEXT, `eHeaderPadding` TEXT, `eHeaderMargin` TEXT, `eFgColor` TEXT, `eBgColor` TEXT, `eBgPic` TEXT, `eBgAlpha` REAL, `eRowCount` INTEGER NOT NULL, `eColumnCount` INTEGER NOT NULL, `eVisibleItemCount` REAL NOT NULL, `eOrientation` INTEGER NOT NULL, `eIconWidth` INTEGER NOT NULL, `eIconHeight` INTEGER NOT NULL, `eIconRadius` TEXT, `eRadius` TEXT, `eShowHeader` INTEGER NOT NULL, `eShowIcon` INTEGER NOT NULL, `eShowTitle` INTEGER NOT NULL, `eShowAllTitle` INTEGER NOT NULL, `eShowAllCount` INTEGER NOT NULL, `eShowAllItem` INTEGER NOT NULL, `eShowHeaderItem` INTEGER NOT NULL, `eHeaderItemPic` TEXT, `iViewType` INTEGER NOT NULL, `iRadius` TEXT, `iRatio` REAL NOT NULL, `iWidth` INTEGER NOT NULL, `iHeight` INTEGER NOT NULL, `iMediaWidth` INTEGER NOT NULL, `iMediaHeight` INTEGER NOT NULL, `iMediaRadius` TEXT, `iMediaPosition` INTEGER NOT NULL, `iContentPosition` INTEGER NOT NULL, `iContentMargin` TEXT, `iPadding` TEXT, `iMargin` TEXT, `iBgColor` TEXT, `iBgAlpha` REAL, `iStrokeSize` REAL NOT NULL, `iStrokeColor` TEXT, `iTitleColor` TEXT, `iDescColor` TEXT, `iDesc2Color` TEXT, `iTitleIsBold` INTEGER NOT NULL, `iTitleSize` REAL NOT NULL, `iDescSize` REAL NOT NULL, `iDesc2Size` REAL NOT NULL, `iTitleIcon` TEXT, `iDescIcon` TEXT, `iDesc2Icon` TEXT, `iShowMedia` INTEGER NOT NULL, `iShowTypeIcon` INTEGER NOT NULL, `iShowSource` INTEGER NOT NULL, `iShowTitle` INTEGER NOT NULL, `iShowDesc` INTEGER NOT NULL, `iShowDesc2` INTEGER NOT NULL, `iShowPrice` INTEGER NOT NULL, `iShowOff` INTEGER NOT NULL, `iShowRate` INTEGER NOT NULL, `iShowBadge` INTEGER NOT NULL, `iBadgePic` TEXT, `iBadgePosition` INTEGER NOT NULL, `iBadgePercent` REAL NOT NULL, `iBadgeMargin` TEXT, `iShowProgress` INTEGER NOT NULL, `iProgressType` INTEGER NOT NULL, `iProgressPosition` INTEGER NOT NULL, `iProgressThickness` REAL NOT NULL, `iProgressPercent` REAL NOT NULL, `iProgressColor` TEXT, `iProgressBgColor` TEXT, `iProgressMargin` TEXT, `lastChange` INTEGER NOT NULL, `tabletTypeView` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }
}
