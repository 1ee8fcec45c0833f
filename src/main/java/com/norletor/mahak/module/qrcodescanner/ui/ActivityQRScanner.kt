package com.norletor.mahak.module.qrcodescanner.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The QR scanner screen that QRScanContract opens (extra "quickie-config"). Written from its callers:
 * the camera is a device this host does not have, so the screen scans nothing and answers the
 * contract's "empty" code (2), which the caller reads as QRResult.Empty.
 */
class ActivityQRScanner : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_EMPTY)
        finish()
    }

    companion object {
        /** QRScanContract maps this result code to QRResult.Empty. */
        const val RESULT_EMPTY = 2
    }
}
