/*
 * Holds one process-wide vocabulary database, opened from a dictionary file bundled in the app
 * assets, along with word and review repositories built on it. The static initializer creates the
 * lazy holder and then reads it twice. So the first touch of this class copies the asset if
 * needed, opens the driver, and builds both repositories on the same database instance.
 */
package app.course;

import android.app.Application;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.cash.sqldelight.db.AfterVersion;
import app.cash.sqldelight.db.SqlSchema;
import app.cash.sqldelight.driver.android.AndroidSqliteDriver;

import app.data.NetworkMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.Continuation;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import app.db.query.VersionedSchemaKt;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import data.vocabulary.ReviewRepository;
import data.vocabulary.WordRepository;

import vocabulary.db.VocabularyDatabase;

public final class DictionaryHolder {
    public static final DictionaryHolder INSTANCE = new DictionaryHolder();
    private static final Lazy databaseLazy;
    private static final ReviewRepository dictionaryDao;
    private static final WordRepository repository;

    private DictionaryHolder() {
    }

    static {
        // This must be assigned before the two repository lines below, because they read it
        // through getDatabase. If the order were swapped, they would dereference a still-null
        // field.
        Lazy lazyDatabase = LazyKt.lazy(() -> createDatabase());
        databaseLazy = lazyDatabase;
        repository = new WordRepository(INSTANCE.getDatabase());
        dictionaryDao = new ReviewRepository(INSTANCE.getDatabase());
    }

    private final VocabularyDatabase getDatabase() {
        return (VocabularyDatabase) databaseLazy.getValue();
    }

    // Copies the bundled dictionary from the assets on first use, then opens it.
    private static final VocabularyDatabase createDatabase() {
        try {
            File databasePath = NetworkMonitor.INSTANCE.getApplicationOf().getDatabasePath("dict.db");
            // The copy runs only when no file exists at the database path. An existing file is
            // opened as it is and is never refreshed from the assets.
            if (!databasePath.exists()) {
                InputStream inputStream = NetworkMonitor.INSTANCE.getApplicationOf().getAssets().open("dict.db");
                Intrinsics.checkNotNullExpressionValue(inputStream, "open(...)");
                FileOutputStream fileOutputStream = new FileOutputStream(databasePath.getAbsolutePath());
                Throwable inputFailure = null;
                try {
                    Throwable outputFailure = null;
                    try {
                        ByteStreamsKt.copyTo(inputStream, fileOutputStream, 8192);
                    } catch (Throwable th) {
                        outputFailure = th;
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(fileOutputStream, outputFailure);
                    }
                } catch (Throwable th) {
                    inputFailure = th;
                    // A failed copy deletes the partial file, so the next attempt copies again
                    // instead of opening a truncated database. The error is then rethrown.
                    databasePath.delete();
                    throw th;
                } finally {
                    CloseableKt.closeFinally(inputStream, inputFailure);
                }
            }
            VocabularyDatabase.Companion companion = VocabularyDatabase.Companion;
            SqlSchema schema = VersionedSchemaKt.wrapWithVersion(companion.getSchema());
            Application application = NetworkMonitor.INSTANCE.getApplicationOf();
            SqlSchema callbackSchema = VersionedSchemaKt.wrapWithVersion(companion.getSchema());
            AfterVersion[] afterVersions = new AfterVersion[0];
            // The driver and the callback each get their own versioned wrapper around the same
            // schema. The empty AfterVersion array means no post-version hooks run.
            return companion.newInstance(new AndroidSqliteDriver(schema, application, "dict.db", new FrameworkSQLiteOpenHelperFactory(), new DictionaryCallback(callbackSchema, afterVersions), 20, false, null));
        } catch (Throwable th) {
            // Rethrows the original exception unchanged, whether checked or not. A failed copy or
            // open therefore surfaces from the first lazy access with its own type.
            throw sneakyThrow(th);
        }
    }

    public static final class DictionaryCallback extends AndroidSqliteDriver.Callback {
        /**
         * Hands the schema and hooks to the sqldelight callback, which still handles creation;
         * only upgrades are overridden here.
         */
        DictionaryCallback(SqlSchema sqlSchema, AfterVersion[] afterVersions) {
            super(sqlSchema, afterVersions);
        }

        // Skips schema migrations; the version is set back to the old one.
        @Override
        public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            Intrinsics.checkNotNullParameter(db, "db");
            db.setVersion(oldVersion);
        }
    }

    public final Object lookup(String query, Continuation continuation) {
        return repository.loadWords(query, continuation);
    }

    /**
     * Throws any Throwable without declaring it. The RuntimeException return type exists only so
     * callers can write throw sneakyThrow(...); the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
