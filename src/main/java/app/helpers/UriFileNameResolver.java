/*
 * Looks up the display name of a content URI through the ContentResolver and returns null when the
 * lookup fails in any way.
 */
package app.helpers;

import kotlin.Unit;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class UriFileNameResolver {
    public static final UriFileNameResolver INSTANCE = new UriFileNameResolver();

    private UriFileNameResolver() {
    }

    /**
     * Queries all columns, takes _display_name from the first row, and closes the cursor through
     * closeFinally on both paths. A null cursor, an empty result, a missing column or any
     * Exception gives null. Throwables that are not Exceptions are rethrown after the cursor is
     * closed.
     */
    public final String getDisplayName(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Cursor query;
        try {
            query = context.getContentResolver().query(uri, null, null, null, null);
            if (query == null) {
                return null;
            }
        } catch (Exception unused) {
            return null;
        }
        try {
            String displayName = null;
            try {
                if (query.moveToFirst()) {
                    displayName = query.getString(query.getColumnIndexOrThrow("_display_name"));
                } else {
                    Unit unit = Unit.INSTANCE;
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(query, th);
                throw th;
            }
            CloseableKt.closeFinally(query, null);
            return displayName;
        } catch (Exception unused) {
            return null;
        }
    }
}
