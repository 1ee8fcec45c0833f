package app.saveable

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope as ApiBase

/**
 * Creates a [Saver], using the provided [save] and [restore] functions to implement
 * the corresponding functions of the interface.
 */
public fun <T : Any> saver(
    save: ApiBase.(value: T) -> Any?,
    restore: (value: Any) -> T?
): Saver<T, Any> = object : Saver<T, Any> {
    // Calls the given save with this scope as receiver.
    override fun ApiBase.save(
        value: T
    ): Any? = save.invoke(this, value)

    override fun restore(value: Any): T? = restore.invoke(value)
}

/**
 * One shared instance serves every T. The cast in autoSaver() holds because both functions return
 * their input unchanged.
 */
private val autoSaver = saver<Any>(IdentitySaver, IdentityFunction)

/**
 * Returns a saver that keeps the original value.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any> autoSaver(): Saver<T, Any> = autoSaver as Saver<T, Any>
