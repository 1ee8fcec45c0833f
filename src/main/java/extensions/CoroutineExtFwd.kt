/*
 * Brings app.ui.extensions' thousands formatting, scope launching and flow observing into this
 * package. Each function is imported under a fwd alias, so the local function with the same name
 * calls the app.ui.extensions one by an unambiguous name. Each helper is offered as an extension
 * and, under a JvmName, as a plain function.
 */
package extensions

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import app.ui.extensions.*
import app.ui.extensions.formatThousands as fwdFormatThousands
import app.ui.extensions.launchInActivityScope as fwdLaunchInActivityScope
import app.ui.extensions.launchInCoroutineScope as fwdLaunchInCoroutineScope
import app.ui.extensions.observeFlow as fwdObserveFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

// app.ui.extensions's helpers (CoroutineExt.kt) under the names this package's callers import.

fun Int.formatThousands(): String = this.fwdFormatThousands()

@JvmName("formatThousandsOf")
fun formatThousands(value: Int): String = fwdFormatThousands(value)

fun ComponentActivity.launchInActivityScope(block: suspend CoroutineScope.() -> Unit): Job = this.fwdLaunchInActivityScope(block)

@JvmName("launchInActivityScopeOf")
fun launchInActivityScope(context: Context, block: suspend CoroutineScope.() -> Unit): Job = fwdLaunchInActivityScope(context, block)

fun CoroutineScope.launchInCoroutineScope(block: suspend CoroutineScope.() -> Unit): Job = this.fwdLaunchInCoroutineScope(block)

@JvmName("launchInCoroutineScopeOf")
fun launchInCoroutineScope(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = fwdLaunchInCoroutineScope(scope, block)

/**
 * owner ties the observation to a lifecycle. The returned Job is whatever the forwarded function
 * gives back, and command receives the flow's values.
 */
fun <T> Flow<T>.observeFlow(owner: LifecycleOwner, command: (T) -> Unit): Job = this.fwdObserveFlow<T>(owner, command)

@JvmName("observeFlowOf")
fun <T> observeFlow(flow: Flow<T>, owner: LifecycleOwner, command: (T) -> Unit): Job = fwdObserveFlow<T>(flow, owner, command)
