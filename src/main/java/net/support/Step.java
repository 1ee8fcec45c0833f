/*
 * Declares one step, run with a Continuation, that returns an Object result.
 */
package net.support;

import kotlin.coroutines.Continuation;

public interface Step {
    Object run(Continuation continuation);
}
