/*
 * Closes and flushes streams while swallowing Exceptions; closeStreamQuietly flushes an
 * OutputStream and then closes it.
 */
package extensions;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.io.Flushable;
import java.io.OutputStream;

public abstract class IoKt {
    public static final void closeQuietly(@NonNull Closeable closeable) {
        Intrinsics.checkNotNullParameter(closeable, "<this>");
        try {
            // Only Exception is caught, so Errors still propagate.
            closeable.close();
        } catch (Exception unused) {
        }
    }

    public static final void flushQuietly(@NonNull Flushable flushable) {
        Intrinsics.checkNotNullParameter(flushable, "<this>");
        try {
            flushable.flush();
        } catch (Exception unused) {
        }
    }

    public static final void closeStreamQuietly(@NonNull OutputStream outputStream) {
        Intrinsics.checkNotNullParameter(outputStream, "<this>");
        // Flushing first writes buffered bytes out, and a failed flush still lets close run.
        flushQuietly(outputStream);
        closeQuietly(outputStream);
    }
}
