/*
 * Suspend action that clears the list and refills it from the map's entry for the key; a null or
 * absent key leaves the list empty.
 */
package app.exam.master

import kotlinx.coroutines.CoroutineScope

class ReloadListAction(
    private val list: MutableList<Any>,
    private val key: String?,
    private val map: Map<String, List<Any>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        list.clear()
        key?.let { container ->
            list.addAll(map[container].orEmpty())
        }
    }
}
