/*
 * Extension helpers for an androidx Lifecycle: suspending until it is STARTED, and re-registering
 * an observer.
 */
package app.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Returns at once if already STARTED or RESUMED; otherwise a one-off observer resumes the
 * coroutine on onStart.
 */
suspend fun Lifecycle.awaitStarted() {
    if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
        return
    }
    var tempObserver: LifecycleObserver? = null
    try {
        suspendCancellableCoroutine<Unit> { continuation ->
            object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    continuation.resume(Unit)
                }
            }.also { observer ->
                tempObserver = observer
                addObserver(observer)
            }
        }
    } finally {
        // Runs on both resume and cancellation, so the one-off observer is always unregistered.
        tempObserver?.let(::removeObserver)
    }
}

fun Lifecycle.reattachObserver(observer: LifecycleObserver) {
    removeObserver(observer)
    addObserver(observer)
}
