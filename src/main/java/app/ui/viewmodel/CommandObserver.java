/*
 * Adapts a Kotlin function into a LiveData Observer that forwards each new value to the function.
 * Identity is defined by the wrapped function, so two adapters around one function are equal and
 * hash alike.
 */
package app.ui.viewmodel;

import kotlin.Function;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

final class CommandObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    CommandObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");

        this.function = function;
    }

    @Override
    public final void onChanged(Object value) {
        this.function.invoke(value);
    }

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final boolean equals(Object other) {
        // Accepts any observer that also exposes a function delegate, not only this class, and
        // compares the delegates.
        if ((other instanceof Observer) && (other instanceof FunctionAdapter)) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
