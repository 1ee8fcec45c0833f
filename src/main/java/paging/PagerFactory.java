/*
 * Builds k_2 values by passing an e_2.a_2 factory through a_2.c and then a_2.b, falling back to a
 * new x_2 when none is given. It also builds o_2.a_2 configurations that receive a no-argument
 * function producing such a value, so each invocation creates a fresh one.
 */
package paging;

import ai.e_2;
import ai.x_2;

import k5.k_2;
import k5.o_2;

import app.net.a_2;

public abstract class PagerFactory {
    private static final k_2 defaultSource() {
        return newSource(new x_2());
    }

    private static final k_2 sourceOf(e_2.a_2 factory) {
        return newSource(factory);
    }

    public static final k_2 newSource(e_2.a_2 factory) {
        return a_2.b(a_2.c(factory));
    }

    // The mask 6 leaves the second and third arguments at their defaults.
    public static final o_2.a_2 defaultConfig() {
        return new o_2.a_2(PagerFactory::defaultSource, null, null, 6, null);
    }

    public static final o_2.a_2 configOf(e_2.a_2 factory) {
        return new o_2.a_2(() -> sourceOf(factory), null, null, 6, null);
    }
}
