package utils

import android.content.Context
import androidx.activity.ComponentActivity
import app.ui.extensions.*
import app.ui.extensions.launchInActivityScope as fwdLaunchInActivityScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// app.ui.extensions's helpers (CoroutineExt.kt) under the names this package's callers import.

fun ComponentActivity.launchInActivityScope(block: suspend CoroutineScope.() -> Unit): Job = this.fwdLaunchInActivityScope(block)

@JvmName("launchInActivityScopeOf")
fun launchInActivityScope(context: Context, block: suspend CoroutineScope.() -> Unit): Job = fwdLaunchInActivityScope(context, block)
