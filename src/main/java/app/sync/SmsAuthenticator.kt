/*
 * Runs an SMS code login. startSmsRequest or resendSms starts requestSms on a new job, which asks
 * the server to send a code and then counts down while it waits for verifySms. verifySms sets
 * verifyCode, which ends the countdown, and passes the verification call to the inherited
 * launchCommand with callbacks that emit AuthSmsState values. The mobile, age group and listeners
 * stored by startSmsRequest are reused by resendSms and verifySms.
 */
package app.sync

import android.content.Context
import app.crashreport.AppSignatureHelper
import app.crashreport.CrashReporter
import app.remote.RemoteApi
import com.norletor.mahak.core.data.model.JWT
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.Session
import com.norletor.mahak.core.data.model.AuthSmsState
import extensions.formatMs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger

class SmsAuthenticator : SessionCommand() {
    private var ageGroup = "0"
    private var mobile: String = ""
    private var timeoutListener: ((String) -> Unit)? = null
    private var stateListener: ((AuthSmsState) -> Unit)? = null
    /**
     * Null while waiting. Once verifySms sets it, the countdown ends without a timeout.
     */
    private var verifyCode: String? = null

    private suspend fun requestSms(context: Context) {
        // Clears the cancel flag and any earlier code, so a resend starts a fresh wait.
        setCancelled(false)
        verifyCode = null
        stateListener?.invoke(AuthSmsState.RequestSms())
        val helper = AppSignatureHelper(context)
        val appSignature = helper.getAppSignature()
        Logger.info("appSignature:$appSignature")

        @Suppress("UNCHECKED_CAST")
        val response = RemoteApi.INSTANCE.submitResult(mobile, appSignature!!, ageGroup, null) as Respond<*>
        // Statuses 0, 2 and 3 all count as sent. Any other status reports the server's errors, or
        // its message if there are none, and skips the countdown.
        if (response.status == 0 || response.status == 2 || response.status == 3) {
            stateListener?.invoke(AuthSmsState.WaitSms())
        } else {
            stateListener?.invoke(AuthSmsState.FailedSms(response.errorsAsString ?: response.message))
            return
        }

        // 60 * 3000 = 180000 ms. Because the loop runs while remain >= 0, it ticks 181 times, from
        // 180000 down to 0.
        val delayMs = 60 * 3000L
        var remain = delayMs
        while (verifyCode == null && remain >= 0) {
            if (isCancelled) {
                return
            }
            try {
                timeoutListener?.invoke(remain.formatMs())
                delay(1000)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // the countdown goes on even if a tick fails
            }
            remain -= 1000
        }
        // Not reached after a cancel, because that path returns early.
        if (verifyCode == null) {
            stateListener?.invoke(AuthSmsState.TimeOutSms())
        }
    }

    override fun notifyIdle() {
        stateListener?.invoke(AuthSmsState.Idle())
    }
    private fun notifyVerifySuccess() {
        stateListener?.invoke(AuthSmsState.SuccessVerify())
    }

    private fun notifyVerifyFailed(message: String?) {
        stateListener?.invoke(AuthSmsState.FailedVerify(message))
    }
    private fun notifyTerminateSessions(sessions: List<Session>, token: String) {
        stateListener?.invoke(AuthSmsState.NeedToTerminateSession(sessions, mobile, token))
    }

    fun startSmsRequest(
        context: Context,
        coroutineScope: CoroutineScope,
        ageGroup: String,
        mobile: String,
        timeoutListener: ((String) -> Unit)?,
        stateListener: ((AuthSmsState) -> Unit)?,
    ) {
        // Drops only one leading zero, so "00123" becomes "0123".
        val mobile = if (mobile.startsWith("0")) mobile.substring(1) else mobile
        this.mobile = mobile
        this.ageGroup = ageGroup
        this.timeoutListener = timeoutListener
        this.stateListener = stateListener
        // Cancelling the previous job keeps a single countdown running, and its
        // CancellationException is rethrown rather than reported as FailedSms.
        job?.cancel()
        job = coroutineScope.launch {
            try {
                requestSms(context)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger.error(e)
                CrashReporter.recordNonFatal(e)
                stateListener?.invoke(AuthSmsState.FailedSms(e.message))
            }

        }
    }

    fun resendSms(
        context: Context,
        coroutineScope: CoroutineScope,
    ) {
        job?.cancel()
        job = coroutineScope.launch {
            try {
                requestSms(context)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger.error("login mobile: ", e)
                CrashReporter.recordNonFatal(e)
                stateListener?.invoke(AuthSmsState.FailedSms(e.message))
            }
        }
    }

    fun verifySms(verifyCode: String, coroutineScope: CoroutineScope) {
        // Set before launching, so a running countdown leaves its loop at the next check and sends
        // no TimeOutSms.
        this.verifyCode = verifyCode
        stateListener?.invoke(AuthSmsState.RequestVerify(verifyCode))
        // These member references read the stateListener field when called, so they reach
        // whichever listener is stored at that time.
        launchCommand(
            coroutineScope,
            mobile,
            {@Suppress("UNCHECKED_CAST") (RemoteApi.INSTANCE.getHistory(mobile, verifyCode, ageGroup) as Respond<JWT>)},
            ::notifyVerifySuccess,
            ::notifyVerifyFailed,
            ::notifyTerminateSessions
        )
    }

}
