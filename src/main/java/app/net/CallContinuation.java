/*
 * Bridges an OkHttp asynchronous call to a suspended coroutine: the callback methods resume the
 * held continuation with either the Response or the failure, and invoke cancels the underlying
 * call when handed a cause, as a cancellation handler would be. Failures of an already canceled
 * call are dropped, so the continuation is not resumed twice.
 */
package app.net;

import kotlinx.coroutines.CancellableContinuation;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import kotlin.coroutines.Continuation;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

final class CallContinuation implements Callback, Function1 {
    private final Call call;
    private final CancellableContinuation continuation;

    public CallContinuation(Call call, CancellableContinuation continuation) {
        this.call = call;
        this.continuation = continuation;
    }

    /**
     * The Response is passed as the plain success value, since a successful Kotlin Result carries
     * its value unwrapped.
     */
    @Override
    public void onResponse(Call call, Response response) {
        continuation.resumeWith(response);
    }

    @Override
    public Object invoke(Object o) {
        cancelCall((Throwable) o);
        return Unit.INSTANCE;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A canceled call also reports an IOException here; skipping it leaves the continuation to
        // its own cancellation path.
        if (!call.isCanceled()) {
            Continuation continuation = this.continuation;
            Result.Companion companion = Result.Companion;
            continuation.resumeWith(ResultKt.createFailure(e));
        }
    }

    /**
     * Any exception thrown by cancel is swallowed, so this never throws when run as a handler.
     */
    public void cancelCall(Throwable cause) {
        try {
            call.cancel();
        } catch (Throwable ignored) {}
    }
}
