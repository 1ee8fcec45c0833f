package app.qrcode.mapper

import android.content.Intent
import android.os.Parcelable
import app.scan.result.ParsedResult
import com.norletor.mahak.module.qrcodescanner.content.GeoPointParcelable
import com.norletor.mahak.module.qrcodescanner.content.SmsParcelable
import com.norletor.mahak.module.qrcodescanner.content.UrlBookmarkParcelable
import com.norletor.mahak.module.qrcodescanner.content.WifiParcelable

/**
 * Reads the scanner's answer from the result intent for QRScanContract: the scanned text with its
 * content (the parcelable QrContentMapper made) where a ParsedResult holds that kind, else as a
 * plain result; or the error the scanner put.
 */
object ResultMapper {
    const val EXTRA_RESULT_VALUE = "quickie-value"
    const val EXTRA_RESULT_PARCELABLE = "quickie-parcelable"
    const val EXTRA_RESULT_EXCEPTION = "quickie-exception"

    @JvmStatic
    fun toParsedResult(intent: Intent?): ParsedResult {
        val raw = intent?.getStringExtra(EXTRA_RESULT_VALUE).orEmpty()
        return when (val content = intent?.getParcelableExtra<Parcelable>(EXTRA_RESULT_PARCELABLE)) {
            is UrlBookmarkParcelable -> ParsedResult.Url(raw, content.title, content.url)
            is SmsParcelable -> ParsedResult.Sms(raw, content.message, content.phoneNumber)
            is GeoPointParcelable -> ParsedResult.GeoPoint(raw, content.lat, content.lng)
            is WifiParcelable -> ParsedResult.Wifi(raw, content.encryptionType, content.password, content.ssid)
            else -> ParsedResult.Plain(raw)
        }
    }

    @JvmStatic
    fun toException(intent: Intent?): Exception =
        intent?.getSerializableExtra(EXTRA_RESULT_EXCEPTION) as? Exception
            ?: IllegalStateException("The scanner gave no result")
}
