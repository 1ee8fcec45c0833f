/*
 * Wraps a backing i2.e_2 pool with a factory and a resetter so that taking an object falls back to
 * creating one when the backing pool yields null. b() is the take path and a() is the give-back
 * path. Objects that implement Poolable have their pool state marked released on give-back and not
 * released on take, so the two calls must stay paired. The static builders choose either a no-op
 * resetter for sized pools or a resetter that clears lists.
 */
package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class FactoryPools {

    /**
     * A single shared resetter that leaves objects untouched; createSizedPool reaches it through
     * emptyResetter.
     */
    private static final Resetter noOpResetter = new Resetter() {
        @Override
        public void reset(Object o) {
        }
    };

    private static i2.e_2 createPoolWithDefaultResetter(i2.e_2 pool, Factory factory) {
        return createPool(pool, factory, emptyResetter());
    }

    private static i2.e_2 createPool(i2.e_2 pool, Factory factory, Resetter resetter) {
        return new FactoryPool(pool, factory, resetter);
    }

    private static Resetter emptyResetter() {
        return noOpResetter;
    }

    /**
     * Backed by an i2.g_2 of the given size; returned objects keep their contents because the
     * resetter does nothing.
     */
    public static i2.e_2 createSizedPool(int size, Factory factory) {
        return createPoolWithDefaultResetter(new i2.g_2(size), factory);
    }

    /**
     * Same as createListPool(20).
     */
    public static i2.e_2 createDefaultPool() {
        return createListPool(20);
    }

    /**
     * Pool of lists that are cleared when released
     */
    public static i2.e_2 createListPool(int size) {
        return createPool(new i2.g_2(size), new Factory() {
            @Override
            public Object create() {
                return new ArrayList();
            }
        }, new Resetter() {
            @Override
            public void reset(Object obj) {
                clear((List) obj);
            }

            public final void clear(List list) {
                list.clear();
            }
        });
    }

    private static final class FactoryPool implements i2.e_2 {
        private final i2.e_2 pool;
        private final Factory factory;
        private final Resetter resetter;

        FactoryPool(i2.e_2 pool, Factory factory, Resetter resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public boolean a(Object instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setReleased(true);
            }
            // Resetting runs before the object goes back into the backing pool, so stored objects
            // are already cleared; the result is whatever the backing pool's a() reports.
            this.resetter.reset(instance);
            return this.pool.a(instance);
        }

        @Override
        public Object b() {
            Object instance = this.pool.b();
            // A null from the backing pool means nothing is stored, so a new object comes from the
            // factory; the verbose log is written only when the "FactoryPools" tag is loggable at
            // level 2 (Log.VERBOSE).
            if (instance == null) {
                instance = this.factory.create();
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + instance.getClass());
                }
            }
            // Mirrors setReleased(true) in a(), marking the object as in use again.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setReleased(false);
            }
            return instance;
        }
    }

    public interface Poolable {
        PoolState getPoolState();
    }

    public interface Resetter {
        void reset(Object obj);
    }

    public interface Factory {
        Object create();
    }
}
