package utils

import android.content.Context
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.ui.extensions.launchInActivityScope as launchInActivity
import app.ui.extensions.launchInScope as launchIn

// The coroutine and network helpers as the callers importing them from here name them; the work is
// done by app.ui.extensions.

fun isNetworkConnected(context: Context): Boolean = app.ui.extensions.isNetworkConnected(context)

fun ComponentActivity.launchInActivityScope(block: suspend CoroutineScope.() -> Unit): Job = launchInActivity(block)

@JvmName("launchInActivityScopeOf")
fun launchInActivityScope(context: Context, block: suspend CoroutineScope.() -> Unit): Job =
    app.ui.extensions.launchInActivityScope(context, block)

fun CoroutineScope.launchInScope(block: suspend CoroutineScope.() -> Unit): Job = launchIn(block)
