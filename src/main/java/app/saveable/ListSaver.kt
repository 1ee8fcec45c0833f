package app.saveable

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope as ApiBase

/**
 * Creates a [Saver] that can store instances of [List]. You decide the type of the values in
 * the final [List] by specifying the [restore] implementation and you decide what objects to
 * store in a [List] by implementing [save].
 *
 * Every non-null item of the saved list has to pass [ApiBase.canBeSaved], otherwise an
 * [IllegalArgumentException] is thrown. An empty list is saved as null.
 *
 * @param save function to use for saving the original value from the current scope to
 * some saveable object.
 * @param restore function to use to restore the original object from the value from some
 * other scope.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any, Item> listSaver(
    save: ApiBase.(value: T) -> List<Item>,
    restore: (list: List<Item>) -> T?
): Saver<T, Any> = saver(
    save = {
        val list = save(it)
        for (index in list.indices) {
            val item = list[index]
            // Null items skip the check. Only non-null items must pass canBeSaved, and the first
            // one that fails aborts the whole save.
            if (item != null) {
                require(canBeSaved(item)) { "item can't be saved" }
            }
        }
        if (list.isNotEmpty()) ArrayList(list) else null
    },
    restore = restore as (Any) -> T?
)
