/*
 * Pairs an SMS sign-in step with an optional message and shares one ready-made instance per step;
 * only the timeout and verify server-error states carry text, read from string resources when the
 * companion first loads.
 */
package com.norletor.mahak.model

import ir.yadgirinovin.R
import app.data.NetworkMonitor as ResourceProvider

class AuthSmsState(
    val status: Status,
    val message: String? = null
) {
    companion object {
        val REQUEST_SMS = AuthSmsState(Status.REQUEST_SMS)
        val FAILED_SMS = AuthSmsState(Status.FAILED_SMS)
        val WAIT_SMS = AuthSmsState(Status.WAIT_SMS)
        val TIME_OUT_SMS = AuthSmsState(Status.TIME_OUT_SMS, ResourceProvider.getString(R.string.auth_error_not_received_code))
        val REQUEST_VERIFY = AuthSmsState(Status.REQUEST_VERIFY)
        val IDLE = AuthSmsState(Status.IDLE)
        val SUCCESS = AuthSmsState(Status.SUCCESS)
        /**
         * Uses Status.FAILED_VERIFY; no shared instance gives that status without a message.
         */
        val FAILED_VERIFY_SERVER_ERROR = AuthSmsState(Status.FAILED_VERIFY, ResourceProvider.getString(R.string.connection_error_server))
    }

    enum class Status {
        IDLE,
        REQUEST_SMS,
        FAILED_SMS,
        WAIT_SMS,
        TIME_OUT_SMS,
        REQUEST_VERIFY,
        SUCCESS,
        FAILED_VERIFY
    }
}
