package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives the SMS Retriever broadcast and hands the verification code found in the message (its
 * first run of 4 to 6 digits) to the listener. Timeouts and messages without a code are ignored.
 */
class SmsBroadcastReceiver : BroadcastReceiver() {
    private var onCode: ((String) -> Unit)? = null

    fun setOnCodeListener(listener: (String) -> Unit) {
        onCode = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        @Suppress("DEPRECATION")
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        if (status.statusCode != CommonStatusCodes.SUCCESS) return
        val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
        Regex("\\d{4,6}").find(message)?.value?.let { onCode?.invoke(it) }
    }
}
