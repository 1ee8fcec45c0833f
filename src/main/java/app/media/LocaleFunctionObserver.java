/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, calling it with each new value.
 * Equality and hash code come from the wrapped function, so two adapters around the same function
 * compare equal.
 */
package app.media;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class LocaleFunctionObserver implements Observer, FunctionAdapter {

    private final Function1 function;

    /**
     * @param function Function to invoke on value change
     */
    LocaleFunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final void onChanged(Object value) {
        function.invoke(value);
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return function;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality is allowed with any object that is both an Observer and a FunctionAdapter, so a
        // ThemeFunctionObserver wrapping the same function counts as equal.
        if (!(obj instanceof Observer) || !(obj instanceof FunctionAdapter))
            return false;

        Function<?> thisFun = getFunctionDelegate();
        Object thatFun = ((FunctionAdapter) obj).getFunctionDelegate();

        // The comparison uses the function's own equals, so two distinct lambdas with identical
        // bodies are still different.
        return Intrinsics.areEqual(thisFun, thatFun);
    }

    @Override
    public final int hashCode() {
        // The hash is taken from the same delegate that equals compares, which keeps the two
        // consistent.
        return getFunctionDelegate().hashCode();
    }
}
