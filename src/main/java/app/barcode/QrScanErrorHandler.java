/*
 * Provides one shared handler whose handleError checks both arguments for null and then returns
 * false for every exception.
 */
package app.barcode;

import com.norletor.mahak.module.qrcodescanner.ui.ActivityQRScanner;

public final class QrScanErrorHandler {

    public static final QrScanErrorHandler INSTANCE = new QrScanErrorHandler();

    private QrScanErrorHandler() {}

    public final boolean handleError(ActivityQRScanner activity, Exception exception) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        return false;
    }
}
