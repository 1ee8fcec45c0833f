package app.dao;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norletor.mahak.model.PageConfig;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for the PageConfig table (the queries of PageConfigDao). The table's
 * NOT NULL columns that PageConfig does not carry are written as 0.
 */
public final class PageConfigDaoImpl implements PageConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PageConfig> __insertionAdapter;

  public PageConfigDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<PageConfig>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `PageConfig` (`id`,`eViewType`,`eSlideIsAutoScroll`,`eSlideType`,`eSlideAnimType`,`eSlideShowIndicator`,`eSlideIndicatorType`,`eDividerType`,`ePadding`,`eMargin`,`eHeaderPadding`,`eHeaderMargin`,`eFgColor`,`eBgColor`,`eBgPic`,`eBgAlpha`,`eRowCount`,`eColumnCount`,`eVisibleItemCount`,`eOrientation`,`eIconWidth`,`eIconHeight`,`eIconRadius`,`eRadius`,`eShowHeader`,`eShowIcon`,`eShowTitle`,`eShowAllTitle`,`eShowAllCount`,`eShowAllItem`,`eShowHeaderItem`,`eHeaderItemPic`,`iViewType`,`iRadius`,`iRatio`,`iWidth`,`iHeight`,`iMediaWidth`,`iMediaHeight`,`iMediaRadius`,`iMediaPosition`,`iContentPosition`,`iContentMargin`,`iPadding`,`iMargin`,`iBgColor`,`iBgAlpha`,`iStrokeSize`,`iStrokeColor`,`iTitleColor`,`iDescColor`,`iDesc2Color`,`iTitleIsBold`,`iTitleSize`,`iDescSize`,`iDesc2Size`,`iTitleIcon`,`iDescIcon`,`iDesc2Icon`,`iShowMedia`,`iShowTypeIcon`,`iShowSource`,`iShowTitle`,`iShowDesc`,`iShowDesc2`,`iShowPrice`,`iShowOff`,`iShowRate`,`iShowBadge`,`iBadgePic`,`iBadgePosition`,`iBadgePercent`,`iBadgeMargin`,`iShowProgress`,`iProgressType`,`iProgressPosition`,`iProgressThickness`,`iProgressPercent`,`iProgressColor`,`iProgressBgColor`,`iProgressMargin`,`lastChange`,`tabletTypeView`,`eRatio`,`eHasClickState`,`iShadowAlpha`,`iOverPicW`,`iOverPicH`,`iOverPicPosition`,`iIsZoomable`,`iMaxZoom`,`iMinZoom`,`iCoord`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,0,0,0,0,0,0,0,0,0,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final PageConfig entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getEViewType());
        statement.bindLong(3, entity.getESlideIsAutoScroll());
        statement.bindLong(4, entity.getESlideType());
        statement.bindLong(5, entity.getESlideAnimType());
        statement.bindLong(6, entity.getESlideShowIndicator());
        statement.bindLong(7, entity.getESlideIndicatorType());
        statement.bindLong(8, entity.getEDividerType());
        bindText(statement, 9, entity.getEPadding());
        bindText(statement, 10, entity.getEMargin());
        bindText(statement, 11, entity.getEHeaderPadding());
        bindText(statement, 12, entity.getEHeaderMargin());
        bindText(statement, 13, entity.getEFgColor());
        bindText(statement, 14, entity.getEBgColor());
        bindText(statement, 15, entity.getEBgPic());
        if (entity.getEBgAlpha() == null) {
          statement.bindNull(16);
        } else {
          statement.bindDouble(16, entity.getEBgAlpha());
        }
        statement.bindLong(17, entity.getERowCount());
        statement.bindLong(18, entity.getEColumnCount());
        statement.bindDouble(19, entity.getEVisibleItemCount());
        statement.bindLong(20, entity.getEOrientation());
        statement.bindLong(21, entity.getEIconWidth());
        statement.bindLong(22, entity.getEIconHeight());
        bindText(statement, 23, entity.getEIconRadius());
        bindText(statement, 24, entity.getERadius());
        statement.bindLong(25, entity.getEShowHeader());
        statement.bindLong(26, entity.getEShowIcon());
        statement.bindLong(27, entity.getEShowTitle());
        statement.bindLong(28, entity.getEShowAllTitle());
        statement.bindLong(29, entity.getEShowAllCount());
        statement.bindLong(30, entity.getEShowAllItem());
        statement.bindLong(31, entity.getEShowHeaderItem());
        bindText(statement, 32, entity.getEHeaderItemPic());
        statement.bindLong(33, entity.getIViewType());
        bindText(statement, 34, entity.getIRadius());
        statement.bindDouble(35, entity.getIRatio());
        statement.bindLong(36, entity.getIWidth());
        statement.bindLong(37, entity.getIHeight());
        statement.bindLong(38, entity.getIMediaWidth());
        statement.bindLong(39, entity.getIMediaHeight());
        bindText(statement, 40, entity.getIMediaRadius());
        statement.bindLong(41, entity.getIMediaPosition());
        statement.bindLong(42, entity.getIContentPosition());
        bindText(statement, 43, entity.getIContentMargin());
        bindText(statement, 44, entity.getIPadding());
        bindText(statement, 45, entity.getIMargin());
        bindText(statement, 46, entity.getIBgColor());
        if (entity.getIBgAlpha() == null) {
          statement.bindNull(47);
        } else {
          statement.bindDouble(47, entity.getIBgAlpha());
        }
        statement.bindDouble(48, entity.getIStrokeSize());
        bindText(statement, 49, entity.getIStrokeColor());
        bindText(statement, 50, entity.getITitleColor());
        bindText(statement, 51, entity.getIDescColor());
        bindText(statement, 52, entity.getIDesc2Color());
        statement.bindLong(53, entity.getITitleIsBold());
        statement.bindDouble(54, entity.getITitleSize());
        statement.bindDouble(55, entity.getIDescSize());
        statement.bindDouble(56, entity.getIDesc2Size());
        bindText(statement, 57, entity.getITitleIcon());
        bindText(statement, 58, entity.getIDescIcon());
        bindText(statement, 59, entity.getIDesc2Icon());
        statement.bindLong(60, entity.getIShowMedia());
        statement.bindLong(61, entity.getIShowTypeIcon());
        statement.bindLong(62, entity.getIShowSource());
        statement.bindLong(63, entity.getIShowTitle());
        statement.bindLong(64, entity.getIShowDesc());
        statement.bindLong(65, entity.getIShowDesc2());
        statement.bindLong(66, entity.getIShowPrice());
        statement.bindLong(67, entity.getIShowOff());
        statement.bindLong(68, entity.getIShowRate());
        statement.bindLong(69, entity.getIShowBadge());
        bindText(statement, 70, entity.getIBadgePic());
        statement.bindLong(71, entity.getIBadgePosition());
        statement.bindDouble(72, entity.getIBadgePercent());
        bindText(statement, 73, entity.getIBadgeMargin());
        statement.bindLong(74, entity.getIShowProgress());
        statement.bindLong(75, entity.getIProgressType());
        statement.bindLong(76, entity.getIProgressPosition());
        statement.bindDouble(77, entity.getIProgressThickness());
        statement.bindDouble(78, entity.getIProgressPercent());
        bindText(statement, 79, entity.getIProgressColor());
        bindText(statement, 80, entity.getIProgressBgColor());
        bindText(statement, 81, entity.getIProgressMargin());
        statement.bindLong(82, entity.getLastChange());
        statement.bindLong(83, entity.getTabletTypeView());
        // The game map's item coordinates, as JSON (read back by ContentRepository.getPageConfig).
        bindText(statement, 84, entity.getItemsCoord() == null ? null : kotlinx.serialization.json.Json.Default.encodeToString(kotlinx.serialization.builtins.BuiltinSerializersKt.ListSerializer(app.model.ItemCoord.Companion.serializer()), entity.getItemsCoord()));
      }
    };
  }

  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public Object insertAll(final List<PageConfig> configs, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        __insertionAdapter.insert(configs);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, $completion);
  }

  @Override
  public Object getLastChange(final Continuation<? super Long> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(lastChange) FROM PageConfig", 0);
    final android.os.CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, () -> {
      final android.database.Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // No rows (or only NULLs) reads as 0, so the first sync asks for everything.
        return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getLong(0) : 0L;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, $completion);
  }
}
