/*
 * Runs update transforms one at a time under a single coroutine Mutex, while tryUpdate lets a
 * caller go ahead without waiting and tells it whether the lock was taken. Counts and sizes are
 * read from a CountBuffer created with zero.
 */
package app.datastore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FileDataStore(private val filePath: String) : DataStore {
    private val mutex = Mutex()
    private val buffer = CountBuffer(0)

    override suspend fun readCount(): Int = buffer.count()

    override suspend fun readSize(): Int = buffer.size()

    override suspend fun update(transform: suspend () -> Any?): Any? {
        // withLock frees the mutex when transform returns or throws, so a second update waits
        // until then.
        return mutex.withLock {
            transform()
        }
    }

    // Runs the transform even if the lock is busy; unlocks only when it was acquired here.
    override suspend fun tryUpdate(transform: suspend (acquired: Boolean) -> Any?): Any? {
        val acquired = mutex.tryLock()
        try {
            return transform(acquired)
        } finally {
            if (acquired) {
                mutex.unlock()
            }
        }
    }

    override val changes: Flow<Any?> = flow { }

}
