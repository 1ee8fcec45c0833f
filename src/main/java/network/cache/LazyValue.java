/*
 * Computes a value once from the first request passed to get, then returns that cached value to
 * every later caller regardless of its argument.
 */
package network.cache;

import kotlin.jvm.functions.Function1;

public final class LazyValue {

    private Function1<Object, Object> initializer;

    private volatile Object value;

    public LazyValue(Function1<?, ?> initializer) {
        this.initializer = (Function1<Object, Object>) initializer;
        this.value = kotlin.UNINITIALIZED_VALUE.INSTANCE;
    }

    public final Object get(Object request) {
        Object result = value;
        if (result != kotlin.UNINITIALIZED_VALUE.INSTANCE) {
            return result;
        }
        // The lock is taken only while nothing is cached; the volatile read above lets later calls
        // skip it.
        synchronized (this) {
            // 双重检查。
            result = value;
            if (result == kotlin.UNINITIALIZED_VALUE.INSTANCE) {
                result = initializer.invoke(request);
                value = result;
                // Dropping the initializer frees what it captured; if invoke throws, value stays
                // unset and the next get retries.
                initializer = null;
            }
        }
        return result;
    }
}
