/*
 * Helpers for content and file URIs: finding a display name, opening a URI in a viewer and copying
 * content into the app's cache. copyUriToCacheFile names its copy through getDisplayName, so both
 * query the same provider. Every cursor and stream is closed through closeFinally before the
 * method returns. openUriInBrowser and copyUriToCacheFile swallow failures, while getDisplayName
 * lets query errors propagate.
 */
package app.ui.extensions;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import kotlin.Result;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class UriExtensionsKt {
    /**
     * Prefers the provider's display name from the first row. Otherwise it falls back to the last
     * path segment, taking the text after its final "/", so a path ending in /docs/report.pdf
     * yields "report.pdf". Returns null when the URI has no path segment.
     */
    public static final String getDisplayName(Uri uri, Context context) {
        Intrinsics.checkNotNullParameter(uri, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        Cursor query = context.getContentResolver().query(uri, null, null, null, null);
        if (query != null) {
            Cursor use = query;
            Throwable cause = null;
            try {
                int columnIndex = use.getColumnIndex("_display_name");
                // A missing column, an empty cursor or a null value gives null here. The method
                // then falls back to the path after the cursor is closed.
                Object string = (columnIndex >= 0 && use.moveToFirst()) ? use.getString(columnIndex) : null;
                if (string != null) {
                    return (String) string;
                }
            } catch (Throwable thrown) {
                cause = thrown;
                throw thrown;
            } finally {
                CloseableKt.closeFinally(use, cause);
            }
        }
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment != null) {
            // Splits on "/" case-sensitively with no limit and keeps the last piece. A segment
            // with no "/" comes back whole.
            List segments = StringsKt.split(lastPathSegment, new String[]{"/"}, false, 0);
            if (segments != null) {
                return (String) kotlin.collections.CollectionsKt.last(segments);
            }
        }
        return null;
    }

    /**
     * Works like openUrlInBrowser but takes a ready Uri. Any Throwable from startActivity is
     * dropped.
     */
    public static final void openUriInBrowser(Uri uri, Context context) {
        Intrinsics.checkNotNullParameter(uri, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            Result.Companion companion = Result.Companion;
            context.startActivity(new Intent("android.intent.action.VIEW").setData(uri).addFlags(268468224));
        } catch (Throwable th) {
            // A missing or failing handler is ignored.
            Result.Companion companion2 = Result.Companion;
        }
    }

    /**
     * Returns a File for the URI, or null. Content URIs are copied under their display name into
     * the external cache directory, or the internal one when there is no external cache. A copy
     * with the same name is overwritten. Null comes back when the stream cannot be opened, there
     * is no display name, or anything throws.
     */
    public static final File copyUriToCacheFile(Uri uri, Context context) {
        Intrinsics.checkNotNullParameter(uri, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // Non-content schemes are passed on to UriKt.toFile unchanged.
            if (!Intrinsics.areEqual(uri.getScheme(), "content")) {
                // UriKt.toFile accepts only the file scheme. Other schemes throw, the outer catch
                // handles it, and the result is null.
                return androidx.core.net.UriKt.toFile(uri);
            }
            InputStream openInputStream = context.getContentResolver().openInputStream(uri);
            if (openInputStream != null) {
                InputStream use = openInputStream;
                Throwable inputCause = null;
                try {
                    // The name is looked up after the input stream is open. If it is null, the
                    // stream is closed and null returned without copying.
                    String displayName = getDisplayName(uri, context);
                    File file = null;
                    if (displayName != null) {
                        File externalCacheDir = context.getExternalCacheDir();
                        if (externalCacheDir == null) {
                            externalCacheDir = context.getCacheDir();
                        }
                        // Only the last name part is used so the copy stays inside the cache directory.
                        file = new File(externalCacheDir, new File(displayName).getName());
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        Throwable outputCause = null;
                        try {
                            // Copies with the default buffer size until the input ends. The output
                            // stream closes before the input stream.
                            ByteStreamsKt.copyTo(use, fileOutputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                        } catch (Throwable thrown) {
                            outputCause = thrown;
                            throw thrown;
                        } finally {
                            CloseableKt.closeFinally(fileOutputStream, outputCause);
                        }
                    }
                    return file;
                } catch (Throwable thrown) {
                    inputCause = thrown;
                    throw thrown;
                } finally {
                    CloseableKt.closeFinally(use, inputCause);
                }
            }
            return null;
        } catch (Throwable ignored) {
            Result.Companion companion = Result.Companion;
            return null;
        }
    }
}
