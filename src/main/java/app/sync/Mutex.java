package app.sync;

import kotlin.coroutines.Continuation;

public interface Mutex {
    boolean isLocked();

    Object lock(Object owner, Continuation continuation);

    boolean tryLock(Object owner);

    void unlock(Object owner);

    /**
     * Static helpers for calls with default arguments: bit 1 of i means the owner was not given
     * and null is used.
     */
    public static abstract class DefaultImpls {
        public static Object lock(Mutex mutex, Object obj, Continuation continuation, int i, Object obj2) {
            // A non-null last argument means a super call with default arguments, which is
            // rejected.
            if (obj2 != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lock");
            }
            // For example, i = 1 replaces any owner with null.
            if ((i & 1) != 0) {
                obj = null;
            }
            return mutex.lock(obj, continuation);
        }

        public static boolean tryLock(Mutex mutex, Object obj, int i, Object obj2) {
            if (obj2 != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
            }
            if ((i & 1) != 0) {
                obj = null;
            }
            return mutex.tryLock(obj);
        }

        public static void unlock(Mutex mutex, Object obj, int i, Object obj2) {
            if (obj2 != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            if ((i & 1) != 0) {
                obj = null;
            }
            mutex.unlock(obj);
        }
    }
}
