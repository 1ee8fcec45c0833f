/*
 * Passes each LiveData value to a wrapped Function1 and exposes that function as its delegate.
 * Equality and hashing follow the delegate, not the wrapper.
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
final class CallbackObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    CallbackObserver(Function1 function) {
        // A null function throws NullPointerException here.
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final void onChanged(Object value) {
        // The value is passed through unchanged, including null.
        this.function.invoke(value);
    }

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    /**
     * Any object that is both an Observer and a FunctionAdapter with an equal delegate counts as
     * equal, even one of another class, such as a CommentCallbackObserver wrapping the same
     * function.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Observer) || !(other instanceof FunctionAdapter)) {
            return false;
        }
        return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
    }

    /**
     * Hashes the delegate, which matches what equals compares.
     */
    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
