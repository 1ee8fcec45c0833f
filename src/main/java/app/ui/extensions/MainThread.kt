package app.ui.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs [block] on the main thread and hands its result back to the calling coroutine. */
suspend fun <T> onMain(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)

/** Hands each value of this LiveData to [command] while [owner] is active. */
fun <T> LiveData<T>.observe(owner: LifecycleOwner, command: (T) -> Unit) = observe(owner, Observer { command(it) })
