package utils

import android.content.Context
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.ui.extensions.launchInScope as launchIn

// The coroutine and network helpers as the callers importing them from here name them; the work is
// done by app.ui.extensions.

fun isNetworkConnected(context: Context): Boolean = app.ui.extensions.isNetworkConnected(context)

// launchInActivityScope (both forms) is declared once, in CoroutineExtFwd2.kt.

fun CoroutineScope.launchInScope(block: suspend CoroutineScope.() -> Unit): Job = launchIn(block)
