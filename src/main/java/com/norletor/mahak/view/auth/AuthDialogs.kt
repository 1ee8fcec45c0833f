package com.norletor.mahak.view.auth

import android.content.Context
import android.content.Intent
import app.database.migrations.DataRepository
import com.norletor.mahak.R
import com.norletor.mahak.core.ui.dialog.alert
import kotlinx.coroutines.runBlocking

/**
 * Gates for actions that need a signed-in account (purchases, subscriptions): the action runs at
 * once for a signed-in user; a guest (or no account) gets a dialog offering the sign-in screen.
 */
object AuthDialogs {

    fun requireAuth(context: Context, onSuccess: () -> Unit) {
        val account = runBlocking { DataRepository.findAllAccounts() }
        if (account?.isGuest == false) onSuccess() else showLoginRequired(context)
    }

    fun toPurchase(context: Context, onSuccess: () -> Unit) = requireAuth(context, onSuccess)

    /** As [requireAuth], and the user's token must be present too. */
    fun verify(context: Context, token: String?, onSuccess: () -> Unit) {
        if (token.isNullOrEmpty()) showLoginRequired(context) else requireAuth(context, onSuccess)
    }

    private fun showLoginRequired(context: Context) {
        context.alert {
            setTitleRes(R.string.login_required_title)
            setMessageRes(R.string.login_required_message)
            setPositiveButtonRes(R.string.login) {
                context.startActivity(
                    Intent(context, ActivityAuth::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            }
            setNegativeTextRes(R.string.cancel)
        }
    }
}
