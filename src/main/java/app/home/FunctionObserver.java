/*
 * Adapts a Kotlin Function1 into a LiveData Observer that forwards every change to the function.
 * Equality and hashCode follow the wrapped function, so two wrappers around the same function
 * compare as equal.
 */
package app.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    FunctionObserver(@NonNull Function1 function) {
        this.function = function;

    }

    @Override
    public final void onChanged(Object value) {
        function.invoke(value);
    }

    @Override
    public @NonNull
    final Function<?> getFunctionDelegate() {
        return (Function<?>) function;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Observer && o instanceof FunctionAdapter)) {
            return false;
        } else {
            // Any object that is both an Observer and a FunctionAdapter can match, not only
            // another FunctionObserver.
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) o).getFunctionDelegate());
        }
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
