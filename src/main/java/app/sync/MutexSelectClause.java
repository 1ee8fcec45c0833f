/*
 * Select-clause callback bound to one MutexImpl; t forwards its second and third arguments to
 * MutexImpl.onCancellation, with null in the second position.
 */
package app.sync;

import eg.o_2;

public final class MutexSelectClause implements o_2 {
    public final MutexImpl mutex;

    public MutexSelectClause(MutexImpl mutex) {
        this.mutex = mutex;
    }

    @Override
    public final Object t(Object obj, Object obj2, Object obj3) {
        MutexImpl mutexImpl = this.mutex;
        android.support.v4.media.session.b_2.a(obj);
        return MutexImpl.onCancellation(mutexImpl, null, obj2, obj3);
    }
}
