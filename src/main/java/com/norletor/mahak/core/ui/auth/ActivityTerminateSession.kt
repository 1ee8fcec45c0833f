/*
 * Shows a sheet for ending account sessions, fed by the session list, username and token that
 * createIntent packs into intent extras. Those values build an AccountViewModel whose state flow
 * drives the sheet. The session list travels as JSON, encoded and decoded with the same ApiSession
 * Json instance. When the sheet's closing callback runs, the activity sets RESULT_OK only after a
 * successful fetch, then finishes.
 */
package com.norletor.mahak.core.ui.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.AccountViewModel
import app.account.showTerminateSheet
import app.network.ApiSession
import theme.AppTheme
import app.ui.BaseActivity
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Session
import kotlinx.serialization.builtins.ListSerializer

class ActivityTerminateSession: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val sessions =
            intent.getStringExtra("extra.SESSIONS")?.let {
                ApiSession.getJson()
                    .decodeFromString(ListSerializer(Session.serializer()), it)
            } ?: emptyList()
        // Username and token are both required; if either is absent, onCreate returns before any
        // content is set.
        val username: String = intent.getStringExtra("extra.USERNAME") ?: return
        val token: String = intent.getStringExtra("extra.TOKEN") ?: return
        setContent {
            AppTheme {
                // The factory runs only when no AccountViewModel is stored yet, so after a
                // configuration change the existing instance, with its original arguments, is
                // reused.
                val viewModel: AccountViewModel = viewModel {
                    AccountViewModel(
                        username = username,
                        token = token,
                        sessions = sessions
                    )
                }
                // Holds Idle until the view model's flow first emits.
                val fetchState = viewModel.stateFlow.collectAsState(FetchState.Idle())
                showTerminateSheet(
                    sessions = sessions,
                    terminate = viewModel::switchSession,
                    terminateState = fetchState,
                ) {
                    // Read when the callback runs; any state other than Success keeps the default
                    // canceled result.
                    if (fetchState.value is FetchState.Success)
                        this@ActivityTerminateSession.setResult(Activity.RESULT_OK)
                    finishAfterTransition()
                }
            }
        }
    }

    companion object SessionIntentFactory {
        fun createIntent(
            context: Context,
            sesseions: List<Session>,
            username: String,
            token: String
        ): Intent = Intent(context, ActivityTerminateSession::class.java)
            .putExtra(
                "extra.SESSIONS",
                ApiSession.getJson().encodeToString(
                    ListSerializer(Session.serializer()),
                    sesseions
                )
            ).putExtra("extra.USERNAME", username)
            .putExtra("extra.TOKEN", token)
    }
}
