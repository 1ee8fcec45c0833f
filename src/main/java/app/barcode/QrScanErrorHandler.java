package app.barcode;

import com.norletor.mahak.module.qrcodescanner.ui.ActivityQRScanner;

public final class QrScanErrorHandler {

    public static final QrScanErrorHandler INSTANCE = new QrScanErrorHandler();

    private QrScanErrorHandler() {}

    /**
     * Always returns false. The activity and exception are not otherwise used.
     */
    public final boolean handleError(ActivityQRScanner activity, Exception exception) {
        fg.t_2.i(activity, "activity");
        fg.t_2.i(exception, "exception");
        return false;
    }
}
