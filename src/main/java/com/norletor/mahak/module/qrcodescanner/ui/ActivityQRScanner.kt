package com.norletor.mahak.module.qrcodescanner.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import app.barcode.BarcodeAnalyzer
import app.barcode.QrScanErrorHandler
import app.qrcode.mapper.QrContentMapper
import app.qrcode.mapper.ResultMapper
import camera.DeviceCamera
import com.google.mlkit.vision.barcode.common.Barcode

/**
 * The QR scanner screen that QRScanContract opens (extra "quickie-config": the barcode formats).
 * Written from its callers: the camera's frames go to the app's BarcodeAnalyzer; the one code read
 * inside the overlay's frame is answered as the scanned text, its value type and its content
 * (QrContentMapper); a failed scan that QrScanErrorHandler does not handle answers the contract's
 * error code with the exception. Leaving the screen answers "cancelled".
 */
class ActivityQRScanner : AppCompatActivity() {

    private lateinit var ui: ActivityQRScannerUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityQRScannerUI(this)
        setContentView(ui.createView())
        val formats = intent.getIntArrayExtra(EXTRA_CONFIG) ?: intArrayOf(Barcode.FORMAT_ALL_FORMATS)
        // The camera starts once the preview is laid out, so the overlay's frame is measured.
        ui.previewView.doOnLayout {
            ui.overlayView.visibility = View.VISIBLE
            val analyzer = BarcodeAnalyzer(ui.overlayView, formats,
                { barcode: Barcode -> onScanned(barcode) }, { e: Exception -> onScanFailed(e) }, { _: Boolean -> })
            DeviceCamera.bind(ContextCompat.getMainExecutor(this), analyzer)
        }
    }

    private fun onScanned(barcode: Barcode) {
        setResult(RESULT_OK, Intent()
            .putExtra(ResultMapper.EXTRA_RESULT_VALUE, barcode.rawValue)
            .putExtra(ResultMapper.EXTRA_RESULT_PARCELABLE, QrContentMapper.toParcelable(barcode)))
        finish()
    }

    private fun onScanFailed(exception: Exception) {
        if (QrScanErrorHandler.INSTANCE.handleError(this, exception)) return
        setResult(RESULT_ERROR, Intent().putExtra(ResultMapper.EXTRA_RESULT_EXCEPTION, exception))
        finish()
    }

    companion object {
        const val EXTRA_CONFIG = "quickie-config"

        /** QRScanContract maps this result code to QRResult.Error with the intent's exception. */
        const val RESULT_ERROR = 3
    }
}
