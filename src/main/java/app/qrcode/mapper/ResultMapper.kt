package app.qrcode.mapper

import android.content.Intent
import app.scan.result.ParsedResult

/**
 * Reads the scanner's answer from the result intent for QRScanContract: the scanned text as a
 * plain result, or the error the scanner put.
 */
object ResultMapper {
    const val EXTRA_RESULT_VALUE = "quickie-value"
    const val EXTRA_RESULT_EXCEPTION = "quickie-exception"

    @JvmStatic
    fun toParsedResult(intent: Intent?): ParsedResult =
        ParsedResult.Plain(intent?.getStringExtra(EXTRA_RESULT_VALUE).orEmpty())

    @JvmStatic
    fun toException(intent: Intent?): Exception =
        intent?.getSerializableExtra(EXTRA_RESULT_EXCEPTION) as? Exception
            ?: IllegalStateException("The scanner gave no result")
}
