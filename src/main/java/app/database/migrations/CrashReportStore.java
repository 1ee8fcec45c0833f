package app.database.migrations;

import app.dao.CrashReportRepository;

import kotlin.Unit;

import app.db.query.VersionedSchema;

import app.cash.sqldelight.db.AfterVersion;
import app.cash.sqldelight.db.SqlSchema;

import app.cash.sqldelight.driver.android.AndroidSqliteDriver;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import android.app.Application;
import android.database.Cursor;

import com.norletor.mahak.model.CrashReport;

import kotlin.jvm.internal.Intrinsics;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.data.NetworkMonitor;

/**
 * CrashReportStore - Singleton for crash report database access
 *
 * This singleton provides centralized access to crash report database operations
 * for saving, reading, and deleting crash reports.
 */
public final class CrashReportStore {

    /** Singleton instance */
    public static final CrashReportStore INSTANCE = new CrashReportStore();

    /** Database instance */
    private static final StudyDatabase database;

    /** Data access object */
    private static final CrashReportRepository dao;

    static {
        // Initialize database
        StudyDatabase.Companion companion = StudyDatabase.companion;
        // The callback below wraps a second factory the same way, so the driver and callback work
        // from matching schemas.
        SqlSchema schema = VersionedSchema.wrapWithVersion(companion.createFactory());

        // The driver is built during class initialization, so the application context must be
        // available the first time CrashReportStore is touched.
        Application application = NetworkMonitor.INSTANCE.getApplication();

        // The file name crash.db fixes where reports persist. A different name would open a
        // separate, empty database.
        database = companion.createDatabase(
                new AndroidSqliteDriver(
                        schema,
                        application,
                        "crash.db",
                        new FrameworkSQLiteOpenHelperFactory(),
                        new AndroidSqliteDriver.Callback(
                                VersionedSchema.wrapWithVersion(companion.createFactory()),
                                new AfterVersion[0]
                        ) {
                            // Switches the database to write-ahead logging on open
                            @Override
                            public void onOpen(SupportSQLiteDatabase db) {
                                Intrinsics.checkNotNullParameter(db, "db");
                                super.onOpen(db);

                                Cursor cursor = db.query("PRAGMA JOURNAL_MODE = WAL");
                                cursor.moveToFirst();
                                cursor.close();
                            }
                        }
                )
        );

        // Created last because the repository needs the fully built database.
        dao = new CrashReportRepository(database);
    }

    /** Private constructor to enforce singleton */
    private CrashReportStore() {
    }

    /**
     * Save crash report to database
     *
     * @param report Crash report to save
     * @param continuation Continuation for coroutine operation
     * @return Operation result
     */
    public Object saveReport(CrashReport report, Continuation continuation) {
        return dao.insertCrashReport(report, continuation);
    }

    /**
     * Read crash reports from database
     *
     * @param limit Passed on to the data access object
     * @param continuation Continuation for coroutine operation
     * @return Operation result
     */
    public Object getReport(int limit, Continuation continuation) {
        return dao.getRecentReports(limit, continuation);
    }

    /**
     * Delete crash report from database
     *
     * @param id Report ID to delete
     * @param continuation Continuation for coroutine operation
     * @return Unit result, or the suspension marker while suspended
     */
    public Object deleteReport(long id, Continuation continuation) {
        Object result = dao.deleteCrashReport(id, continuation);
        // The suspension marker is passed through unchanged. Any completed value is replaced with
        // Unit, so callers never see the result of deleteCrashReport.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
