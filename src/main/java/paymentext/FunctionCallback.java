/*
 * Adapts a Kotlin Function1 to ActivityResultCallback. Each activity result is passed straight to
 * the wrapped function, and equality and hashing follow that function, so two adapters around the
 * same function compare equal.
 */
package paymentext;

import kotlin.Function;

import androidx.activity.result.ActivityResultCallback;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

final class FunctionCallback implements ActivityResultCallback, FunctionAdapter {
    private final Function1 function;

    FunctionCallback(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override // FunctionAdapter
    public final Function getFunctionDelegate() {
        return this.function;
    }

    @Override // ActivityResultCallback
    public final void onActivityResult(Object result) {
        this.function.invoke(result);
    }

    /**
     * Equal only to an object that is both an ActivityResultCallback and a FunctionAdapter and
     * whose function delegate is equal to this one.
     */
    public final boolean equals(Object other) {
        if ((other instanceof ActivityResultCallback) && (other instanceof FunctionAdapter)) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
        }
        return false;
    }

    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
