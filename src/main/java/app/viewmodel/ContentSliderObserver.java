/*
 * Adapts a Kotlin one-argument function into a LiveData Observer: onChanged forwards every value
 * to the function. equals and hashCode follow the wrapped function, so adapters sharing one
 * function are treated as the same observer.
 */
package app.viewmodel;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class ContentSliderObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    @Override
    public final void onChanged(Object obj) {
        function.invoke(obj);
    }

    @Override
    public final Function getFunctionDelegate() {
        return function;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof Observer) && (obj instanceof FunctionAdapter) && Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }

    ContentSliderObserver(Function1 function) {
        // A null function fails here, before the adapter can be registered with any LiveData.
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }
}
