package app.qrcode.mapper

import scanoptions.BarcodeOptions

/** The scanner options as the intent extra QRScanContract puts (extra "quickie-config"): the barcode formats. */
object ConfigMapper {
    @JvmStatic
    fun toExtra(config: BarcodeOptions): IntArray = config.formats
}
