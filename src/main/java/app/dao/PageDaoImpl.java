/*
 * Implements the page store on a Room database with four tables: Page, PageElement, PageItem and
 * PageSeen. Rows are written through insert-or-replace adapters, removed through reusable DELETE
 * statements or ad hoc UPDATE/DELETE SQL, and read back through cursors mapped into model objects.
 * Each write and each one-shot read goes through CoroutinesRoom.execute, so the caller suspends on
 * its Continuation while the work runs on Room's executors, and each write also opens its own
 * transaction. Nested objects such as page config, header, streams and pricing become JSON text
 * through EntityJsonMapper on write and are parsed back on read. Observers get LiveData that
 * reruns its query whenever the watched table changes.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;

import app.converter.EntityJsonMapper;

import com.norletor.mahak.model.Page;
import com.norletor.mahak.model.PageElement;
import com.norletor.mahak.model.PageItem;
import com.norletor.mahak.model.PageSeen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

/**
 * Holds one adapter or shared statement per fixed write query, all built once in the constructor
 * against the same database. Callers then only bind values and run them. The ad hoc SQL in
 * executeUpdate is the exception and is compiled fresh on every call.
 */
public final class PageDaoImpl implements PageDao {
    /**
     * Database that every query, statement and transaction here runs against. The adapters and
     * shared statements below are created from it, so they are tied to this one database and can't
     * be pointed at another.
     */
    private final androidx.room.RoomDatabase __db;
    /**
     * Insert-or-replace writers, one per entity table, each pairing an SQL string with a bind
     * method. EntityInsertionAdapter acquires its compiled statement, binds one entity, executes
     * the insert and releases the statement, so the bind index order must match the column list in
     * its SQL.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfPage;
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfPageElement;
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfPageItem;
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfPageSeen;
    /**
     * Reusable DELETE statements. Each call acquires one, binds it, runs it and releases it. If a
     * second call acquires while the shared instance is still out, SharedSQLiteStatement hands
     * that call a freshly compiled statement instead of blocking.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAllPages;
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeletePage;
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteElementsByPage;
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAllElements;
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteElement;
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteItemsByPage;
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteItemsByElement;
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAllItems;
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteItem;
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteItemsById;

    /**
     * Only builds the SQL holders. Room compiles each statement on its first acquire rather than
     * here, so constructing the DAO touches no connection. Every holder is final and created
     * before any method can run, so no method sees a null field.
     */
    public PageDaoImpl(androidx.room.RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfPage = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // Nine placeholders fill the nine listed columns in order. OR REPLACE means a row
                // that collides on the table's primary or unique key is deleted and rewritten
                // instead of failing the insert, so inserting the same page twice leaves one row
                // holding the newer values.
                return "INSERT OR REPLACE INTO `Page` (`id`,`type`,`userId`,`lang`,`pageConfig`,`header`,`footer`,`fab`,`story`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                // The library calls this Object overload. The cast routes to the typed overload
                // below, so handing the adapter anything but a Page fails with ClassCastException
                // before any value is bound.
                bind(statement, (Page) object);
            }

            // Binds id, type and userId as longs and lang as text, without a null check, so lang
            // must be non-null. Positions 5 to 9 carry the five nested parts as JSON text.
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Page entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getType());
                statement.bindLong(3, entity.getUserId());
                statement.bindString(4, entity.getLang());
                // Each nested part is converted by the shared mapper. When the mapper yields null
                // for a part, that column is bound to SQL NULL. The read path in observePageByUser
                // sees that NULL through isNull and passes null to the matching fromJson call. For
                // example, a page whose footer converts to null is stored with footer NULL and
                // read back as fromJsonPageFooter(null).
                EntityJsonMapper mapper = EntityJsonMapper.INSTANCE;
                String jsonPageConfig = mapper.toJsonPageConfig(entity.getPageConfig());
                if (jsonPageConfig == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, jsonPageConfig);
                }
                String jsonPageHeader = mapper.toJsonPageHeader(entity.getHeader());
                if (jsonPageHeader == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, jsonPageHeader);
                }
                String jsonPageFooter = mapper.toJsonPageFooter(entity.getFooter());
                if (jsonPageFooter == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, jsonPageFooter);
                }
                String jsonFab = mapper.toJsonFab(entity.getFab());
                if (jsonFab == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, jsonFab);
                }
                String jsonPageStory = mapper.toJsonPageStory(entity.getStory());
                if (jsonPageStory == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, jsonPageStory);
                }
            }
        };
        this.__insertionAdapterOfPageElement = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // Twenty-two placeholders map one to one onto the listed columns. Indexes in the
                // bind method below must stay in this order: adding a column means adding it both
                // here and there at the same position.
                return "INSERT OR REPLACE INTO `PageElement` (`id`,`elementId`,`pageId`,`pageType`,`classId`,`type`,`title`,`desc`,`icon`,`action`,`priority`,`totalCount`,`configId`,`viewType`,`eAllPic`,`publishState`,`readOnly`,`lang`,`showType`,`eBgPic`,`eBgColor`,`itemCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                // Casts to PageElement and delegates, so any other object type passed to insert
                // throws ClassCastException.
                bind(statement, (PageElement) object);
            }

            // Numeric fields are always bound as longs. The text fields title, desc, icon, action,
            // eAllPic, eBgPic and eBgColor may be null and get SQL NULL. lang at position 18 is
            // bound with bindString directly, so it must be non-null.
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, PageElement entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getElementId());
                statement.bindLong(3, entity.getPageId());
                statement.bindLong(4, entity.getPageType());
                statement.bindLong(5, entity.getClassId());
                statement.bindLong(6, entity.getType());
                if (entity.getTitle() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getTitle());
                }
                if (entity.getDesc() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getDesc());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getIcon());
                }
                if (entity.getAction() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getAction());
                }
                // Positions 11 to 14 are priority, totalCount, configId and viewType. The read
                // side orders elements by classId then priority, so this value decides an
                // element's place within its class.
                statement.bindLong(11, entity.getPriority());
                statement.bindLong(12, entity.getTotalCount());
                statement.bindLong(13, entity.getConfigId());
                statement.bindLong(14, entity.getViewType());
                if (entity.getEAllPic() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getEAllPic());
                }
                statement.bindLong(16, entity.getPublishState());
                statement.bindLong(17, entity.getReadOnly());
                // The unchecked lang binding: the read queries filter on lang, so an element
                // stored here is only found again when queried with this exact string.
                statement.bindString(18, entity.getLang());
                statement.bindLong(19, entity.getShowType());
                if (entity.getEBgPic() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getEBgPic());
                }
                if (entity.getEBgColor() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getEBgColor());
                }
                statement.bindLong(22, entity.getItemCount());
            }
        };
        this.__insertionAdapterOfPageItem = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // Twenty-five placeholders, matching the listed PageItem columns in order. The
                // bind method below fills positions 1 through 25 to match.
                return "INSERT OR REPLACE INTO `PageItem` (`id`,`pageId`,`pageType`,`elementId`,`lang`,`title`,`desc`,`desc2`,`pic`,`stream`,`action`,`fileType`,`itemType`,`dyType`,`pricing`,`rate`,`showBadge`,`progress`,`priority`,`source`,`attachments`,`bookmarkConfs`,`relId`,`visibleStatus`,`clickAudio`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                // Casts to PageItem and delegates. insertPages also routes every list element
                // through here, so each element must be a PageItem.
                bind(statement, (PageItem) object);
            }

            // Key columns id, pageId, pageType and elementId are bound as longs, and lang as text
            // without a null check. Plain text fields title, desc, desc2, pic, action and
            // clickAudio become NULL when null.
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, PageItem entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getPageId());
                statement.bindLong(3, entity.getPageType());
                statement.bindLong(4, entity.getElementId());
                statement.bindString(5, entity.getLang());
                if (entity.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTitle());
                }
                if (entity.getDesc() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDesc());
                }
                if (entity.getDesc2() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getDesc2());
                }
                if (entity.getPic() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getPic());
                }
                // Five nested parts go through the mapper as JSON text: stream, pricing, source,
                // attachments and bookmarkConfs. A null conversion result is stored as SQL NULL,
                // the same rule as for Page.
                EntityJsonMapper mapper = EntityJsonMapper.INSTANCE;
                String jsonStream = mapper.toJsonStream(entity.getStream());
                if (jsonStream == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, jsonStream);
                }
                if (entity.getAction() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getAction());
                }
                statement.bindLong(12, entity.getFileType());
                statement.bindLong(13, entity.getItemType());
                statement.bindLong(14, entity.getDyType());
                String jsonPricing = mapper.toJsonPricing(entity.getPricing());
                if (jsonPricing == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, jsonPricing);
                }
                // rate is written with bindDouble but read back with getFloat, so a stored value
                // comes back narrowed to float precision. For example, 4.7 returns as the nearest
                // float to 4.7 rather than the exact double.
                statement.bindDouble(16, entity.getRate());
                statement.bindLong(17, entity.getShowBadge());
                statement.bindLong(18, entity.getProgress());
                statement.bindLong(19, entity.getPriority());
                String jsonSource = mapper.toJsonSource(entity.getSource());
                if (jsonSource == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, jsonSource);
                }
                String jsonAttachmentList = mapper.toJsonAttachment(entity.getAttachments());
                if (jsonAttachmentList == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, jsonAttachmentList);
                }
                String jsonBookmarkConfList = mapper.toJsonBookmarkConfList(entity.getBookmarkConfs());
                if (jsonBookmarkConfList == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, jsonBookmarkConfList);
                }
                // relId and visibleStatus are plain numbers. The queries shown here never filter
                // on them, so they only ride along into the PageItem built on read.
                statement.bindLong(23, entity.getRelId());
                statement.bindLong(24, entity.getVisibleStatus());
                if (entity.getClickAudio() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getClickAudio());
                }
            }
        };
        this.__insertionAdapterOfPageSeen = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // Five columns: pageId, pageType, pageTitle, time and isPublished. No language or
                // owner column exists, which is why updatePageSeen matches on pageType and pageId
                // alone.
                return "INSERT OR REPLACE INTO `PageSeen` (`pageId`,`pageType`,`pageTitle`,`time`,`isPublished`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object object) {
                bind(statement, (PageSeen) object);
            }

            // pageTitle is bound with bindString without a null check, so it must be non-null.
            // isPublished() is bound as a long and read back with getInt in getPageSeen.
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, PageSeen entity) {
                statement.bindLong(1, entity.getPageId());
                statement.bindLong(2, entity.getPageType());
                statement.bindString(3, entity.getPageTitle());
                statement.bindLong(4, entity.getTime());
                statement.bindLong(5, entity.isPublished());
            }
        };
        this.__preparedStmtOfDeleteAllPages = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM page";
            }
        };
        this.__preparedStmtOfDeletePage = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches one page by all four key parts. updatePageProgress binds them in this
                // order: type, id, userId, lang.
                return "DELETE FROM page WHERE type = ? AND id = ? AND userId = ? AND lang = ?";
            }
        };
        this.__preparedStmtOfDeleteElementsByPage = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Clears every element of one page in one language. deletePages binds pageType,
                // pageId and lang in that order.
                return "DELETE FROM PageElement WHERE pageType = ? AND pageId = ? AND lang = ?";
            }
        };
        this.__preparedStmtOfDeleteAllElements = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM PageElement";
            }
        };
        this.__preparedStmtOfDeleteElement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes a single element, identified by page, elementId and language.
                // updatePageStatus binds these four values.
                return "DELETE FROM pageelement WHERE pageType = ? AND pageId = ? AND elementId = ? AND lang = ?";
            }
        };
        this.__preparedStmtOfDeleteItemsByPage = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Clears every item of one page in one language, across all of its elements.
                // loadPageItems binds these three values.
                return "DELETE FROM PageItem WHERE pageType = ? AND pageId = ? AND lang = ?";
            }
        };
        this.__preparedStmtOfDeleteItemsByElement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Clears the items of one element of one page in one language. deletePageSeen
                // binds these four values.
                return "DELETE FROM PageItem WHERE pageType = ? AND pageId = ? AND elementId = ? AND lang = ?";
            }
        };
        this.__preparedStmtOfDeleteAllItems = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM PageItem";
            }
        };
        this.__preparedStmtOfDeleteItem = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes a single item matched by all five key parts. updateItem binds these
                // values.
                return "DELETE FROM PageItem WHERE pageType = ? AND pageId = ? AND elementId = ? AND id = ? AND lang = ?";
            }
        };
        this.__preparedStmtOfDeleteItemsById = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches items by type, item id and language only, with no pageId or elementId.
                // Every item carrying that id under any page or element of the type is removed.
                // deleteItems binds these three values.
                return "DELETE FROM PageItem WHERE pageType = ? AND id = ? AND lang = ?";
            }
        };
    }

    /**
     * Room asks each DAO which type converter classes it needs. None are listed because every JSON
     * conversion is called inline through EntityJsonMapper.INSTANCE.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * true asks Room to run the callable in its transaction context. The explicit begin and end
     * below still delimit the actual write.
     */
    @Override
    public Object insertPage(final Page page, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // setTransactionSuccessful comes only after the insert returns. If the insert
                // throws, the flag is never set and endTransaction in the finally rolls the write
                // back. The return inside try still runs the finally, so the transaction always
                // ends.
                PageDaoImpl.this.__db.beginTransaction();
                try {
                    PageDaoImpl.this.__insertionAdapterOfPage.insert(page);
                    PageDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    PageDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Inserts the raw list through the PageItem adapter, one row per element inside a single
     * transaction, so either all rows commit or none do. Elements must be PageItem or the cast in
     * the bridge method throws and the whole batch rolls back. An empty list writes nothing and
     * still commits.
     */
    @Override
    public Object insertPages(final List list, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                PageDaoImpl.this.__db.beginTransaction();
                try {
                    PageDaoImpl.this.__insertionAdapterOfPageItem.insert(list);
                    PageDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    PageDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Inserts or replaces one PageItem row in its own transaction, using the same adapter and
     * column order as insertPages.
     */
    @Override
    public Object insertItem(final PageItem pageItem, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                PageDaoImpl.this.__db.beginTransaction();
                try {
                    PageDaoImpl.this.__insertionAdapterOfPageItem.insert(pageItem);
                    PageDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    PageDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Inserts or replaces one PageElement row. observePages and fetchPagesCount can then read it
     * back, and observers of pageelement rerun.
     */
    @Override
    public Object insertElement(final PageElement pageElement, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                PageDaoImpl.this.__db.beginTransaction();
                try {
                    PageDaoImpl.this.__insertionAdapterOfPageElement.insert(pageElement);
                    PageDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    PageDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Inserts or replaces one PageSeen row. A later updatePageSeen only stamps time on rows that
     * already exist, so a seen record must be inserted here first.
     */
    @Override
    public Object insertPageSeen(final PageSeen pageSeen, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                PageDaoImpl.this.__db.beginTransaction();
                try {
                    PageDaoImpl.this.__insertionAdapterOfPageSeen.insert(pageSeen);
                    PageDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    PageDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /** Deletes the stored page with this id. */
    @Override
    public Object deletePage(final int id, kotlin.coroutines.Continuation continuation) {
        // id is boxed as an Integer and bound through Number.longValue in executeUpdate. Only id
        // is matched, so pages of every type, owner and language that share this id are all
        // removed.
        return executeUpdate("DELETE FROM page WHERE id = ?", new Object[]{id}, continuation);
    }

    /** Deletes the stored pages of this type and owner (typeId, the userId column) in this language. */
    @Override
    public Object deleteAll(final int type, final long typeId, final String lang, kotlin.coroutines.Continuation continuation) {
        // executeUpdate binds the three values by position. For example, deleteAll(2, 15L, "en")
        // gives bindLong(1, 2), bindLong(2, 15) and bindString(3, "en"), matching type, userId and
        // lang.
        return executeUpdate("DELETE FROM page WHERE type = ? AND userId = ? AND lang = ?", new Object[]{type, typeId, lang}, continuation);
    }

    /** Stamps the seen record of this page with the current time (PageSeen keeps no owner or language). */
    @Override
    public Object updatePageSeen(final int type, final long typeId, final long pageId, final String lang, kotlin.coroutines.Continuation continuation) {
        // Time is stored in whole seconds: integer division drops the milliseconds. For example, a
        // clock reading of 12,345 ms stores 12. If no PageSeen row has this pageType and pageId,
        // nothing is updated and no row is created.
        return executeUpdate("UPDATE PageSeen SET time = ? WHERE pageType = ? AND pageId = ?", new Object[]{System.currentTimeMillis() / 1000, type, pageId}, continuation);
    }

    /** Runs one UPDATE or DELETE with its values bound as parameters, in a transaction. */
    private Object executeUpdate(final String sql, final Object[] args, kotlin.coroutines.Continuation continuation) {
        // Shares the same write path as the other writers: suspend on the Continuation, run on
        // Room's transaction executor, and return Unit on success.
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // Compiles the SQL afresh on every call instead of reusing a shared statement, so
                // each ad hoc query costs one compile. The statement is closed in the finally
                // below.
                androidx.sqlite.db.SupportSQLiteStatement statement = PageDaoImpl.this.__db.compileStatement(sql);
                // SQLite parameters are 1-based, hence i + 1. Strings are bound as text and
                // anything else is treated as a Number and bound as a long. Each entry must
                // therefore be a String or a non-null Number; a Double loses its fraction through
                // longValue, and a Boolean fails the cast.
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof String) statement.bindString(i + 1, (String) args[i]);
                    else statement.bindLong(i + 1, ((Number) args[i]).longValue());
                }
                // Binding happens before the transaction starts because it only fills the compiled
                // statement and does not touch the database.
                PageDaoImpl.this.__db.beginTransaction();
                try {
                    // The affected-row count is discarded, so matching zero rows completes
                    // normally, just like matching many.
                    statement.executeUpdateDelete();
                    PageDaoImpl.this.__db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    PageDaoImpl.this.__db.endTransaction();
                    // Closes the statement after the transaction has ended. SupportSQLiteStatement
                    // is Closeable, and an IOException from close is swallowed so it can't replace
                    // the result or an earlier exception.
                    try {
                        statement.close();
                    } catch (java.io.IOException ignored) {
                    }
                }
            }
        }, continuation);
    }

    /**
     * Deletes the PageElement rows of one page in one language. Page and PageItem rows are left as
     * they are. Binding happens before the try, and the outer finally releases the shared
     * statement whether the delete succeeds or throws, so later calls can reuse it.
     */
    @Override
    public Object deletePages(final int pageType, final long pageId, final String lang, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // acquire returns the shared compiled statement, or a new one if another call
                // holds it. Values are bound in the order pageType, pageId, lang to match the
                // WHERE clause.
                androidx.sqlite.db.SupportSQLiteStatement acquire = PageDaoImpl.this.__preparedStmtOfDeleteElementsByPage.acquire();
                acquire.bindLong(1, pageType);
                acquire.bindLong(2, pageId);
                acquire.bindString(3, lang);
                try {
                    PageDaoImpl.this.__db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        PageDaoImpl.this.__db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        PageDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    // Release must run even on failure. Otherwise the shared slot stays marked in
                    // use and every later call compiles a fresh statement.
                    PageDaoImpl.this.__preparedStmtOfDeleteElementsByPage.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Deletes the single PageElement row matching pageType, pageId, elementId and lang. It writes
     * no other column. The same acquire, transaction and release pattern as deletePages applies.
     */
    @Override
    public Object updatePageStatus(final int pageType, final long pageId, final long elementId, final String lang, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                androidx.sqlite.db.SupportSQLiteStatement acquire = PageDaoImpl.this.__preparedStmtOfDeleteElement.acquire();
                acquire.bindLong(1, pageType);
                acquire.bindLong(2, pageId);
                acquire.bindLong(3, elementId);
                acquire.bindString(4, lang);
                try {
                    PageDaoImpl.this.__db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        PageDaoImpl.this.__db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        PageDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    PageDaoImpl.this.__preparedStmtOfDeleteElement.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Deletes PageItem rows by pageType, item id and lang. Page and element are not part of the
     * match, so one call can remove items from several pages of that type.
     */
    @Override
    public Object deleteItems(final int pageType, final long id, final String lang, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                androidx.sqlite.db.SupportSQLiteStatement acquire = PageDaoImpl.this.__preparedStmtOfDeleteItemsById.acquire();
                acquire.bindLong(1, pageType);
                acquire.bindLong(2, id);
                acquire.bindString(3, lang);
                try {
                    PageDaoImpl.this.__db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        PageDaoImpl.this.__db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        PageDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    PageDaoImpl.this.__preparedStmtOfDeleteItemsById.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Deletes the one PageItem row matching all five key parts. Zero matches leaves the table
     * unchanged and still commits.
     */
    @Override
    public Object updateItem(final int pageType, final long pageId, final long elementId, final long id, final String lang, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                androidx.sqlite.db.SupportSQLiteStatement acquire = PageDaoImpl.this.__preparedStmtOfDeleteItem.acquire();
                acquire.bindLong(1, pageType);
                acquire.bindLong(2, pageId);
                acquire.bindLong(3, elementId);
                acquire.bindLong(4, id);
                acquire.bindString(5, lang);
                try {
                    PageDaoImpl.this.__db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        PageDaoImpl.this.__db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        PageDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    PageDaoImpl.this.__preparedStmtOfDeleteItem.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Deletes every PageItem row of one element of one page in one language. The PageSeen table is
     * not touched.
     */
    @Override
    public Object deletePageSeen(final int pageType, final long pageId, final long elementId, final String lang, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                androidx.sqlite.db.SupportSQLiteStatement acquire = PageDaoImpl.this.__preparedStmtOfDeleteItemsByElement.acquire();
                acquire.bindLong(1, pageType);
                acquire.bindLong(2, pageId);
                acquire.bindLong(3, elementId);
                acquire.bindString(4, lang);
                try {
                    PageDaoImpl.this.__db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        PageDaoImpl.this.__db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        PageDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    PageDaoImpl.this.__preparedStmtOfDeleteItemsByElement.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Returns LiveData over one window of elements. The query and its parameters are bound once
     * here, so a different page, language or window needs a new call and a new LiveData.
     */
    @Override
    public LiveData<List<PageElement>> observePages(int pageType, long pageId, String lang, int limit, int offset) {
        // Rows are sorted by classId, then by priority within each class. LIMIT and OFFSET select
        // the window: limit 20 with offset 40 yields the 41st to 60th rows of that order. SQLite
        // treats a negative LIMIT as no upper bound.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM pageelement WHERE pageType = ? AND pageId = ? AND lang = ? ORDER BY classId, priority LIMIT ? OFFSET ?", 5);
        acquire.bindLong(1, pageType);
        acquire.bindLong(2, pageId);
        acquire.bindString(3, lang);
        acquire.bindLong(4, limit);
        acquire.bindLong(5, offset);
        // Room reruns the callable whenever the pageelement table is written while the LiveData
        // has an active observer. false means each rerun is not wrapped in a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"pageelement"}, false, new Callable<List<PageElement>>() {
            @Override
            public List<PageElement> call() {
                // Runs the bound query on Room's query executor. No cancellation signal is passed
                // because the LiveData owns the lifetime of the query.
                Cursor cursor = androidx.room.util.DBUtil.query(PageDaoImpl.this.__db, acquire, false, null);
                try {
                    // Column positions are looked up by name once per run. If the table lacks any
                    // of them, getColumnIndexOrThrow throws and the cursor is still closed by the
                    // finally.
                    int indexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    int indexOfPageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
                    int indexOfPageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageType");
                    int indexOfClassId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "classId");
                    int indexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int indexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int indexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    int indexOfIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                    int indexOfAction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "action");
                    int indexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    int indexOfTotalCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    int indexOfConfigId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "configId");
                    int indexOfViewType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "viewType");
                    int indexOfEAllPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "eAllPic");
                    int indexOfPublishState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "publishState");
                    int indexOfReadOnly = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "readOnly");
                    int indexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    int indexOfShowType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "showType");
                    int indexOfEBgPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "eBgPic");
                    int indexOfEBgColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "eBgColor");
                    int indexOfItemCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "itemCount");
                    // Presized to the row count. A page with no matching elements yields an empty
                    // list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Arguments follow the PageElement constructor's order, not the table's
                        // column order. Nullable text columns are checked with isNull so SQL NULL
                        // becomes Java null, while lang is read directly with getString.
                        arrayList.add(new PageElement(cursor.getLong(indexOfId), cursor.getLong(indexOfElementId), cursor.getLong(indexOfPageId), cursor.getInt(indexOfPageType), cursor.getLong(indexOfClassId), cursor.getInt(indexOfType), cursor.isNull(indexOfTitle) ? null : cursor.getString(indexOfTitle), cursor.isNull(indexOfDesc) ? null : cursor.getString(indexOfDesc), cursor.isNull(indexOfIcon) ? null : cursor.getString(indexOfIcon), cursor.isNull(indexOfAction) ? null : cursor.getString(indexOfAction), cursor.getInt(indexOfPriority), cursor.getInt(indexOfTotalCount), cursor.getLong(indexOfConfigId), cursor.getInt(indexOfViewType), cursor.isNull(indexOfEAllPic) ? null : cursor.getString(indexOfEAllPic), cursor.getInt(indexOfPublishState), cursor.getInt(indexOfReadOnly), cursor.getString(indexOfLang), cursor.getInt(indexOfShowType), cursor.isNull(indexOfEBgPic) ? null : cursor.getString(indexOfEBgPic), cursor.isNull(indexOfEBgColor) ? null : cursor.getString(indexOfEBgColor), cursor.getInt(indexOfItemCount)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            // The query object is reused on every rerun, so it can't be released inside call. It
            // goes back to Room's pool only when this callable is garbage-collected.
            @Override
            protected void finalize() {
                acquire.release();
            }
        });
    }

    /**
     * Runs the same windowed element query as observePages, but once, and returns the
     * List<PageElement> itself through the Continuation rather than a count. The query is released
     * in the finally after that single run.
     */
    @Override
    public Object fetchPagesCount(int pageType, long pageId, String lang, int limit, int offset, kotlin.coroutines.Continuation continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM pageelement WHERE pageType = ? AND pageId = ? AND lang = ? ORDER BY classId, priority LIMIT ? OFFSET ?", 5);
        acquire.bindLong(1, pageType);
        acquire.bindLong(2, pageId);
        acquire.bindString(3, lang);
        acquire.bindLong(4, limit);
        acquire.bindLong(5, offset);
        // false skips the transaction. The cancellation signal lets cancelling the calling
        // coroutine abort the running query.
        return CoroutinesRoom.execute(this.__db, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<List<PageElement>>() {
            @Override
            public List<PageElement> call() {
                Cursor cursor = androidx.room.util.DBUtil.query(PageDaoImpl.this.__db, acquire, false, null);
                try {
                    int indexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    int indexOfPageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
                    int indexOfPageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageType");
                    int indexOfClassId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "classId");
                    int indexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int indexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int indexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    int indexOfIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                    int indexOfAction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "action");
                    int indexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    int indexOfTotalCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    int indexOfConfigId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "configId");
                    int indexOfViewType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "viewType");
                    int indexOfEAllPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "eAllPic");
                    int indexOfPublishState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "publishState");
                    int indexOfReadOnly = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "readOnly");
                    int indexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    int indexOfShowType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "showType");
                    int indexOfEBgPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "eBgPic");
                    int indexOfEBgColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "eBgColor");
                    int indexOfItemCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "itemCount");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new PageElement(cursor.getLong(indexOfId), cursor.getLong(indexOfElementId), cursor.getLong(indexOfPageId), cursor.getInt(indexOfPageType), cursor.getLong(indexOfClassId), cursor.getInt(indexOfType), cursor.isNull(indexOfTitle) ? null : cursor.getString(indexOfTitle), cursor.isNull(indexOfDesc) ? null : cursor.getString(indexOfDesc), cursor.isNull(indexOfIcon) ? null : cursor.getString(indexOfIcon), cursor.isNull(indexOfAction) ? null : cursor.getString(indexOfAction), cursor.getInt(indexOfPriority), cursor.getInt(indexOfTotalCount), cursor.getLong(indexOfConfigId), cursor.getInt(indexOfViewType), cursor.isNull(indexOfEAllPic) ? null : cursor.getString(indexOfEAllPic), cursor.getInt(indexOfPublishState), cursor.getInt(indexOfReadOnly), cursor.getString(indexOfLang), cursor.getInt(indexOfShowType), cursor.isNull(indexOfEBgPic) ? null : cursor.getString(indexOfEBgPic), cursor.isNull(indexOfEBgColor) ? null : cursor.getString(indexOfEBgColor), cursor.getInt(indexOfItemCount)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    // Returns the query object to Room's pool after the cursor closes. It must not
                    // be used after this point.
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Counts the elements of one page in one language and returns the count as an Integer through
     * the Continuation.
     */
    @Override
    public Object loadPages(int pageType, long pageId, String lang, kotlin.coroutines.Continuation continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM pageelement WHERE pageType = ? AND pageId = ? AND lang = ?", 3);
        acquire.bindLong(1, pageType);
        acquire.bindLong(2, pageId);
        acquire.bindString(3, lang);
        return CoroutinesRoom.execute(this.__db, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = androidx.room.util.DBUtil.query(PageDaoImpl.this.__db, acquire, false, null);
                try {
                    // COUNT(*) always yields exactly one row, so the 0 fallback is only reached if
                    // the cursor is unexpectedly empty. A page with no elements returns 0 from the
                    // count itself.
                    return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : 0;
                } finally {
                    cursor.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Reads the one element matching pageType, pageId, elementId and lang, or returns null when
     * there is none.
     */
    @Override
    public Object getElement(int pageType, long pageId, long elementId, String lang, kotlin.coroutines.Continuation continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM pageelement WHERE pageType = ? AND pageId = ? AND elementId = ? AND lang = ?", 4);
        acquire.bindLong(1, pageType);
        acquire.bindLong(2, pageId);
        acquire.bindLong(3, elementId);
        acquire.bindString(4, lang);
        return CoroutinesRoom.execute(this.__db, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<PageElement>() {
            @Override
            public PageElement call() {
                PageElement pageElement;
                Cursor cursor = androidx.room.util.DBUtil.query(PageDaoImpl.this.__db, acquire, false, null);
                try {
                    int indexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    int indexOfPageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
                    int indexOfPageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageType");
                    int indexOfClassId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "classId");
                    int indexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int indexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int indexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    int indexOfIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                    int indexOfAction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "action");
                    int indexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    int indexOfTotalCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
                    int indexOfConfigId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "configId");
                    int indexOfViewType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "viewType");
                    int indexOfEAllPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "eAllPic");
                    int indexOfPublishState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "publishState");
                    int indexOfReadOnly = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "readOnly");
                    int indexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    int indexOfShowType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "showType");
                    int indexOfEBgPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "eBgPic");
                    int indexOfEBgColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "eBgColor");
                    int indexOfItemCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "itemCount");
                    // Only the first row is mapped. Any further matching rows are ignored, and an
                    // empty result gives null.
                    if (cursor.moveToFirst()) {
                        pageElement = new PageElement(cursor.getLong(indexOfId), cursor.getLong(indexOfElementId), cursor.getLong(indexOfPageId), cursor.getInt(indexOfPageType), cursor.getLong(indexOfClassId), cursor.getInt(indexOfType), cursor.isNull(indexOfTitle) ? null : cursor.getString(indexOfTitle), cursor.isNull(indexOfDesc) ? null : cursor.getString(indexOfDesc), cursor.isNull(indexOfIcon) ? null : cursor.getString(indexOfIcon), cursor.isNull(indexOfAction) ? null : cursor.getString(indexOfAction), cursor.getInt(indexOfPriority), cursor.getInt(indexOfTotalCount), cursor.getLong(indexOfConfigId), cursor.getInt(indexOfViewType), cursor.isNull(indexOfEAllPic) ? null : cursor.getString(indexOfEAllPic), cursor.getInt(indexOfPublishState), cursor.getInt(indexOfReadOnly), cursor.getString(indexOfLang), cursor.getInt(indexOfShowType), cursor.isNull(indexOfEBgPic) ? null : cursor.getString(indexOfEBgPic), cursor.isNull(indexOfEBgColor) ? null : cursor.getString(indexOfEBgColor), cursor.getInt(indexOfItemCount));
                    } else {
                        pageElement = null;
                    }
                    return pageElement;
                } finally {
                    cursor.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Reads, and does not write, the PageItem matching all five key parts, returning it or null.
     * It uses the same single-row pattern as getElement.
     */
    @Override
    public Object updateElement(final int pageType, final long pageId, final long elementId, final long id, final String lang, kotlin.coroutines.Continuation continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM pageitem WHERE pageType = ? AND pageId = ? AND elementId = ? AND id = ? AND lang = ?", 5);
        acquire.bindLong(1, pageType);
        acquire.bindLong(2, pageId);
        acquire.bindLong(3, elementId);
        acquire.bindLong(4, id);
        acquire.bindString(5, lang);
        return CoroutinesRoom.execute(this.__db, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<PageItem>() {
            @Override
            public PageItem call() {
                PageItem pageItem;
                Cursor cursor = androidx.room.util.DBUtil.query(PageDaoImpl.this.__db, acquire, false, null);
                try {
                    int indexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexOfPageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
                    int indexOfPageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageType");
                    int indexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    int indexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    int indexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int indexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    int indexOfDesc2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc2");
                    int indexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    int indexOfStream = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    int indexOfAction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "action");
                    int indexOfFileType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
                    int indexOfItemType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "itemType");
                    int indexOfDyType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "dyType");
                    int indexOfPricing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    int indexOfRate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    int indexOfShowBadge = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "showBadge");
                    int indexOfProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int indexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    int indexOfSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "source");
                    int indexOfAttachments = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    int indexOfBookmarkConfs = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bookmarkConfs");
                    int indexOfRelId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "relId");
                    int indexOfVisibleStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "visibleStatus");
                    int indexOfClickAudio = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "clickAudio");
                    // Nested parts are parsed with the matching fromJson call. A NULL column is
                    // passed in as null. rate comes back through getFloat and lang through
                    // getString without a null check.
                    if (cursor.moveToFirst()) {
                        pageItem = new PageItem(cursor.getLong(indexOfId), cursor.getLong(indexOfPageId), cursor.getInt(indexOfPageType), cursor.getLong(indexOfElementId), cursor.getString(indexOfLang), cursor.isNull(indexOfTitle) ? null : cursor.getString(indexOfTitle), cursor.isNull(indexOfDesc) ? null : cursor.getString(indexOfDesc), cursor.isNull(indexOfDesc2) ? null : cursor.getString(indexOfDesc2), cursor.isNull(indexOfPic) ? null : cursor.getString(indexOfPic), EntityJsonMapper.INSTANCE.fromJsonStream(cursor.isNull(indexOfStream) ? null : cursor.getString(indexOfStream)), cursor.isNull(indexOfAction) ? null : cursor.getString(indexOfAction), cursor.getInt(indexOfFileType), cursor.getInt(indexOfItemType), cursor.getInt(indexOfDyType), EntityJsonMapper.INSTANCE.fromJsonPricing(cursor.isNull(indexOfPricing) ? null : cursor.getString(indexOfPricing)), cursor.getFloat(indexOfRate), cursor.getInt(indexOfShowBadge), cursor.getInt(indexOfProgress), cursor.getInt(indexOfPriority), EntityJsonMapper.INSTANCE.fromJsonSource(cursor.isNull(indexOfSource) ? null : cursor.getString(indexOfSource)), EntityJsonMapper.INSTANCE.fromJsonAttachment(cursor.isNull(indexOfAttachments) ? null : cursor.getString(indexOfAttachments)), EntityJsonMapper.INSTANCE.fromJsonBookmarkConfList(cursor.isNull(indexOfBookmarkConfs) ? null : cursor.getString(indexOfBookmarkConfs)), cursor.getLong(indexOfRelId), cursor.getInt(indexOfVisibleStatus), cursor.isNull(indexOfClickAudio) ? null : cursor.getString(indexOfClickAudio));
                    } else {
                        pageItem = null;
                    }
                    return pageItem;
                } finally {
                    cursor.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Deletes the Page row matching all four key parts. The parameters arrive as userId, lang,
     * type, id but are bound as type, id, userId, lang to follow the WHERE clause of the shared
     * statement.
     */
    @Override
    public Object updatePageProgress(final long userId, final String lang, final int type, final long id, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // Binding follows the statement's placeholder order, not the method's parameter
                // order. For example, updatePageProgress(7L, "en", 1, 30L, c) binds type 1, id 30,
                // userId 7 and lang "en".
                androidx.sqlite.db.SupportSQLiteStatement acquire = PageDaoImpl.this.__preparedStmtOfDeletePage.acquire();
                acquire.bindLong(1, type);
                acquire.bindLong(2, id);
                acquire.bindLong(3, userId);
                acquire.bindString(4, lang);
                try {
                    PageDaoImpl.this.__db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        PageDaoImpl.this.__db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        PageDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    PageDaoImpl.this.__preparedStmtOfDeletePage.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Emits the one page matching type, id, userId and lang, or null when none matches. It
     * re-emits after any write to the page table while observed. The parameters are fixed at this
     * call.
     */
    @Override
    public LiveData<Page> observePageByUser(long userId, String lang, int type, long id) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM page WHERE type = ? AND id = ? AND userId = ? AND lang = ?", 4);
        acquire.bindLong(1, type);
        acquire.bindLong(2, id);
        acquire.bindLong(3, userId);
        acquire.bindString(4, lang);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"page"}, false, new Callable<Page>() {
            @Override
            public Page call() {
                Page page;
                Cursor cursor = androidx.room.util.DBUtil.query(PageDaoImpl.this.__db, acquire, false, null);
                try {
                    int indexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int indexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int indexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    int indexOfPageConfig = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageConfig");
                    int indexOfHeader = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "header");
                    int indexOfFooter = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "footer");
                    int indexOfFab = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fab");
                    int indexOfStory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "story");
                    // Only the first matching row is used. The five nested parts are rebuilt from
                    // JSON, with a NULL column passed as null to its fromJson call.
                    if (cursor.moveToFirst()) {
                        page = new Page(cursor.getLong(indexOfId), cursor.getInt(indexOfType), cursor.getLong(indexOfUserId), cursor.getString(indexOfLang), EntityJsonMapper.INSTANCE.fromJsonPageConfig(cursor.isNull(indexOfPageConfig) ? null : cursor.getString(indexOfPageConfig)), EntityJsonMapper.INSTANCE.fromJsonPageHeader(cursor.isNull(indexOfHeader) ? null : cursor.getString(indexOfHeader)), EntityJsonMapper.INSTANCE.fromJsonPageFooter(cursor.isNull(indexOfFooter) ? null : cursor.getString(indexOfFooter)), EntityJsonMapper.INSTANCE.fromJsonFab(cursor.isNull(indexOfFab) ? null : cursor.getString(indexOfFab)), EntityJsonMapper.INSTANCE.fromJsonPageStory(cursor.isNull(indexOfStory) ? null : cursor.getString(indexOfStory)));
                    } else {
                        page = null;
                    }
                    return page;
                } finally {
                    cursor.close();
                }
            }

            // Releases the pooled query only when the callable is garbage-collected, because each
            // invalidation reruns the same bound query.
            @Override
            protected void finalize() {
                acquire.release();
            }
        });
    }

    /**
     * Deletes every PageItem row of one page in one language, across all of its elements, and
     * returns Unit. Page and PageElement rows remain.
     */
    @Override
    public Object loadPageItems(final int pageType, final long pageId, final String lang, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                androidx.sqlite.db.SupportSQLiteStatement acquire = PageDaoImpl.this.__preparedStmtOfDeleteItemsByPage.acquire();
                acquire.bindLong(1, pageType);
                acquire.bindLong(2, pageId);
                acquire.bindString(3, lang);
                try {
                    PageDaoImpl.this.__db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        PageDaoImpl.this.__db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        PageDaoImpl.this.__db.endTransaction();
                    }
                } finally {
                    PageDaoImpl.this.__preparedStmtOfDeleteItemsByPage.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * LiveData over one window of items belonging to a single element. Items are sorted by
     * priority, then LIMIT and OFFSET cut the window; limit 10 with offset 0 gives the ten lowest
     * priorities. It reruns whenever pageitem changes while observed.
     */
    @Override
    public LiveData<List<PageItem>> observeElements(int pageType, long pageId, long elementId, String lang, int limit, int offset) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM pageitem WHERE pageType = ? AND pageId = ? AND elementId = ? AND lang = ? ORDER BY priority LIMIT ? OFFSET ?", 6);
        acquire.bindLong(1, pageType);
        acquire.bindLong(2, pageId);
        acquire.bindLong(3, elementId);
        acquire.bindString(4, lang);
        acquire.bindLong(5, limit);
        acquire.bindLong(6, offset);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"pageitem"}, false, new Callable<List<PageItem>>() {
            @Override
            public List<PageItem> call() {
                Cursor cursor = androidx.room.util.DBUtil.query(PageDaoImpl.this.__db, acquire, false, null);
                try {
                    int indexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexOfPageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
                    int indexOfPageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageType");
                    int indexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    int indexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    int indexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int indexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    int indexOfDesc2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc2");
                    int indexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    int indexOfStream = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    int indexOfAction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "action");
                    int indexOfFileType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
                    int indexOfItemType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "itemType");
                    int indexOfDyType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "dyType");
                    int indexOfPricing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    int indexOfRate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    int indexOfShowBadge = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "showBadge");
                    int indexOfProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int indexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    int indexOfSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "source");
                    int indexOfAttachments = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    int indexOfBookmarkConfs = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bookmarkConfs");
                    int indexOfRelId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "relId");
                    int indexOfVisibleStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "visibleStatus");
                    int indexOfClickAudio = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "clickAudio");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Maps each row in the PageItem constructor's order. Rows stream into a
                        // list presized by getCount, so an element with no items yields an empty
                        // list.
                        arrayList.add(new PageItem(cursor.getLong(indexOfId), cursor.getLong(indexOfPageId), cursor.getInt(indexOfPageType), cursor.getLong(indexOfElementId), cursor.getString(indexOfLang), cursor.isNull(indexOfTitle) ? null : cursor.getString(indexOfTitle), cursor.isNull(indexOfDesc) ? null : cursor.getString(indexOfDesc), cursor.isNull(indexOfDesc2) ? null : cursor.getString(indexOfDesc2), cursor.isNull(indexOfPic) ? null : cursor.getString(indexOfPic), EntityJsonMapper.INSTANCE.fromJsonStream(cursor.isNull(indexOfStream) ? null : cursor.getString(indexOfStream)), cursor.isNull(indexOfAction) ? null : cursor.getString(indexOfAction), cursor.getInt(indexOfFileType), cursor.getInt(indexOfItemType), cursor.getInt(indexOfDyType), EntityJsonMapper.INSTANCE.fromJsonPricing(cursor.isNull(indexOfPricing) ? null : cursor.getString(indexOfPricing)), cursor.getFloat(indexOfRate), cursor.getInt(indexOfShowBadge), cursor.getInt(indexOfProgress), cursor.getInt(indexOfPriority), EntityJsonMapper.INSTANCE.fromJsonSource(cursor.isNull(indexOfSource) ? null : cursor.getString(indexOfSource)), EntityJsonMapper.INSTANCE.fromJsonAttachment(cursor.isNull(indexOfAttachments) ? null : cursor.getString(indexOfAttachments)), EntityJsonMapper.INSTANCE.fromJsonBookmarkConfList(cursor.isNull(indexOfBookmarkConfs) ? null : cursor.getString(indexOfBookmarkConfs)), cursor.getLong(indexOfRelId), cursor.getInt(indexOfVisibleStatus), cursor.isNull(indexOfClickAudio) ? null : cursor.getString(indexOfClickAudio)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                acquire.release();
            }
        });
    }

    /**
     * Returns one seen record of this page type, or null when none exists. The query has no ORDER
     * BY, so with several rows of the type SQL does not fix which one comes first.
     */
    @Override
    public Object getPageSeen(int pageType, kotlin.coroutines.Continuation continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM PageSeen WHERE pageType = ?", 1);
        acquire.bindLong(1, pageType);
        return CoroutinesRoom.execute(this.__db, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<PageSeen>() {
            @Override
            public PageSeen call() {
                PageSeen pageSeen;
                Cursor cursor = androidx.room.util.DBUtil.query(PageDaoImpl.this.__db, acquire, false, null);
                try {
                    int indexOfPageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
                    int indexOfPageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageType");
                    int indexOfPageTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageTitle");
                    int indexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "time");
                    int indexOfIsPublished = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isPublished");
                    if (cursor.moveToFirst()) {
                        // pageTitle is read with getString without an isNull check. time is read
                        // as a long holding the seconds written by updatePageSeen.
                        pageSeen = new PageSeen(cursor.getLong(indexOfPageId), cursor.getInt(indexOfPageType), cursor.getString(indexOfPageTitle), cursor.getLong(indexOfTime), cursor.getInt(indexOfIsPublished));
                    } else {
                        pageSeen = null;
                    }
                    return pageSeen;
                } finally {
                    cursor.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Runs the same windowed item query as observeElements once and returns the List<PageItem>
     * through the Continuation. It writes nothing. The query is released in the finally after the
     * single run.
     */
    @Override
    public Object updatePageSeenCount(int pageType, long pageId, long elementId, String lang, int limit, int offset, kotlin.coroutines.Continuation continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM pageitem WHERE pageType = ? AND pageId = ? AND elementId = ? AND lang = ? ORDER BY priority LIMIT ? OFFSET ?", 6);
        acquire.bindLong(1, pageType);
        acquire.bindLong(2, pageId);
        acquire.bindLong(3, elementId);
        acquire.bindString(4, lang);
        acquire.bindLong(5, limit);
        acquire.bindLong(6, offset);
        // false skips the transaction. The cancellation signal lets a cancelled coroutine stop the
        // query.
        return CoroutinesRoom.execute(this.__db, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<List<PageItem>>() {
            @Override
            public List<PageItem> call() {
                Cursor cursor = androidx.room.util.DBUtil.query(PageDaoImpl.this.__db, acquire, false, null);
                try {
                    int indexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexOfPageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
                    int indexOfPageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pageType");
                    int indexOfElementId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "elementId");
                    int indexOfLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lang");
                    int indexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int indexOfDesc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc");
                    int indexOfDesc2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "desc2");
                    int indexOfPic = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pic");
                    int indexOfStream = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "stream");
                    int indexOfAction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "action");
                    int indexOfFileType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileType");
                    int indexOfItemType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "itemType");
                    int indexOfDyType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "dyType");
                    int indexOfPricing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pricing");
                    int indexOfRate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                    int indexOfShowBadge = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "showBadge");
                    int indexOfProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int indexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    int indexOfSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "source");
                    int indexOfAttachments = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
                    int indexOfBookmarkConfs = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bookmarkConfs");
                    int indexOfRelId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "relId");
                    int indexOfVisibleStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "visibleStatus");
                    int indexOfClickAudio = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "clickAudio");
                    // Presized to the row count. An empty window, such as an offset past the last
                    // item, returns an empty list.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new PageItem(cursor.getLong(indexOfId), cursor.getLong(indexOfPageId), cursor.getInt(indexOfPageType), cursor.getLong(indexOfElementId), cursor.getString(indexOfLang), cursor.isNull(indexOfTitle) ? null : cursor.getString(indexOfTitle), cursor.isNull(indexOfDesc) ? null : cursor.getString(indexOfDesc), cursor.isNull(indexOfDesc2) ? null : cursor.getString(indexOfDesc2), cursor.isNull(indexOfPic) ? null : cursor.getString(indexOfPic), EntityJsonMapper.INSTANCE.fromJsonStream(cursor.isNull(indexOfStream) ? null : cursor.getString(indexOfStream)), cursor.isNull(indexOfAction) ? null : cursor.getString(indexOfAction), cursor.getInt(indexOfFileType), cursor.getInt(indexOfItemType), cursor.getInt(indexOfDyType), EntityJsonMapper.INSTANCE.fromJsonPricing(cursor.isNull(indexOfPricing) ? null : cursor.getString(indexOfPricing)), cursor.getFloat(indexOfRate), cursor.getInt(indexOfShowBadge), cursor.getInt(indexOfProgress), cursor.getInt(indexOfPriority), EntityJsonMapper.INSTANCE.fromJsonSource(cursor.isNull(indexOfSource) ? null : cursor.getString(indexOfSource)), EntityJsonMapper.INSTANCE.fromJsonAttachment(cursor.isNull(indexOfAttachments) ? null : cursor.getString(indexOfAttachments)), EntityJsonMapper.INSTANCE.fromJsonBookmarkConfList(cursor.isNull(indexOfBookmarkConfs) ? null : cursor.getString(indexOfBookmarkConfs)), cursor.getLong(indexOfRelId), cursor.getInt(indexOfVisibleStatus), cursor.isNull(indexOfClickAudio) ? null : cursor.getString(indexOfClickAudio)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    // Released after the cursor closes, so the pooled query is never returned
                    // while it is still being read.
                    acquire.release();
                }
            }
        }, continuation);
    }
}
