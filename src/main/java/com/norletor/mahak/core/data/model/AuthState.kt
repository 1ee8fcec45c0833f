/*
 * States of one authentication attempt; NeedToTerminateSession carries the same sessions, username
 * and token as its SMS counterpart.
 */
package com.norletor.mahak.core.data.model

sealed class AuthState {
    class RequestAuthenticate : AuthState()
    class Failed(val error: String? = null) : AuthState()
    class Success : AuthState()
    class Idle : AuthState()
    class NeedToTerminateSession(val sessions: List<Session>, val username: String, val token: String) : AuthState()

}
