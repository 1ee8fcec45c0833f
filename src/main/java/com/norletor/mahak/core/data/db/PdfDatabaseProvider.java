/*
 * A singleton that holds the app's PdfDatabase and passes read-state lookups and saves to that
 * database's DAO. The database is built lazily on the first getReadState or saveReadState call,
 * using the application that NetworkMonitor supplies when this class is initialized. Both methods
 * take a Kotlin Continuation, so they are suspend functions. Each one returns whatever the DAO
 * call returns.
 */
package com.norletor.mahak.core.data.db;

import model.PdfReadState;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.coroutines.Continuation;

import android.app.Application;

import app.data.NetworkMonitor;

public final class PdfDatabaseProvider {
    public static final PdfDatabaseProvider INSTANCE = new PdfDatabaseProvider();
    private static final Application application = NetworkMonitor.INSTANCE.getApplication();
    /**
     * Static fields initialize in order, so application is already set before this lazy value can
     * be read. createDatabase runs only on the first getDatabase call, and Kotlin's default lazy
     * synchronizes that call.
     */
    private static final Lazy database$delegate = LazyKt.lazy(() -> createDatabase());

    private PdfDatabaseProvider() {
    }

    private static final PdfDatabase createDatabase() {
        return PdfDatabase.Companion.getDatabase(application);
    }

    private final PdfDatabase getDatabase() {
        return (PdfDatabase) database$delegate.getValue();
    }

    public final Object getReadState(String uri, Continuation continuation) {
        return getDatabase().getDao().getState(uri, continuation);
    }

    public final Object saveReadState(PdfReadState pdfReadState, Continuation continuation) {
        return getDatabase().getDao().insertState(pdfReadState, continuation);
    }
}
