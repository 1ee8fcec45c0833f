package app.viewmodel;

import Pf.i_2;

import androidx.lifecycle.Observer;

import fg.n_2;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

/**
 * Forwards LiveData updates to a Kotlin function.
 */
final class CommentCallbackObserver implements Observer, n_2 {
    private final Function1 function;

    CommentCallbackObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final void onChanged(Object p0) {
        // Values arrive at the function exactly as delivered, null included.
        this.function.invoke(p0);
    }

    @Override
    public final i_2 b() {
        return this.function;
    }

    /**
     * Equal to any Observer that is also an n_2 with an equal b(), whatever its class. hashCode is
     * based on b() to match.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Observer) || !(other instanceof n_2)) {
            return false;
        }
        return Intrinsics.areEqual(b(), ((n_2) other).b());
    }

    @Override
    public final int hashCode() {
        return b().hashCode();
    }
}
