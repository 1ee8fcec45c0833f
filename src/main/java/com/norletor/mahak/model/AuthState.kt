/*
 * Pairs a sign-in status with an optional message and shares ready-made instances; FAILED_SERVER
 * reuses Status.FAILED with a server-error string.
 */
package com.norletor.mahak.model

import ir.yadgirinovin.R
import app.data.NetworkMonitor as ResourceProvider

class AuthState(
    val status: Status,
    var message: String? = null
) {

    /**
     * These instances are shared and message is var, so assigning message on one changes it for
     * every holder.
     */
    companion object {
        val IDLE = AuthState(Status.IDLE)
        val LOADING = AuthState(Status.LOADING)
        val FAILED = AuthState(Status.FAILED)
        val FAILED_SERVER = AuthState(Status.FAILED, ResourceProvider.getString(R.string.connection_error_server))
        val SUCCESS = AuthState(Status.SUCCESS)
        val SUCCESS_WRONG_PCODE = AuthState(Status.SUCCESS_WRONG_PCODE)
        val SUCCESS_WRONG_OCODE = AuthState(Status.SUCCESS_WRONG_OCODE)
    }

    enum class Status {
        IDLE,
        LOADING,
        FAILED,
        SUCCESS,
        SUCCESS_WRONG_PCODE,
        SUCCESS_WRONG_OCODE
    }
}
