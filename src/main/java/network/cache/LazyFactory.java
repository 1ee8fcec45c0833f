/*
 * Wraps an initializer function in a new LazyValue.
 */
package network.cache;

import kotlin.jvm.functions.Function1;

public abstract class LazyFactory {

    public static final LazyValue create(Function1<?, ?> initializer) {
        return new LazyValue(initializer);
    }

}
