package scanoptions

import com.google.mlkit.vision.barcode.common.Barcode

/** The barcode formats the QR scanner looks for (ML Kit's format codes). */
enum class ScanFormat(val value: Int) {
    FORMAT_ALL_FORMATS(Barcode.FORMAT_ALL_FORMATS),
    FORMAT_QR_CODE(Barcode.FORMAT_QR_CODE),
}

/**
 * The QR scanner's options, handed to the scanner through QRScanContract: the barcode formats
 * it reports (all formats unless set).
 */
class BarcodeOptions private constructor(val formats: IntArray) {

    class Builder {
        private var formats: List<ScanFormat> = listOf(ScanFormat.FORMAT_ALL_FORMATS)

        fun setFormats(formats: List<ScanFormat>): Builder = apply { this.formats = formats }

        fun build(): BarcodeOptions = BarcodeOptions(formats.map { it.value }.toIntArray())
    }

    companion object {
        fun build(block: Builder.() -> Unit): BarcodeOptions = Builder().apply(block).build()
    }
}
