package app.sync;

import kotlin.coroutines.Continuation;

/**
 * acquire takes an Continuation continuation; each acquire is paired with a release.
 */
public interface PermitHolder {
    Object acquire(Continuation continuation);

    void release();
}
