/*
 * States of the SMS login flow, from requesting a code through verifying it;
 * NeedToTerminateSession carries a list of sessions together with the username and token.
 */
package com.norletor.mahak.core.data.model

sealed class AuthSmsState {
    class Idle : AuthSmsState()
    class WaitSms : AuthSmsState()
    class RequestSms : AuthSmsState()
    class FailedSms(val error: String? = null) : AuthSmsState()
    class TimeOutSms : AuthSmsState()
    class FailedVerify(val error: String? = null) : AuthSmsState()
    class RequestVerify(val code: String) : AuthSmsState()
    class SuccessVerify : AuthSmsState()
    class NeedToTerminateSession(val sessions: List<Session>, val username: String, val token: String) : AuthSmsState()
}
