package app.viewmodel

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * [Observer] that forwards every value to [function]. Two instances are
 * equal when they wrap the same function.
 */
internal class FunctionObserver<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun onChanged(t: T) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Two observers wrapping the same lambda are equal, so LiveData treats them as one observer
     * for observe and removeObserver.
     */
    override fun equals(o: Any?): Boolean {
        if (o is Observer<*> && o is FunctionAdapter) {
            val thisFunction = getFunctionDelegate()
            val thatFunction = o.getFunctionDelegate()
            return thisFunction == thatFunction
        }
        return false
    }

    override fun hashCode(): Int {
        // Consistent with equals: hashes the wrapped function.
        return getFunctionDelegate().hashCode()
    }
}
