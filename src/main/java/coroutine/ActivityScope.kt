package coroutine

import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.extensions.launchInActivityScopeIo as launchIo

// The activity-scope coroutine helpers as the callers importing them from here name them; the work
// is done by app.ui.extensions.

fun ComponentActivity.launchInActivityScopeIo(block: suspend CoroutineScope.() -> Unit): Job = launchIo(block)

suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T = app.ui.extensions.withMainContext(block)

/** Launches block on the main thread in this scope. */
fun CoroutineScope.launchMain(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.Main, block = block)

suspend fun <T> withMain(block: suspend CoroutineScope.() -> T): T = withMainContext(block)
