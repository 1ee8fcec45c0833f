/*
 * Wraps a Kotlin function as a LiveData Observer that passes each value to it, with equality and
 * hash code taken from the wrapped function.
 */
package app.viewmodel

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class CommandObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Two wrappers count as equal when both are FunctionAdapter observers holding equal
        // function delegates.
        return other is Observer<*> && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}

/** What the view models' observe functions call with each value. */
typealias Command<T> = (T) -> Unit
