/*
 * Provides the app-wide location search backed by a prebuilt SQLite file. On first access the
 * database is created lazily: the bundled asset is copied to the app's database path if no file
 * exists yet, then a SQLDelight driver and database are built on it. A search repository wraps
 * that database, also lazily, and the public methods return paging sources from it.
 */
package app.location;

import androidx.paging.PagingSource;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.cash.sqldelight.db.AfterVersion;

import app.cash.sqldelight.driver.android.AndroidSqliteDriver;

import app.data.NetworkMonitor;
import app.db.query.VersionedSchema;
import app.search.SearchRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

public final class LocationDatabaseHolder {
    public static final LocationDatabaseHolder INSTANCE;
    /**
     * Both lazies use Kotlin's default synchronized mode, so each value is built once even when
     * first calls race.
     */
    private static final Lazy databaseLazy$delegate;
    private static final Lazy repositoryLazy$delegate;

    private static final LocationDatabase createDatabase() {
        try {
            File databaseFile = NetworkMonitor.INSTANCE.getApplication().getDatabasePath("location.db");
            // The copy happens only when the file is absent, so an existing database file is never
            // overwritten.
            if (!databaseFile.exists()) {
                // Seed the database from the bundled asset on first use
                InputStream inputStream = NetworkMonitor.INSTANCE.getApplication().getAssets().open("location-db");
                Intrinsics.checkNotNullExpressionValue(inputStream, "open(...)");
                FileOutputStream fileOutputStream = new FileOutputStream(databaseFile.getAbsolutePath());
                Throwable inputError = null;
                try {
                    Throwable outputError = null;
                    try {
                        // Copies the asset in 8192-byte chunks; a copy failure is recorded so that
                        // closing the output attaches it as the cause.
                        ByteStreamsKt.copyTo(inputStream, fileOutputStream, 8192);
                    } catch (Throwable copyError) {
                        outputError = copyError;
                        throw copyError;
                    } finally {
                        CloseableKt.closeFinally(fileOutputStream, outputError);
                    }
                } catch (Throwable closeError) {
                    // Any failure from the copy or from closing the output deletes the partly
                    // written file, so the next attempt copies again instead of opening a
                    // truncated database.
                    inputError = closeError;
                    databaseFile.delete();
                    throw closeError;
                } finally {
                    // The input stream is closed last whatever happened, carrying any earlier
                    // error along.
                    CloseableKt.closeFinally(inputStream, inputError);
                }
            }

            // The schema is wrapped with version information twice, once for the driver and once
            // for the callback that runs on open and upgrade.
            AndroidSqliteDriver driver = new AndroidSqliteDriver(
                    VersionedSchema.wrapWithVersion(LocationDatabase.COMPANION.getSchema()),
                    NetworkMonitor.INSTANCE.getApplication(),
                    "location.db", new FrameworkSQLiteOpenHelperFactory(),
                    new LocationDatabaseCallback(VersionedSchema.wrapWithVersion(LocationDatabase.COMPANION.getSchema()), new AfterVersion[0])
            );

            return LocationDatabase.COMPANION.newInstance(driver);
        } catch (Throwable error) {
            // Failures escape to whoever first read the lazy; Kotlin's lazy does not store an
            // exception, so a later call runs createDatabase again.
            throw sneakyThrow(error);
        }
    }

    private LocationDatabaseHolder() {
    }

    private final LocationDatabase getDatabase() {
        return (LocationDatabase) databaseLazy$delegate.getValue();
    }

    private final SearchRepository getRepository() {
        return (SearchRepository) repositoryLazy$delegate.getValue();
    }

    public final PagingSource getAll() {
        return getRepository().loadRecent();
    }

    public final PagingSource searchLocations(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        // Appends a trailing % to make a prefix match: "san" becomes "san%", which matches any
        // name that starts with those letters.
        return getRepository().searchByQuery(query + '%');
    }

    private static final SearchRepository createRepository() {
        // Goes through INSTANCE, so the database lazy is triggered first if it has not run yet.
        return new SearchRepository(INSTANCE.getDatabase());
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as it is; the
        // declared return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

    static {
        INSTANCE = new LocationDatabaseHolder();
        // Method references defer both creations until their first use.
        databaseLazy$delegate = LazyKt.lazy(LocationDatabaseHolder::createDatabase);
        repositoryLazy$delegate = LazyKt.lazy(LocationDatabaseHolder::createRepository);
    }
}
