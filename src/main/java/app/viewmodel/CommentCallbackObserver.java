/*
 * Wraps a Function1 as a LiveData Observer, calling it on every change. Two wrappers compare and
 * hash by the function they hold.
 */
package app.viewmodel;

import kotlin.Function;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

/**
 * Forwards LiveData updates to a Kotlin function.
 */
final class CommentCallbackObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    CommentCallbackObserver(Function1 function) {
        // Rejects a null function up front, throwing NullPointerException.
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final void onChanged(Object value) {
        // Forwards each value as is; a null value reaches the function as null.
        this.function.invoke(value);
    }

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    /**
     * Matches any Observer that is also a FunctionAdapter with an equal delegate, whatever its
     * concrete class, including CallbackObserver.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Observer) || !(other instanceof FunctionAdapter)) {
            return false;
        }
        return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
    }

    /**
     * Uses the delegate's hash, which stays consistent with equals.
     */
    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
