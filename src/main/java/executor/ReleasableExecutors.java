/*
 * Wraps an Executor so that execute forwards straight to it, and release hands that same executor
 * to the supplied callback. The callback decides what releasing means, and runs again on every
 * release call.
 */
package executor;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public abstract class ReleasableExecutors {
    public static ReleasableExecutor create(Executor executor, Consumer<Executor> callback) {
        return new ReleasableExecutor() {
            @Override
            public void execute(Runnable command) {
                executor.execute(command);
            }

            @Override
            public void release() {
                callback.accept(executor);
            }
        };
    }
}
