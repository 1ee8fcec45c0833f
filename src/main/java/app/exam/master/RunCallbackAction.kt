/*
 * Suspend action that runs the given callback once per invocation and ignores the scope.
 */
package app.exam.master

import kotlinx.coroutines.CoroutineScope

class RunCallbackAction(
    private val callback: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        callback()
    }
}
