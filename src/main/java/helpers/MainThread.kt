package helpers

import kotlinx.coroutines.CoroutineScope

/** Runs [block] on the main thread and hands its result back to the calling coroutine. */
suspend fun <T> onMainThread(block: suspend CoroutineScope.() -> T): T = app.ui.extensions.onMain(block)
