/*
 * Starts session fetches. A request with a SessionSpec is mapped to items and resolved against the
 * snapshot cache. The result is either answered at once with a snapshot or handed to a FetchJob
 * launched in the background. Loads share one supervisor scope, so one failing load does not
 * cancel the others, and the handler discards their exceptions.
 */
package app.session

import dispatch.cacheDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class SessionManager(
    private val source: SnapshotCache = SnapshotCache(),
    context: CoroutineContext = EmptyCoroutineContext,
) {
    /**
     * The supervisor is a child of any Job in the given context, so cancelling that Job cancels
     * all pending loads.
     */
    private var scope = CoroutineScope(exceptionHandler + cacheDispatcher + context + SupervisorJob(context[Job]))

    fun fetch(
        request: Request,
        drawableSet: UrlBuilder,
        cache: Function1<Any?, Any?>,
        runWith: Function1<Any?, Any?>,
    ): FetchResult? {
        // Any other spec type yields null, and nothing is resolved or launched.
        if (request.spec !is SessionSpec) return null
        val (workers, snapshot) = resolveFirstAvailable(
            mapper.map(
                (request.spec as SessionSpec).items,
                request.variant,
                request.mode,
            ),
            request, source, drawableSet, runWith,
        )

        // A null worker set means nothing is left to load, so the snapshot is returned without
        // starting a job.
        workers ?: return FetchResult.Immediate(snapshot)
        val job = FetchJob(workers, snapshot, request, source, cache, drawableSet)
        // Start loading right away in the caller's thread until the first suspension.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { job.load() }
        return FetchResult.Deferred(job)
    }

    companion object {
        // Swallows failures of background loads.
        private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
        }
        private val mapper = RequestMapper()
    }
}
