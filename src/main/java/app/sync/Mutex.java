/*
 * Owner-aware lock contract in the Kotlin coroutine style: lock suspends through a Continuation,
 * tryLock returns at once, and unlock releases for an owner. DefaultImpls lets Java callers
 * emulate Kotlin default arguments, with a bitmask marking the omitted parameters.
 */
package app.sync;

import kotlin.coroutines.Continuation;

public interface Mutex {
    boolean isLocked();

    /**
     * Returns an Object because a suspending call may return either the coroutine-suspended marker
     * or a result.
     */
    Object lock(Object owner, Continuation continuation);

    boolean tryLock(Object owner);

    void unlock(Object owner);

    /**
     * Static helpers for calls with default arguments: bit 1 of mask means the owner was not given
     * and null is used.
     */
    public static abstract class DefaultImpls {
        public static Object lock(Mutex mutex, Object owner, Continuation continuation, int mask, Object marker) {
            // A non-null marker signals a super call with default arguments, which this helper
            // rejects.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lock");
            }
            // For example, mask = 1 replaces any owner with null.
            if ((mask & 1) != 0) {
                owner = null;
            }
            return mutex.lock(owner, continuation);
        }

        public static boolean tryLock(Mutex mutex, Object owner, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
            }
            // The same mask rule as lock applies here: when bit 1 is set, the owner is dropped.
            if ((mask & 1) != 0) {
                owner = null;
            }
            return mutex.tryLock(owner);
        }

        public static void unlock(Mutex mutex, Object owner, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            if ((mask & 1) != 0) {
                owner = null;
            }
            mutex.unlock(owner);
        }
    }
}
